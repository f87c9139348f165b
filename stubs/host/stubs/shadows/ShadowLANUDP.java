// Stand-in for the vendor's native IVIEWSLANUDP library: the UDP search and Wi-Fi set-up of the AP mode, answered
// in-process by the stand-in devices in AP mode (stubs.Device) through LANUDPCallback on a background thread; see README.
package stubs.shadows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvovio.api.LANUDP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.Device;

@Implements(value = LANUDP.class, isInAndroidSdk = false)
public class ShadowLANUDP {

    private static volatile LANUDP.LANUDPCallback callback;
    private static volatile Thread search;

    /**
     * Robolectric runs this empty body in place of the static initializer of LANUDP, so none of
     * that class's static setup runs while it is shadowed.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int initCallBack(LANUDP.LANUDPCallback cb) {
        callback = cb;
        return 0;
    }

    /** Broadcasts every 500 ms until stopSearch; each device in AP mode answers each broadcast. */
    @Implementation
    protected static int startSearch(final String worker, String type) {
        stopSearch();
        Thread thread = new Thread(() -> {
            while (search == Thread.currentThread()) {
                for (Device device : Device.all()) {
                    if (device.apMode) reply(device, LANUDP.COMMAND_TYPE_CLIENT_SEARCH, worker);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "lanudp-search");
        thread.setDaemon(true);
        search = thread;
        thread.start();
        return 0;
    }

    /** The app passes (code, status, command, JSON {"ssid","password","type"}). */
    @Implementation
    protected static int sendDistributionCmd(final String code, String status, final String command, String json) {
        final JsonObject config = JsonParser.parseString(json).getAsJsonObject();
        Thread thread = new Thread(() -> {
            for (Device device : Device.all()) {
                if (device.apMode && LANUDP.COMMAND_TYPE_WIFI_CONFIG.equals(command)) {
                    device.configureWifi(config.get("ssid").getAsString(), config.get("password").getAsString());
                    reply(device, command, code);
                }
            }
        }, "lanudp-config");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    @Implementation
    protected static int stopSearch() {
        Thread thread = search;
        search = null;
        if (thread != null) thread.interrupt();
        return 0;
    }

    @Implementation
    protected static int release() {
        stopSearch();
        callback = null;
        return 0;
    }

    private static void reply(Device device, String command, String code) {
        LANUDP.LANUDPCallback cb = callback;
        if (cb == null) return;
        JsonObject json = new JsonObject();
        json.addProperty("command", command);
        json.addProperty("code", code);
        json.addProperty("index", "0");
        json.addProperty("status", LANUDP.SEARCH_TYPE_CONFIG);
        json.addProperty("uid", device.uid);
        byte[] data = json.toString().getBytes();
        cb.callback("127.0.0.1", data, data.length);
    }
}
