// Stand-in for the vendor's native IVIEWSAVAPIs library (the AV session with a device): start, send, stop and
// getType go to the in-process device stand-in, stubs.Device, which answers through the callbacks; see README.
package stubs.shadows;

import com.renvovio.api.IVIEWSAVAPIs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.Device;

@Implements(value = IVIEWSAVAPIs.class, isInAndroidSdk = false)
public class ShadowIVIEWSAVAPIs {

    /**
     * Runs in place of the real static initializer and does nothing.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int start(String uid, String token, IVIEWSAVAPIs.AVAPISCallback callback) {
        return Device.start(uid, token, callback);
    }

    @Implementation
    protected static int stop(int avIndex) {
        return Device.stop(avIndex);
    }

    @Implementation
    protected static int send(int avIndex, int cmd, byte[] data, int len) {
        return Device.send(avIndex, cmd, data, len);
    }

    /** Every stand-in session is a LAN one (0). */
    @Implementation
    protected static int getType(int avIndex) {
        return Device.getType(avIndex);
    }
}
