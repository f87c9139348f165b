// Stand-in for the Bluetooth LE side of a doorbell in set-up mode, the device end of Robolectric's
// Bluetooth shadows (the phone side): it advertises as "CAM...", accepts the GATT connection the app opens, serves
// service fff0 (write fff1, notify fff4 with its CCCD) and answers BleCommand's frames: the Wi-Fi networks it sees
// (0xAA), the network to join (0xA2 v1, 0x02 v2) with its uid, stop (0xAC); the stubs.Device then joins that
// network (Device.configureWifi). Notifications go out in 20-byte pieces (default MTU); see README.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceBle {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Notification payload with the default ATT MTU of 23. */
    private static final int ATT_PAYLOAD = 20;
    private static final List<DeviceBle> ALL = new CopyOnWriteArrayList<>();

    public final Device device;
    public final BluetoothDevice bluetooth;
    /** Networks the device sees: SSID to security (0 open, 4 WPA2). */
    public final Map<String, Integer> networks = new LinkedHashMap<>();
    /** Non-zero: the firmware tells this version when notifications are on (v2 config, passwords up to 32). */
    public volatile int version;
    /** Status of the uid reply: 0x00 ok, 0x01 error, 0xF0 parameter error. */
    public volatile byte configStatus = 0x00;

    private final ScheduledExecutorService radio;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private volatile boolean notifying;

    private DeviceBle(Device device, BluetoothDevice bluetooth) {
        this.device = device;
        this.bluetooth = bluetooth;
        radio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ble-" + device.uid);
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * The device starts advertising as name from address: every 100 ms each scan the phone runs
     * gets a result (on the main thread, as BluetoothLeScanner delivers them); a connection to
     * the address is taken by this device.
     */
    public static DeviceBle advertise(Context context, Device device, String name, String address) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice bluetooth = adapter.getRemoteDevice(address);
        shadowOf(bluetooth).setName(name);
        DeviceBle ble = new DeviceBle(device, bluetooth);
        shadowOf(bluetooth).setGattConnectionInterceptor(ble::accept);
        ble.radio.scheduleAtFixedRate(() -> {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) return;
            for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                // Every result carries a fixed RSSI of -48 and no scan record, so getScanRecord()
                // gives null. A real advertiser's results carry its advertising data and a
                // measured RSSI.
                ScanResult result = new ScanResult(bluetooth, null, -48, SystemClock.elapsedRealtimeNanos());
                ble.main.post(() -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
        ALL.add(ble);
        return ble;
    }

    /** Stops every device's radio. */
    public static void clear() {
        for (DeviceBle ble : ALL) {
            ble.radio.shutdownNow();
        }
        ALL.clear();
    }

    /** The device ends the link. */
    public void disconnect() {
        radio.execute(() -> shadowOf(bluetooth).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED));
    }

    /** The phone opened a GATT connection: serve fff0 and see what the phone sends; accept shortly after. */
    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        this.gatt = gatt;
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Link());
        radio.schedule(() -> shadowOf(bluetooth).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED), 50, TimeUnit.MILLISECONDS);
    }

    /** Between the phone's GATT and the app's callback: the device reads what is written, answers later. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        /** Discovery completes some time after the request. */
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            radio.schedule(() -> app.onServicesDiscovered(g, status), 20, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            if (WRITE.equals(c.getUuid())) {
                radio.schedule(() -> handle(frame), 20, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            if (CCCD.equals(d.getUuid())) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            if (notifying && version != 0) {
                byte[] v = {(byte) (version >> 24), (byte) (version >> 16), (byte) (version >> 8), (byte) version};
                radio.execute(() -> send(0x0A, v));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    /** A frame from the app: AB CD 01 len_lo len_hi cmd payload sum_lo sum_hi 0A 0D. */
    private void handle(byte[] frame) {
        if (frame.length < 10 || (frame[0] & 0xFF) != 0xAB || (frame[1] & 0xFF) != 0xCD) return;
        int sum = 0;
        for (int i = 2; i < frame.length - 4; i++) sum += frame[i] & 0xFF;
        if ((frame[frame.length - 4] & 0xFF) != sum % 256 || (frame[frame.length - 3] & 0xFF) != sum / 256) return;
        byte[] payload = Arrays.copyOfRange(frame, 6, frame.length - 4);
        switch (frame[5] & 0xFF) {
            case 0xAA:
                sendWifiList();
                break;
            case 0xA2:
                // SSID[32], security, password[16]
                configure(0xA2, text(payload, 0, 32), text(payload, 33, 16));
                break;
            case 0x02:
                configureV2(payload);
                break;
            case 0xAC:
                disconnect();
                break;
            default:
                break;
        }
    }

    private void sendWifiList() {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(networks.entrySet());
        for (int i = 0; i < list.size(); i++) {
            byte[] entry = new byte[46];
            entry[0] = (byte) i;
            entry[1] = (byte) list.size();
            byte[] ssid = list.get(i).getKey().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(ssid, 0, entry, 2, Math.min(32, ssid.length));
            entry[34] = (byte) Math.min(32, ssid.length);
            entry[35] = list.get(i).getValue().byteValue();
            entry[36] = 0x02;
            entry[41] = (byte) i;
            entry[42] = (byte) (-40 - 5 * i);
            send(0xAA, entry);
        }
    }

    /** TLV records [len, type, value]: 1 SSID, 2 password, 3 security; len counts type and value. */
    private void configureV2(byte[] payload) {
        String ssid = "";
        String password = "";
        int at = 0;
        while (at + 1 < payload.length) {
            int length = payload[at] & 0xFF;
            if (length == 0 || at + 1 + length > payload.length) break;
            String value = new String(payload, at + 2, length - 1, StandardCharsets.UTF_8);
            if (payload[at + 1] == 0x01) ssid = value;
            if (payload[at + 1] == 0x02) password = value;
            at += 1 + length;
        }
        configure(0x02, ssid, password);
    }

    /** Takes the network and answers with its uid: 0x02 status then uid, 0xA2 uid then status. */
    private void configure(int cmd, String ssid, String password) {
        byte status = ssid.isEmpty() ? (byte) 0xF0 : configStatus;
        byte[] reply = new byte[21];
        byte[] uid = device.uid.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(uid, 0, reply, cmd == 0x02 ? 1 : 0, 20);
        reply[cmd == 0x02 ? 0 : 20] = status;
        send(cmd, reply);
        if (status == 0x00) device.configureWifi(ssid, password);
    }

    /** A frame to the app over notify fff4 (once the app has turned notifications on), in ATT_PAYLOAD pieces. */
    private void send(int cmd, byte[] payload) {
        if (!notifying) return;
        byte[] frame = new byte[payload.length + 10];
        frame[0] = (byte) 0xAB;
        frame[1] = (byte) 0xCD;
        frame[2] = 0x01;
        frame[3] = (byte) ((frame.length - 7) % 256);
        frame[4] = (byte) ((frame.length - 7) / 256);
        frame[5] = (byte) cmd;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        int sum = 0;
        for (int i = 2; i < frame.length - 4; i++) sum += frame[i] & 0xFF;
        frame[frame.length - 4] = (byte) (sum % 256);
        frame[frame.length - 3] = (byte) (sum / 256);
        frame[frame.length - 2] = 0x0A;
        frame[frame.length - 1] = 0x0D;
        for (int at = 0; at < frame.length; at += ATT_PAYLOAD) {
            byte[] piece = Arrays.copyOfRange(frame, at, Math.min(frame.length, at + ATT_PAYLOAD));
            notify.setValue(piece);
            app.onCharacteristicChanged(gatt, notify);
        }
    }

    private static String text(byte[] data, int from, int length) {
        int end = from;
        while (end < from + length && end < data.length && data[end] != 0) end++;
        return new String(data, from, end - from, StandardCharsets.UTF_8).trim();
    }
}
