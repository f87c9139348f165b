// Stand-in for the app's cloud HTTP API (formal, live and area hosts): an in-memory server on loopback; see README.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * One HTTP server answers the formal, live and area hosts alike (the app is pointed at url()),
 * plus the device's AP-mode page /No_content. Every answer comes from what earlier requests (or
 * the test methods below) stored. Successes are 200 {"message":"success",...} (or the array the
 * caller reads); failures are 400 {"message":"<code>"}, a bad or missing Token 401
 * {"message":"invalid token"}. Times are seconds since the epoch.
 */
public class CloudServer {

    /** Own devices per account ("add limited" beyond, DeviceViewLanguage50). */
    static final int MAX_OWN_DEVICES = 20;
    /** Friends one device may be shared with ("Sharing upper limit"). */
    static final int MAX_SHARES_PER_DEVICE = 10;
    /** Validity of a device preview URL after its snapshot was taken, seconds. */
    static final long PREVIEW_LIFETIME = 300;
    /** Lifetime of a QR user key, seconds. */
    static final long QR_KEY_LIFETIME = 300;
    /** Validity reported with a login token, seconds. */
    static final long TOKEN_VALIDITY = 30L * 24 * 3600;
    /** Days answered by the event date list, ending today. */
    static final int EVENT_DAYS = 15;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private long nextId = 1;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Friend> friendships = new ArrayList<>();
    private final List<Share> shares = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> notices = new ArrayList<>();
    private final List<Online> onlines = new ArrayList<>();
    private final Map<String, QrKey> qrKeys = new HashMap<>();
    private String apConfig;
    private final Map<String, String> introductions = new HashMap<>();
    private String country = "";

    private static class User {
        long id;
        String username, password, email = "", phone = "", realm = "", avatar = "";
        Map<String, String> callPush, notifyPush;
    }

    private static class Device {
        long id, owner;
        String uid, name, device, product = "", wifi = "", token;
        int push, ispush = 1, configureMode, timeZone, synchro, videoAble;
        String longitude = "", latitude = "";
    }

    /** A friend request from -> to; accepted makes both friends. Each side keeps its own remark. */
    private static class Friend {
        long id, from, to;
        int status;
        boolean accepted;
        String fromRemark = "", toRemark = "";
    }

    private static class Share {
        long id, owner, suid;
        String duid, group, remarkname;
        long starttime, endtime;
        List<String> per = new ArrayList<>();
        int status;
    }

    private static class Event {
        long id, userId, timeStamp;
        String uid, guid, type, name, img = "", info = "", eventUserId = "", remarks = "";
        int videoStatus, memberType;
    }

    private static class Online {
        long id, time;
        String uid;
        int type;
    }

    private static class QrKey {
        long owner, time, expTime;
        JsonObject params;
        String result;
    }

    private static class Reply {
        final int status;
        final String json;
        byte[] jpeg;

        Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private static class Request {
        final String method;
        final List<String> segments;
        final Map<String, String> query;
        final String body;
        final String token;
        final List<String> params = new ArrayList<>();
        private JsonObject json;

        Request(String method, List<String> segments, Map<String, String> query, String body, String token) {
            this.method = method;
            this.segments = segments;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        /** Matches "METHOD a/b/*"; each * is collected into params. */
        boolean is(String method, String pattern) {
            if (!this.method.equals(method)) {
                return false;
            }
            String[] parts = pattern.split("/");
            if (parts.length != segments.size()) {
                return false;
            }
            List<String> found = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if ("*".equals(parts[i])) {
                    found.add(segments.get(i));
                } else if (!parts[i].equals(segments.get(i))) {
                    return false;
                }
            }
            params.clear();
            params.addAll(found);
            return true;
        }

        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement element = JsonParser.parseString(body);
                    json = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                } catch (Exception e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        String str(String key) {
            JsonElement e = json().get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        long num(String key, long def) {
            try {
                return json().get(key).getAsLong();
            } catch (Exception e) {
                return def;
            }
        }

        String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v;
        }
    }

    private CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on a free loopback port. */
    public static CloudServer start() {
        try {
            CloudServer cloud = new CloudServer();
            cloud.server.start();
            // a device that has joined the network it was given reports online
            stubs.Device.onWifiConfigured = device -> cloud.deviceOnline(device.uid, 21);
            // a device's doorbell call or alarm is kept as an event of that device
            stubs.Device.onEvent = (device, type) -> cloud.addEvent(device.uid, type);
            return cloud;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the cloud stand-in", e);
        }
    }

    /** Base URL for the formal, live and area hosts: "http://127.0.0.1:<port>/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ API for tests and stand-ins

    /** The last verification code sent to this e-mail address or phone number, or null. */
    public synchronized String lastCode(String emailOrPhone) {
        return codes.get(emailOrPhone);
    }

    public synchronized void addUser(String username, String password, String email) {
        User user = new User();
        user.id = nextId++;
        user.username = username;
        user.password = password;
        user.email = email == null ? "" : email;
        users.add(user);
    }

    /** The country the area host reports for the phone ("US", "EU", else any other region); null: it cannot tell. */
    public synchronized void setCountry(String country) {
        this.country = country;
    }

    /** A server notice for the announcement bar. */
    public synchronized void addNotice(String content) {
        notices.add(content);
    }

    /** An online report from a device (21 online, 20 offline), as it sends after Wi-Fi set-up. */
    public synchronized void deviceOnline(String uid, int onlineType) {
        Online online = new Online();
        online.id = nextId++;
        online.uid = uid;
        online.type = onlineType;
        online.time = now();
        onlines.add(online);
    }

    /** The product introduction page answered when a device of this type is added. */
    public synchronized void setIntroduction(String deviceType, String url) {
        introductions.put(deviceType, url);
    }

    /** Body of the last AP-mode POST /No_content ("__SL_P_ULD=<ssid>_SSIDPASSWORD_<pwd>"), or null. */
    public synchronized String apConfig() {
        return apConfig;
    }

    /**
     * The device reports the QR user key it scanned: it is bound to the key's owner with the
     * parameters given for the key, and the result is what the app's poll then reads.
     */
    public synchronized String qrUserKeyReport(String userKey, String uid) {
        QrKey key = qrKeys.get(userKey);
        if (key == null || now() > key.expTime) {
            return "invalid key";
        }
        JsonObject p = key.params;
        key.result = bindDevice(userById(key.owner), uid, string(p, "name"), string(p, "device"), string(p, "product"),
                (int) number(p, "configure_mode", 4), (int) number(p, "push", 1), (int) number(p, "time_zone", 0),
                (int) number(p, "synchro", 1), string(p, "longitude"), string(p, "latitude"));
        return key.result;
    }

    /** A device event now; returns its id. */
    public synchronized long addEvent(String uid, int type) {
        return addEvent(uid, type, now(), false);
    }

    /**
     * A device event at a time (seconds) with its snapshot (served at img, Base64 of the URL);
     * clip: the device recorded a clip of it that the app can download (video_status 1). Returns its id.
     */
    public synchronized long addEvent(String uid, int type, long timeStamp, boolean clip) {
        Device device = deviceByUid(uid);
        Event event = new Event();
        event.id = nextId++;
        event.uid = uid;
        event.guid = randomHex(16);
        event.type = String.valueOf(type);
        event.timeStamp = timeStamp;
        event.name = device == null ? "" : device.name;
        event.userId = device == null ? 0 : device.owner;
        event.img = Base64.getEncoder().encodeToString((url() + "events/" + event.guid + ".jpg").getBytes(StandardCharsets.UTF_8));
        event.videoStatus = clip ? 1 : 0;
        events.add(event);
        return event.id;
    }

    /**
     * A lock event by one of the lock's members (event_user_id, member_type); it carries the remark kept for
     * them. record: the lock's own record of it (JSON; type 5 sends it in img, type 6 in info), or null.
     */
    public synchronized long addLockEvent(String uid, int type, long timeStamp, String eventUserId, int memberType,
                                          String record) {
        long id = addEvent(uid, type, timeStamp, false);
        Event event = events.get(events.size() - 1);
        event.eventUserId = eventUserId;
        event.memberType = memberType;
        if (record != null) {
            String base64 = Base64.getEncoder().encodeToString(record.getBytes(StandardCharsets.UTF_8));
            if (type == 5) {
                event.img = base64;
            } else {
                event.info = base64;
            }
        }
        for (Event e : events) {
            if (e.uid.equals(uid) && e.eventUserId.equals(eventUserId) && e.memberType == memberType) {
                event.remarks = e.remarks;
                break;
            }
        }
        return id;
    }

    /** The URL of an event's snapshot, or null. */
    public synchronized String eventPictureUrl(long id) {
        Event e = eventById(id);
        return e == null ? null : new String(Base64.getDecoder().decode(e.img), StandardCharsets.UTF_8);
    }

    /** The remark the server keeps on an event (the name given to the lock member behind it), or null. */
    public synchronized String eventRemarks(long id) {
        Event e = eventById(id);
        return e == null ? null : e.remarks;
    }

    /** A copy of a device's state, or null: its fields, owner (username), token, shared_with (usernames). */
    public synchronized Map<String, Object> device(String uid) {
        Device d = deviceByUid(uid);
        if (d == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", d.id);
        map.put("uid", d.uid);
        map.put("name", d.name);
        map.put("owner", userById(d.owner).username);
        map.put("push", d.push);
        map.put("ispush", d.ispush);
        map.put("device", d.device);
        map.put("product", d.product);
        map.put("configure_mode", d.configureMode);
        map.put("time_zone", d.timeZone);
        map.put("synchro", d.synchro);
        map.put("video_able", d.videoAble);
        map.put("online_type", onlineType(d.uid));
        map.put("token", d.token);
        List<String> sharedWith = new ArrayList<>();
        for (Share s : sharesOf(d.uid)) {
            sharedWith.add(userById(s.suid).username);
        }
        map.put("shared_with", sharedWith);
        return map;
    }

    /** Whether a login token is still valid (not logged out, its account not deleted). */
    public synchronized boolean isSession(String token) {
        return tokens.containsKey(token);
    }

    /** A copy of an account (by username, e-mail or phone), or null; call_push / notify_push: the last push binding
     *  bodies, null while unbound. */
    public synchronized Map<String, Object> user(String account) {
        User u = userByAccount(account);
        if (u == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", u.id);
        map.put("username", u.username);
        map.put("password", u.password);
        map.put("email", u.email);
        map.put("phone", u.phone);
        map.put("realm", u.realm);
        map.put("avatar", u.avatar);
        map.put("call_push", u.callPush);
        map.put("notify_push", u.notifyPush);
        return map;
    }

    /** Usernames of the accepted friends of an account. */
    public synchronized List<String> friends(String username) {
        List<String> names = new ArrayList<>();
        User u = userByAccount(username);
        if (u != null) {
            for (Friend f : friendships) {
                if (f.accepted && (f.from == u.id || f.to == u.id)) {
                    names.add(userById(f.from == u.id ? f.to : f.from).username);
                }
            }
        }
        return names;
    }

    /** Ids of the events kept for a device, oldest first. */
    public synchronized List<Long> events(String uid) {
        List<Long> ids = new ArrayList<>();
        for (Event e : events) {
            if (e.uid.equals(uid)) {
                ids.add(e.id);
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange.getRequestMethod(), segments(exchange.getRequestURI().getRawPath()),
                    parseQuery(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()),
                    exchange.getRequestHeaders().getFirst("Token"));
            Reply reply;
            synchronized (this) {
                reply = dispatch(request);
            }
            byte[] bytes = reply.json == null ? new byte[0] : reply.json.getBytes(StandardCharsets.UTF_8);
            if (reply.json != null) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (reply.jpeg != null) {
                bytes = reply.jpeg;
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            }
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        } catch (Exception e) {
            byte[] bytes = "{\"message\":\"error\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(Request r) {
        // AP-mode page of the device
        if (r.is("POST", "No_content")) {
            return apPage(r.body);
        }
        // Account
        if (r.is("POST", "v1/api/user/login")) return login(r);
        if (r.is("GET", "v1/api/email/register")) return registerEmailCode(r);
        if (r.is("POST", "v1/api/email/register")) return registerByEmail(r);
        if (r.is("PUT", "v1/api/user/passwordcode/email")) return resetCode(userByEmail(r.str("email")), r.str("email"));
        if (r.is("PUT", "v1/api/user/email/reset/password")) return resetPassword(userByEmail(r.str("email")), r.str("email"), r);
        if (r.is("PUT", "v1/api/phone/retrieve")) return resetCode(userByPhone(r.str("phone")), r.str("phone"));
        if (r.is("POST", "v1/api/phone/retrieve")) return resetPassword(userByPhone(r.str("phone")), r.str("phone"), r);
        if (r.is("GET", "v1/api/app/country")) return country == null ? fail("error") : ok(obj("message", "success", "country", country));
        if (r.is("GET", "v1/api/server/uptime/list")) return serverNotices();
        if (r.is("GET", "v1/api/device/online")) return lastOnline(r);
        if (r.is("GET", "events/*")) return eventPicture(r.params.get(0));

        User me = tokens.get(r.token == null ? "" : r.token);
        if (me == null) {
            if (isKnownPath(r)) {
                return new Reply(401, obj("message", "invalid token").toString());
            }
            return new Reply(404, obj("message", "error").toString());
        }
        if (r.is("POST", "v1/api/user/logout")) {
            tokens.remove(r.token);
            return success();
        }
        if (r.is("GET", "v1/api/user")) return userInfo(me);
        if (r.is("PUT", "v1/api/user/password")) return modifyPassword(me, r);
        if (r.is("PUT", "v1/api/user/username")) return renameUser(me, r);
        if (r.is("POST", "v1/api/user/friend/username")) return alias(r);
        if (r.is("POST", "v1/api/user/token")) {
            me.callPush = pushBinding(r);
            return success();
        }
        if (r.is("POST", "v1/api/user/message/token")) {
            me.notifyPush = pushBinding(r);
            return success();
        }
        if (r.is("POST", "v1/api/app/user/apply/logoff")) return deleteAccountCode(me, r);
        if (r.is("POST", "v1/api/app/user/confirm/logoff")) return deleteAccount(me, r);

        // Devices
        if (r.is("GET", "v1/api/user/all/device/list")) return deviceAndShareList(me);
        if (r.is("GET", "v1/api/user/device")) return ownDevices(me);
        if (r.is("POST", "v1/api/user/device")) return addDevice(me, r);
        if (r.is("GET", "v1/api/user/device/qr/code/list")) return checkQrKey(me, r);
        if (r.is("GET", "v1/api/user/device/all/*/token")) return liveToken(me, r.params.get(0));
        if (r.is("GET", "v1/api/user/device/*/token")) return deviceToken(me, r.params.get(0));
        if (r.is("GET", "v1/api/user/device/*")) return deviceById(me, r.params.get(0));
        if (r.is("PUT", "v1/api/user/device/*")) return updateDevice(me, r);
        if (r.is("DELETE", "v1/api/user/device/*")) return deleteDevice(me, r.params.get(0));
        if (r.is("GET", "v1/api/cloud/user/device/*")) return deviceByUid(me, r.params.get(0));
        if (r.is("PUT", "v1/api/user/time/zone")) return setTimezone(me, r);
        if (r.is("POST", "v1/api/user/app/qr/code")) return qrUserKey(me, r);
        if (r.is("POST", "v1/api/app/link")) return success();

        // Friends
        if (r.is("GET", "v1/api/selecte/share/friend")) return searchUser(me, r.q("name"));
        if (r.is("POST", "v1/api/add/share/friend")) return addFriend(me, r);
        if (r.is("GET", "v1/api/add/share/friend")) return requestRows(me, true);
        if (r.is("GET", "v1/api/add/friend/share")) return requestRows(me, false);
        if (r.is("GET", "v1/api/device/share/friend")) return friendRows(me, null);
        if (r.is("POST", "v1/api/device/share/friend")) return agreeFriend(me, r);
        if (r.is("PUT", "v1/api/device/share/friend/*")) return renameFriend(me, r);
        if (r.is("DELETE", "v1/api/device/share/friend/*")) return deleteFriend(me, r.params.get(0), 0);
        if (r.is("DELETE", "v1/api/add/share/friend/*")) return deleteFriend(me, r.params.get(0), 1);
        if (r.is("DELETE", "v1/api/add/friend/*/friend")) return deleteFriend(me, r.params.get(0), 2);
        if (r.is("GET", "v1/api/shield/share/friend")) return friendRows(me, r.q("uid"));

        // Sharing
        if (r.is("GET", "v1/api/device/share/device")) return friendsByDevice(me, r.q("uid"));
        if (r.is("POST", "v1/api/device/app/share")) return shareDevice(me, r, null);
        if (r.is("GET", "v1/api/device/app/group/share")) return shareGroups(me);
        if (r.is("GET", "v1/api/device/share/group")) return shareGroupInfo(me, r.q("group"));
        if (r.is("PUT", "v1/api/device/share/group/*")) return shareDevice(me, r, r.params.get(0));
        if (r.is("PUT", "v1/api/device/share/app/*")) return renameGroup(me, r);
        if (r.is("DELETE", "v1/api/device/delete/group/share/*")) return deleteGroup(me, r.params.get(0));
        if (r.is("PUT", "v1/api/device/share/name/*")) return sharedDevice(me, r, "name");
        if (r.is("DELETE", "v1/api/app/device/share/*")) return sharedDevice(me, r, "exit");
        if (r.is("PUT", "v1/api/device/share/per/*")) return sharedDevice(me, r, "push");
        if (r.is("POST", "v1/api/device/app/transfer")) return transferCall(me, r);

        // Events
        if (r.is("POST", "v1/api/user/device/event/total/time/stamp")) return eventDays(me, r);
        if (r.is("POST", "v1/api/user/choose/event/time/stamp")) return eventsInRange(me, r);
        if (r.is("DELETE", "v1/api/user/devices/*/event_record")) return deleteEvent(me, r.params.get(0));
        if (r.is("POST", "v1/api/users/event/member")) return eventRemarks(me, r);

        return new Reply(404, obj("message", "error").toString());
    }

    /** Whether an unauthenticated request names an endpoint of this server (then 401, else 404). */
    private boolean isKnownPath(Request r) {
        return r.segments.size() >= 2 && "v1".equals(r.segments.get(0)) && "api".equals(r.segments.get(1));
    }

    // ------------------------------------------------------------------ account

    private Reply login(Request r) {
        User user = userByAccount(r.str("username"));
        if (user == null || !user.password.equals(r.str("password"))) {
            return fail("username or password error");
        }
        String token = randomHex(32);
        tokens.put(token, user);
        return ok(obj("message", "success", "id", user.id, "token", token, "reflash_key", randomHex(32),
                "time", TOKEN_VALIDITY));
    }

    private Reply registerEmailCode(Request r) {
        String email = r.q("email");
        if (email.isEmpty()) {
            return fail("error");
        }
        if (userByAccount(email) != null) {
            return fail("being used");
        }
        codes.put(email, newCode());
        return success();
    }

    private Reply registerByEmail(Request r) {
        String email = r.str("email");
        String password = r.str("password");
        if (email.isEmpty()) {
            return fail("error");
        }
        if (userByAccount(email) != null) {
            return fail("being used");
        }
        if (password.length() < 8 || password.length() > 16) {
            return fail("password length error");
        }
        if (!r.str("code").equals(codes.get(email))) {
            return fail("code error");
        }
        codes.remove(email);
        addUser(email, password, email);
        return success();
    }

    private Reply resetCode(User user, String address) {
        if (user == null) {
            return fail("not applying");
        }
        codes.put(address, newCode());
        return success();
    }

    private Reply resetPassword(User user, String address, Request r) {
        String password = r.str("password");
        if (user == null) {
            return fail("not applying");
        }
        if (!r.str("code").equals(codes.get(address))) {
            return fail("code error");
        }
        if (password.length() < 8 || password.length() > 16) {
            return fail("password length error");
        }
        codes.remove(address);
        user.password = password;
        return success();
    }

    private Reply userInfo(User me) {
        JsonArray array = new JsonArray();
        array.add(obj("id", me.id, "username", me.username, "realm", me.realm, "email", me.email, "phone", me.phone,
                "number", ownDevicesOf(me).size(), "avatar", me.avatar, "trade_state", 0, "user_expire_time", 0));
        return ok(array);
    }

    private Reply modifyPassword(User me, Request r) {
        String old = r.str("oldpassword");
        String password = r.str("password");
        if (old.length() < 8 || old.length() > 16) {
            return fail("oldpassword length(8-16)");
        }
        if (!old.equals(me.password)) {
            return fail("oldpassword error");
        }
        if (password.length() < 8 || password.length() > 16) {
            return fail("password length error");
        }
        me.password = password;
        return success();
    }

    private Reply renameUser(User me, Request r) {
        String username = r.str("username");
        if (!username.matches("[0-9A-Za-z_]{8,32}")) {
            return fail("username length error");
        }
        User other = userByAccount(username);
        if (other != null && other != me) {
            return fail("username exist");
        }
        me.username = username;
        return success();
    }

    private Reply alias(Request r) {
        JsonArray array = new JsonArray();
        User user = userByAccount(r.str("username"));
        if (user != null) {
            array.add(obj("alias", user.realm.isEmpty() ? user.username : user.realm));
        }
        return ok(array);
    }

    private Map<String, String> pushBinding(Request r) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : r.json().entrySet()) {
            map.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
        }
        return map;
    }

    private Reply deleteAccountCode(User me, Request r) {
        String address = r.str("userData");
        if (address.isEmpty() || !(address.equalsIgnoreCase(me.email) || address.equals(me.phone))) {
            return fail("not applying");
        }
        codes.put(address, newCode());
        return success();
    }

    private Reply deleteAccount(User me, Request r) {
        String address = r.str("userData");
        String code = r.str("userDataCode");
        if (code.length() != 6) {
            return fail("userDataCode length error");
        }
        if (!(address.equalsIgnoreCase(me.email) || address.equals(me.phone)) || !code.equals(codes.get(address))) {
            return fail("code error");
        }
        codes.remove(address);
        for (Device d : ownDevicesOf(me)) {
            removeDevice(d);
        }
        friendships.removeIf(f -> f.from == me.id || f.to == me.id);
        shares.removeIf(s -> s.suid == me.id);
        tokens.values().removeIf(u -> u == me);
        users.remove(me);
        return success();
    }

    private Reply serverNotices() {
        JsonArray array = new JsonArray();
        for (String notice : notices) {
            array.add(obj("content", notice));
        }
        return ok(array);
    }

    // ------------------------------------------------------------------ devices

    /**
     * The page a device in AP mode serves (the phone is on its Wi-Fi): it takes the credentials
     * "__SL_P_ULD=<ssid>_SSIDPASSWORD_<pwd>"; with no device in AP mode there is no page.
     */
    private Reply apPage(String body) {
        apConfig = body;
        String config = body.startsWith("__SL_P_ULD=") ? body.substring("__SL_P_ULD=".length()) : body;
        int split = config.indexOf("_SSIDPASSWORD_");
        boolean taken = false;
        for (stubs.Device device : stubs.Device.all()) {
            if (device.apMode && split >= 0) {
                device.configureWifi(config.substring(0, split), config.substring(split + "_SSIDPASSWORD_".length()));
                taken = true;
            }
        }
        return taken ? new Reply(204, null) : new Reply(404, null);
    }

    private Reply deviceAndShareList(User me) {
        JsonArray mainList = new JsonArray();
        for (Device d : ownDevicesOf(me)) {
            mainList.add(deviceJson(d));
        }
        JsonArray shareList = new JsonArray();
        for (Share s : shares) {
            if (s.suid == me.id) {
                shareList.add(shareJson(s));
            }
        }
        JsonObject o = obj("message", "success");
        o.add("mainList", mainList);
        o.add("shareList", shareList);
        return ok(o);
    }

    private Reply ownDevices(User me) {
        JsonArray array = new JsonArray();
        for (Device d : ownDevicesOf(me)) {
            array.add(deviceJson(d));
        }
        return ok(array);
    }

    private Reply deviceById(User me, String id) {
        Device d = ownDeviceById(me, id);
        if (d == null) {
            return fail("device id not exist");
        }
        JsonArray array = new JsonArray();
        array.add(deviceJson(d));
        return ok(array);
    }

    private Reply deviceByUid(User me, String uid) {
        Device d = deviceByUid(uid);
        if (d == null || !(d.owner == me.id || shareFor(uid, me.id) != null)) {
            return fail("device id not exist");
        }
        JsonArray array = new JsonArray();
        array.add(deviceJson(d));
        return ok(array);
    }

    private Reply addDevice(User me, Request r) {
        String result = bindDevice(me, r.str("uid"), r.str("name"), r.str("device"), r.str("product"),
                (int) r.num("configure_mode", 0), (int) r.num("push", 1), (int) r.num("time_zone", 0),
                (int) r.num("synchro", 1), r.str("longitude"), r.str("latitude"));
        if ("success".equals(result) || "added to myself".equals(result)) {
            String introduction = introductions.get(r.str("device"));
            return ok(obj("message", result, "introduction", introduction == null ? "" : introduction));
        }
        return fail(result);
    }

    /** Adds a device to an account; the answer is the message code the app reads. */
    private String bindDevice(User owner, String uid, String name, String type, String product, int configureMode,
                              int push, int timeZone, int synchro, String longitude, String latitude) {
        if (uid == null || uid.isEmpty()) {
            return "undefined uid";
        }
        if (name == null || name.isEmpty() || name.length() > 32) {
            return "name length error";
        }
        Device existing = deviceByUid(uid);
        if (existing != null) {
            return existing.owner == owner.id ? "added to myself" : "added to others";
        }
        if (ownDevicesOf(owner).size() >= MAX_OWN_DEVICES) {
            return "add limited";
        }
        Device d = new Device();
        d.id = nextId++;
        d.owner = owner.id;
        d.uid = uid;
        d.name = name;
        d.device = type;
        d.product = product == null ? "" : product;
        d.configureMode = configureMode;
        d.push = push;
        d.timeZone = timeZone;
        d.synchro = synchro;
        // AP-mode devices (configure_mode 1, the hybrid audio bell) have no video
        d.videoAble = configureMode == 1 ? 0 : 1;
        d.longitude = longitude == null ? "" : longitude;
        d.latitude = latitude == null ? "" : latitude;
        d.token = randomHex(32);
        devices.add(d);
        return "success";
    }

    private Reply updateDevice(User me, Request r) {
        Device d = ownDeviceById(me, r.params.get(0));
        if (d == null) {
            return fail("device id not exist");
        }
        String name = r.str("name");
        if (name.isEmpty() || name.length() > 32) {
            return fail("name length error");
        }
        d.name = name;
        d.push = (int) r.num("push", d.push);
        d.ispush = (int) r.num("ispush", d.ispush);
        return success();
    }

    private Reply deleteDevice(User me, String id) {
        Device d = ownDeviceById(me, id);
        if (d == null) {
            return fail("device id not exist");
        }
        removeDevice(d);
        return success();
    }

    private Reply deviceToken(User me, String id) {
        Device d = ownDeviceById(me, id);
        if (d == null) {
            return fail("device id not exist");
        }
        return ok(obj("message", "success", "token", d.token));
    }

    private Reply liveToken(User me, String uid) {
        Device d = deviceByUid(uid);
        if (d == null) {
            return fail("device id not exist");
        }
        if (d.owner == me.id) {
            return ok(obj("message", "success", "asc", "self", "token", d.token, "device", d.device));
        }
        Share s = shareFor(uid, me.id);
        if (s == null) {
            return fail("device id not exist");
        }
        return ok(obj("message", "success", "asc", "other", "token", d.token, "device", d.device,
                "per", perText(s.per), "starttime", s.starttime, "endtime", s.endtime));
    }

    private Reply setTimezone(User me, Request r) {
        Device d = deviceByUid(r.str("uid"));
        if (d == null || d.owner != me.id) {
            return fail("device id not exist");
        }
        d.timeZone = (int) r.num("time_zone", d.timeZone);
        d.synchro = (int) r.num("synchro", d.synchro);
        return success();
    }

    private Reply lastOnline(Request r) {
        String uid = r.q("uid");
        String type = r.q("online_type");
        JsonArray array = new JsonArray();
        for (int i = onlines.size() - 1; i >= 0; i--) {
            Online o = onlines.get(i);
            if (o.uid.equals(uid) && (type.isEmpty() || type.equals(String.valueOf(o.type)))) {
                array.add(obj("online_id", o.id, "uuid", o.uid, "online_time", o.time,
                        "online_type", String.valueOf(o.type), "server_time", now()));
            }
        }
        return ok(array);
    }

    private Reply qrUserKey(User me, Request r) {
        QrKey key = new QrKey();
        key.owner = me.id;
        key.params = r.json();
        key.time = now();
        key.expTime = key.time + QR_KEY_LIFETIME;
        String userKey = randomHex(16);
        qrKeys.put(userKey, key);
        return ok(obj("message", "success", "user_key", userKey));
    }

    private Reply checkQrKey(User me, Request r) {
        QrKey key = qrKeys.get(r.q("user_key"));
        if (key == null || key.owner != me.id) {
            return fail("invalid key");
        }
        String message;
        if (key.result != null) {
            message = key.result;
        } else if (now() > key.expTime) {
            message = "invalid key";
        } else {
            message = "waiting";
        }
        JsonArray array = new JsonArray();
        array.add(obj("message", message, "time", key.time, "expTime", key.expTime));
        return ok(array);
    }

    // ------------------------------------------------------------------ friends

    private Reply searchUser(User me, String name) {
        name = name.trim();
        if (name.equals(me.username) || name.equalsIgnoreCase(me.email) || name.equals(me.phone)) {
            return fail("use myself");
        }
        JsonArray array = new JsonArray();
        User user = userByAccount(name);
        if (user != null) {
            array.add(obj("suid", user.id, "friendname", user.username, "phone", user.phone, "mail", user.email,
                    "realm", user.realm, "avatar", user.avatar));
        }
        return ok(array);
    }

    private Reply addFriend(User me, Request r) {
        long suid = r.num("suid", -1);
        if (suid == me.id) {
            return fail("use myself");
        }
        if (userById(suid) == null) {
            return fail("error");
        }
        Friend f = friendship(me.id, suid);
        if (f != null) {
            if (f.accepted) {
                return fail("friend exist");
            }
            if (f.from == me.id) {
                return fail("suid exist");
            }
            // the other side asked first: this request answers theirs
            f.accepted = true;
            return success();
        }
        f = new Friend();
        f.id = nextId++;
        f.from = me.id;
        f.to = suid;
        f.status = (int) r.num("status", 1);
        friendships.add(f);
        return success();
    }

    private Reply agreeFriend(User me, Request r) {
        long suid = r.num("suid", -1);
        for (Friend f : friendships) {
            if (!f.accepted && f.from == suid && f.to == me.id) {
                f.accepted = true;
                f.status = (int) r.num("status", f.status);
                return success();
            }
        }
        return fail("error");
    }

    /** Pending requests: mine (uid me, suid the added user) or incoming (uid the sender, suid me). */
    private Reply requestRows(User me, boolean mine) {
        JsonArray array = new JsonArray();
        for (Friend f : friendships) {
            if (f.accepted || (mine ? f.from : f.to) != me.id) {
                continue;
            }
            User other = userById(mine ? f.to : f.from);
            array.add(obj("id", f.id, "uid", f.from, "suid", f.to, "friendname", other.username, "status", f.status,
                    "phone", other.phone, "mail", other.email, "avatar", other.avatar));
        }
        return ok(array);
    }

    /**
     * Accepted friends, each row seen from me: uid me, suid the friend, realm my remark for the
     * friend (else the friend's own nickname, else the username). With a device uid, friends who
     * already have that device are left out.
     */
    private Reply friendRows(User me, String withoutDevice) {
        JsonArray array = new JsonArray();
        for (Friend f : friendships) {
            if (!f.accepted || (f.from != me.id && f.to != me.id)) {
                continue;
            }
            User other = userById(f.from == me.id ? f.to : f.from);
            if (withoutDevice != null && shareFor(withoutDevice, other.id) != null) {
                continue;
            }
            array.add(obj("id", f.id, "uid", me.id, "suid", other.id, "friendname", other.username,
                    "realm", remarkFor(me, other), "status", f.status, "phone", other.phone, "mail", other.email,
                    "avatar", other.avatar));
        }
        return ok(array);
    }

    private Reply renameFriend(User me, Request r) {
        Friend f = friendshipById(r.params.get(0));
        if (f == null || !f.accepted || (f.from != me.id && f.to != me.id)) {
            return fail("error");
        }
        if (f.from == me.id) {
            f.fromRemark = r.str("realm");
        } else {
            f.toRemark = r.str("realm");
        }
        return success();
    }

    /** kind 0: a friend (and the shares between the two), 1: my request, 2: a request to me. */
    private Reply deleteFriend(User me, String id, int kind) {
        Friend f = friendshipById(id);
        boolean mine = f != null && (kind == 0 ? f.accepted && (f.from == me.id || f.to == me.id)
                : !f.accepted && (kind == 1 ? f.from : f.to) == me.id);
        if (!mine) {
            return fail("error");
        }
        friendships.remove(f);
        if (kind == 0) {
            shares.removeIf(s -> (s.owner == f.from && s.suid == f.to) || (s.owner == f.to && s.suid == f.from));
        }
        return success();
    }

    // ------------------------------------------------------------------ sharing

    private Reply friendsByDevice(User me, String uid) {
        Device d = deviceByUid(uid);
        if (d == null || !(d.owner == me.id || shareFor(uid, me.id) != null)) {
            return fail("device id not exist");
        }
        JsonArray array = new JsonArray();
        for (Share s : sharesOf(uid)) {
            if (s.suid == me.id) {
                continue;
            }
            User other = userById(s.suid);
            array.add(obj("suid", other.id, "friendname", other.username, "realm", remarkFor(me, other),
                    "group_name", s.group, "phone", other.phone, "mail", other.email, "avatar", other.avatar,
                    "starttime", s.starttime, "endtime", s.endtime));
        }
        return ok(array);
    }

    /** With oldGroup null, shares a device with friends; otherwise replaces the group oldGroup. */
    private Reply shareDevice(User me, Request r, String oldGroup) {
        String duid = r.str("duid");
        Device d = deviceByUid(duid);
        if (d == null || d.owner != me.id) {
            return fail("device id not exist");
        }
        List<Long> suids = new ArrayList<>();
        JsonElement suidArray = r.json().get("suids");
        if (suidArray != null && suidArray.isJsonArray()) {
            for (JsonElement e : suidArray.getAsJsonArray()) {
                suids.add(e.getAsLong());
            }
        }
        for (long suid : suids) {
            Friend f = friendship(me.id, suid);
            if (f == null || !f.accepted) {
                return fail("error");
            }
        }
        List<Share> replaced = new ArrayList<>();
        for (Share s : shares) {
            if (s.owner == me.id && ((oldGroup != null && s.group.equals(oldGroup))
                    || (s.duid.equals(duid) && suids.contains(s.suid)))) {
                replaced.add(s);
            }
        }
        int kept = 0;
        for (Share s : sharesOf(duid)) {
            if (!replaced.contains(s)) {
                kept++;
            }
        }
        if (kept + suids.size() > MAX_SHARES_PER_DEVICE) {
            return fail("Sharing upper limit");
        }
        shares.removeAll(replaced);
        List<String> per = new ArrayList<>();
        JsonElement perArray = r.json().get("per");
        if (perArray != null && perArray.isJsonArray()) {
            for (JsonElement e : perArray.getAsJsonArray()) {
                per.add(e.getAsString());
            }
        }
        int status = (int) r.num("status", 1);
        for (long suid : suids) {
            Share s = new Share();
            s.id = nextId++;
            s.owner = me.id;
            s.duid = duid;
            s.suid = suid;
            s.group = r.str("group_name");
            s.starttime = r.num("starttime", 0);
            s.endtime = r.num("endtime", 0);
            s.per = per;
            s.status = status;
            s.remarkname = d.name;
            for (Share old : replaced) {
                if (old.suid == suid && old.duid.equals(duid)) {
                    // a request without a status keeps the one the friend has
                    if (!r.json().has("status")) {
                        s.status = old.status;
                    }
                    s.remarkname = old.remarkname;
                }
            }
            shares.add(s);
        }
        return success();
    }

    private Reply shareGroups(User me) {
        Set<String> groups = new LinkedHashSet<>();
        for (Share s : shares) {
            if (s.owner == me.id) {
                groups.add(s.group);
            }
        }
        JsonArray array = new JsonArray();
        for (String group : groups) {
            array.add(obj("group_name", group));
        }
        return ok(array);
    }

    private Reply shareGroupInfo(User me, String group) {
        JsonArray array = new JsonArray();
        for (Share s : shares) {
            if (s.owner == me.id && s.group.equals(group)) {
                User other = userById(s.suid);
                array.add(obj("suid", other.id, "friendname", other.username, "realm", remarkFor(me, other),
                        "duid", s.duid, "starttime", s.starttime, "endtime", s.endtime, "per", perText(s.per)));
            }
        }
        return ok(array);
    }

    private Reply renameGroup(User me, Request r) {
        String newName = r.str("group_name");
        boolean found = false;
        for (Share s : shares) {
            if (s.owner == me.id && s.group.equals(r.params.get(0))) {
                s.group = newName;
                found = true;
            }
        }
        return found ? success() : fail("error");
    }

    private Reply deleteGroup(User me, String group) {
        boolean found = shares.removeIf(s -> s.owner == me.id && s.group.equals(group));
        return found ? success() : fail("error");
    }

    /** The receiving side of a share, by device uid: rename it, leave it, or set its push. */
    private Reply sharedDevice(User me, Request r, String what) {
        Share s = shareFor(r.params.get(0), me.id);
        if (s == null) {
            return fail("device id not exist");
        }
        if ("name".equals(what)) {
            String name = r.str("remarkname");
            if (name.isEmpty() || name.length() > 32) {
                return fail("name length error");
            }
            s.remarkname = name;
        } else if ("exit".equals(what)) {
            shares.remove(s);
        } else {
            s.status = (int) r.num("status", s.status);
        }
        return success();
    }

    private Reply transferCall(User me, Request r) {
        String duid = r.str("duid");
        long suid = r.num("suid", -1);
        Device d = deviceByUid(duid);
        if (d == null || !(d.owner == me.id || shareFor(duid, me.id) != null)) {
            return fail("device id not exist");
        }
        if (!(d.owner == suid || shareFor(duid, suid) != null)) {
            return fail("error");
        }
        return success();
    }

    // ------------------------------------------------------------------ events

    /** Days (yyyy-MM-dd in the caller's offset) from EVENT_DAYS-1 days ago to today, with their totals. */
    private Reply eventDays(User me, Request r) {
        int offset = (int) r.num("time_zone_offset", 0);
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(offset * 60);
        LocalDate today = LocalDate.now(zone);
        Set<String> uids = visibleUids(me);
        JsonArray array = new JsonArray();
        for (int i = EVENT_DAYS - 1; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            int total = 0;
            long first = 0;
            long last = 0;
            long firstTime = Long.MAX_VALUE;
            long lastTime = Long.MIN_VALUE;
            for (Event e : events) {
                if (!uids.contains(e.uid) || !Instant.ofEpochSecond(e.timeStamp).atOffset(zone).toLocalDate().equals(day)) {
                    continue;
                }
                total++;
                if (e.timeStamp < firstTime) {
                    firstTime = e.timeStamp;
                    first = e.id;
                }
                if (e.timeStamp >= lastTime) {
                    lastTime = e.timeStamp;
                    last = e.id;
                }
            }
            array.add(obj("time", day.toString(), "total", total, "user_id", me.id, "server_id", 0,
                    "last_event_id", last, "first_event_id", first, "time_zone", offset));
        }
        return ok(array);
    }

    /** Events in [start_time, end_time], newest first, page_number a page. */
    private Reply eventsInRange(User me, Request r) {
        long start = r.num("start_time", 0);
        long end = r.num("end_time", Long.MAX_VALUE);
        int page = (int) r.num("page", 0);
        int size = (int) r.num("page_number", 20);
        Set<String> uids = visibleUids(me);
        List<Event> found = new ArrayList<>();
        for (Event e : events) {
            if (uids.contains(e.uid) && e.timeStamp >= start && e.timeStamp <= end) {
                found.add(e);
            }
        }
        found.sort((a, b) -> a.timeStamp != b.timeStamp ? Long.compare(b.timeStamp, a.timeStamp) : Long.compare(b.id, a.id));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray array = new JsonArray();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            Event e = found.get(i);
            array.add(obj("id", e.id, "uid", e.uid, "event_guid", e.guid, "time", iso.format(new Date(e.timeStamp * 1000)),
                    "type", e.type, "img", e.img, "video_status", e.videoStatus, "starttime", e.timeStamp,
                    "endtime", e.timeStamp, "width", 0, "height", 0, "info", e.info, "time_stamp", e.timeStamp,
                    "name", e.name, "event_user_id", e.eventUserId, "user_id", e.userId, "member_type", e.memberType,
                    "remarks", e.remarks, "video_size", 0));
        }
        return ok(array);
    }

    /** The snapshot of an event ("<event_guid>.jpg"): the device's picture, a white bar placed by the event's time. */
    private Reply eventPicture(String name) {
        for (Event e : events) {
            if (name.equals(e.guid + ".jpg")) {
                BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setPaint(new GradientPaint(0, 0, Color.DARK_GRAY, 320, 240, Color.ORANGE));
                g.fillRect(0, 0, 320, 240);
                g.setColor(Color.WHITE);
                g.fillRect((int) (e.timeStamp % 296), 0, 24, 240);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "jpg", out);
                } catch (IOException ex) {
                    return new Reply(500, null);
                }
                Reply reply = new Reply(200, null);
                reply.jpeg = out.toByteArray();
                return reply;
            }
        }
        return new Reply(404, null);
    }

    private Reply deleteEvent(User me, String id) {
        Set<String> uids = visibleUids(me);
        for (Event e : events) {
            if (String.valueOf(e.id).equals(id) && uids.contains(e.uid)) {
                events.remove(e);
                return success();
            }
        }
        return fail("no event");
    }

    private Reply eventRemarks(User me, Request r) {
        String uid = r.str("uid");
        if (!visibleUids(me).contains(uid)) {
            return fail("device id not exist");
        }
        String eventUserId = r.str("event_user_id");
        if (eventUserId.isEmpty()) {
            return fail("error");
        }
        int memberType = (int) r.num("member_type", 0);
        for (Event e : events) {
            if (e.uid.equals(uid) && e.eventUserId.equals(eventUserId) && e.memberType == memberType) {
                e.remarks = r.str("remarks");
            }
        }
        return success();
    }

    // ------------------------------------------------------------------ JSON of records

    private JsonObject deviceJson(Device d) {
        JsonObject o = obj("id", d.id, "uid", d.uid, "name", d.name, "push", d.push, "ispush", d.ispush, "wifi", d.wifi,
                "synchro", d.synchro, "time_zone", d.timeZone, "device", d.device, "product", d.product,
                "total", sharesOf(d.uid).size(), "configure_mode", d.configureMode, "rssi", 0, "video_able", d.videoAble);
        int online = onlineType(d.uid);
        if (online != -1) {
            o.addProperty("online_type", online);
        }
        addPreview(o, d.uid);
        return o;
    }

    /**
     * The device's preview: the snapshot of its newest event, as img (Base64 of the URL) whose
     * Expires is PREVIEW_LIFETIME after the snapshot was taken. No event, no img.
     */
    private void addPreview(JsonObject o, String uid) {
        Event newest = null;
        for (Event e : events) {
            if (e.uid.equals(uid) && (newest == null || e.timeStamp >= newest.timeStamp)) {
                newest = e;
            }
        }
        if (newest != null) {
            String url = url() + "events/" + newest.guid + ".jpg?Expires=" + (newest.timeStamp + PREVIEW_LIFETIME);
            o.addProperty("img", Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private JsonObject shareJson(Share s) {
        Device d = deviceByUid(s.duid);
        JsonObject o = obj("id", s.id, "duid", s.duid, "suid", s.suid, "group_name", s.group, "starttime", s.starttime,
                "endtime", s.endtime, "per", perText(s.per), "remarkname", s.remarkname, "status", s.status,
                "device", d.device, "rssi", 0, "realm", userById(s.owner).username, "video_able", d.videoAble);
        int online = onlineType(s.duid);
        if (online != -1) {
            o.addProperty("online_type", online);
        }
        addPreview(o, s.duid);
        return o;
    }

    /** Permissions as the inner text of a JSON string array: "See_video","Alarm_push". */
    private String perText(List<String> per) {
        String text = gson.toJson(per);
        return text.substring(1, text.length() - 1);
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Number) {
                o.addProperty((String) keysAndValues[i], (Number) value);
            } else {
                o.addProperty((String) keysAndValues[i], value == null ? "" : value.toString());
            }
        }
        return o;
    }

    private Reply ok(JsonElement json) {
        return new Reply(200, json.toString());
    }

    private Reply success() {
        return ok(obj("message", "success"));
    }

    private Reply fail(String message) {
        return new Reply(400, obj("message", message).toString());
    }

    // ------------------------------------------------------------------ look-ups

    private User userById(long id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** By username, e-mail (any case) or phone. */
    private User userByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (account.equals(u.username) || account.equalsIgnoreCase(u.email) || account.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User u : users) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private User userByPhone(String phone) {
        for (User u : users) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private Event eventById(long id) {
        for (Event e : events) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    private Device deviceByUid(String uid) {
        for (Device d : devices) {
            if (d.uid.equals(uid)) {
                return d;
            }
        }
        return null;
    }

    private Device ownDeviceById(User me, String id) {
        for (Device d : devices) {
            if (String.valueOf(d.id).equals(id) && d.owner == me.id) {
                return d;
            }
        }
        return null;
    }

    private List<Device> ownDevicesOf(User user) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices) {
            if (d.owner == user.id) {
                list.add(d);
            }
        }
        return list;
    }

    private void removeDevice(Device d) {
        devices.remove(d);
        shares.removeIf(s -> s.duid.equals(d.uid));
        events.removeIf(e -> e.uid.equals(d.uid));
    }

    private List<Share> sharesOf(String duid) {
        List<Share> list = new ArrayList<>();
        for (Share s : shares) {
            if (s.duid.equals(duid)) {
                list.add(s);
            }
        }
        return list;
    }

    private Share shareFor(String duid, long suid) {
        for (Share s : shares) {
            if (s.duid.equals(duid) && s.suid == suid) {
                return s;
            }
        }
        return null;
    }

    /** Own devices and devices shared with the user. */
    private Set<String> visibleUids(User me) {
        Set<String> uids = new LinkedHashSet<>();
        for (Device d : ownDevicesOf(me)) {
            uids.add(d.uid);
        }
        for (Share s : shares) {
            if (s.suid == me.id) {
                uids.add(s.duid);
            }
        }
        return uids;
    }

    private Friend friendship(long a, long b) {
        for (Friend f : friendships) {
            if ((f.from == a && f.to == b) || (f.from == b && f.to == a)) {
                return f;
            }
        }
        return null;
    }

    private Friend friendshipById(String id) {
        for (Friend f : friendships) {
            if (String.valueOf(f.id).equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** My remark for a friend, else the friend's own nickname, else the username. */
    private String remarkFor(User me, User other) {
        Friend f = friendship(me.id, other.id);
        String remark = f == null ? "" : (f.from == me.id ? f.fromRemark : f.toRemark);
        if (!remark.isEmpty()) {
            return remark;
        }
        return other.realm.isEmpty() ? other.username : other.realm;
    }

    /** Type of the device's last online report, -1 when it never reported. */
    private int onlineType(String uid) {
        for (int i = onlines.size() - 1; i >= 0; i--) {
            if (onlines.get(i).uid.equals(uid)) {
                return onlines.get(i).type;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ helpers

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String newCode() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    private String randomHex(int length) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < length) {
            builder.append(Integer.toHexString(random.nextInt(16)));
        }
        return builder.toString();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long number(JsonObject o, String key, long def) {
        try {
            return o.get(key).getAsLong();
        } catch (Exception e) {
            return def;
        }
    }

    private static List<String> segments(String rawPath) throws UnsupportedEncodingException {
        List<String> list = new ArrayList<>();
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) {
                list.add(URLDecoder.decode(part.replace("+", "%2B"), "UTF-8"));
            }
        }
        return list;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                map.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
