// Stand-in for the vendor's native IVIEWSPUSH library: the app's link to the private push service, here the
// in-process stubs.PushServer (the host name is ignored); frames are int32 LE cmd, int32 LE length, body; see
// README.
package stubs.shadows;

import com.renvovio.libpush.api.IVIEWSPUSH;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.PushServer;

@Implements(value = IVIEWSPUSH.class, isInAndroidSdk = false)
public class ShadowIVIEWSPUSH {

    private static volatile PushServer.Connection connection;

    /**
     * Replaces the real class's static initializer with an empty one, so that initializer never
     * runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int connect(String host) {
        PushServer server = PushServer.current();
        if (server == null) return -1;
        connection = server.accept();
        return 0;
    }

    @Implementation
    protected static int send(int cmd, byte[] buf, int len) {
        PushServer.Connection c = connection;
        return c == null ? -1 : c.send(cmd, buf, len);
    }

    /** Blocks until len bytes have come; <= 0 once the link is closed. */
    @Implementation
    protected static int recv(byte[] buf, int len) {
        PushServer.Connection c = connection;
        return c == null ? -1 : c.recv(buf, len);
    }

    @Implementation
    protected static int close() {
        PushServer.Connection c = connection;
        if (c != null) c.close();
        return 0;
    }

    @Implementation
    protected static int release() {
        close();
        connection = null;
        return 0;
    }
}
