// Stand-in for the vendor's private push service, in-process: takes the app's REGISTER, hands out a
// token, sends a heartbeat every few seconds and delivers the push messages a run or test asks for; the app
// reaches it through the IVIEWSPUSH shadow; see README.
package stubs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushServer {

    public static final int CMD_HEART = 0;
    public static final int CMD_REGISTER = 1;
    public static final int CMD_TOKEN = 2;
    public static final int CMD_PUSH = 3;

    private static volatile PushServer current;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "push-server");
        t.setDaemon(true);
        return t;
    });
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private volatile Connection connection;

    /** A REGISTER body (the phone's JSON) and the token handed out for it. */
    public static class Registration {
        public final String info;
        public final String token;

        Registration(String info, String token) {
            this.info = info;
            this.token = token;
        }
    }

    /** Starts a server with a heartbeat every 5 s and makes it the one the app connects to. */
    public static PushServer start() {
        return start(5);
    }

    public static synchronized PushServer start(int heartbeatSeconds) {
        if (current != null) current.stop();
        PushServer server = new PushServer();
        server.timer.scheduleAtFixedRate(() -> server.send(CMD_HEART, new byte[0]),
                heartbeatSeconds, heartbeatSeconds, TimeUnit.SECONDS);
        current = server;
        return server;
    }

    public static PushServer current() {
        return current;
    }

    public void stop() {
        synchronized (PushServer.class) {
            if (current == this) current = null;
        }
        timer.shutdownNow();
        Connection c = connection;
        if (c != null) c.close();
    }

    /** Sends a PUSH (cmd 3) with this JSON to the connected app; false when no app is connected. */
    public boolean push(String json) {
        return send(CMD_PUSH, json.getBytes(StandardCharsets.UTF_8));
    }

    public List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    public boolean isConnected() {
        Connection c = connection;
        return c != null && !c.closed;
    }

    /** A new link from the app; it replaces (and closes) the previous one. */
    public Connection accept() {
        Connection c = new Connection(this);
        Connection old = connection;
        connection = c;
        if (old != null) old.close();
        return c;
    }

    private boolean send(int cmd, byte[] body) {
        Connection c = connection;
        if (c == null || c.closed) return false;
        c.toApp(cmd, body);
        return true;
    }

    /** The app's frames: REGISTER gets a token, the same one each time the same phone registers. */
    private void received(Connection c, int cmd, byte[] body) {
        if (cmd == CMD_REGISTER) {
            String token = UUID.nameUUIDFromBytes(body).toString().replace("-", "");
            registrations.add(new Registration(new String(body, StandardCharsets.UTF_8), token));
            c.toApp(CMD_TOKEN, ("{\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One link: frames from the app go to the server at once, frames to the app wait in a buffer for recv. */
    public static class Connection {
        private final PushServer server;
        private byte[] pending = new byte[0];
        private volatile boolean closed;

        Connection(PushServer server) {
            this.server = server;
        }

        public int send(int cmd, byte[] buf, int len) {
            if (closed) return -1;
            server.received(this, cmd, Arrays.copyOf(buf, len));
            return 8 + len;
        }

        public synchronized int recv(byte[] buf, int len) {
            while (!closed && pending.length < len) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            if (closed) return -1;
            System.arraycopy(pending, 0, buf, 0, len);
            pending = Arrays.copyOfRange(pending, len, pending.length);
            return len;
        }

        public synchronized void close() {
            closed = true;
            notifyAll();
        }

        synchronized void toApp(int cmd, byte[] body) {
            byte[] frame = new byte[8 + body.length];
            ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).putInt(body.length).put(body);
            byte[] joined = Arrays.copyOf(pending, pending.length + frame.length);
            System.arraycopy(frame, 0, joined, pending.length, frame.length);
            pending = joined;
            notifyAll();
        }
    }
}
