/*
 * Keeps one process-wide manager that scans for nearby BLE devices, connects to one over GATT,
 * sends it Wi-Fi setup commands and turns its replies into listener callbacks. Scan results are
 * filtered by device name and passed to every registered BleListener. Once connected, a worker
 * thread sends queued reads, writes and notification requests in order, with a short gap between
 * them. Incoming notification bytes are pieced together into whole frames and handed to
 * BleDataListener methods on the main thread. Timeouts for scanning, connecting and frame assembly
 * run as delayed messages on a main-looper Handler, and connection state is kept in mBleStatus and
 * mConnectStatus.
 */
package com.dalmevan.dalmevan.bleconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Blemanager
 */

@SuppressLint({"MissingPermission", "NewApi"})
public class BleManager {
    private final String TAG = "BleManager>>";

    //控制特征
    private final String CONTROL_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    // Characteristic in the control service whose notifications are switched on after service
    // discovery; replies from the device arrive through it.
    private final String CONTROL_NOTIFY_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";
    // Characteristic in the control service that write() loads and queues for sending.
    private final String CONTROL_WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";

    // uuid
    private final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";


    // Public connection states returned by getBleStatus; they are separate from mConnectStatus,
    // which holds the raw BluetoothProfile value from the GATT callback.
    public static final int STATUS_DISCONNECTED = -1;
    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_CONNECTED = 1;

    // GATT 连接状态（BluetoothProfile 状态值）
    private int mConnectStatus = BluetoothProfile.STATE_DISCONNECTED;

    //配网
    public static final int PSD_MAXLENGTH_V1 = 16;//v1
    // Reported to onVersion for every version frame, and returned by getPasswordLength once
    // version is non-zero.
    public static final int PSD_MAXLENGTH_V2 = 32;//v2


    // BLE
    private BluetoothLeScanner mBLEScanner;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    // Null until the first connect; each connect closes the previous instance before it opens a
    // new one.
    private BluetoothGatt mBluetoothGatt;
    // Set by scan and cleared by stopScan, so a second scan call during an active scan is ignored.
    private boolean isScanning = false;//是否正在扫描
    // Iterated from the main-thread handler, the scan callback and the GATT callback;
    // addBleListener skips duplicates.
    private List<BleListener> listeners = new ArrayList<>();
    //设备
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    // Reset to 0 by every connect and set from a version frame; a non-zero value selects function
    // byte 0x02 in sendWifiCmd and the longer password limit.
    private int version = 0; //0 原来版本 非0 新版本


    private int mBleStatus = STATUS_DISCONNECTED;

    // 选择连接的ble
    private final String[] mRenvovioBle = {"CAM"};
    // Devices found in the current scan, one per address; cleared when each scan starts.
    private final List<ScanBle> mScanBleList = new ArrayList<ScanBle>();
    // Caps how many new devices are reported to listeners in one scan; 0 or less means no cap.
    private int mScanNum = 0;
    //操作延时时间
    private final int minSpaceWriteTime = 20;

    private final int BLE_SCAN_OVER = 1; //扫描结束
    private final int BLE_GROUP_TIMEOUT = 2; //分组数据超时
    private final int BLE_CONNECT_TIMEOUT = 3; //连接超时

    // Posted two seconds after an error disconnect during a first connect attempt, so that attempt
    // is retried once.
    private final int BLE_RECONNECT = 4; //重连

    private final int BLE_SET_MTU = 5; //SET_MTU
    // Delay before BLE_SCAN_OVER ends a scan started without an explicit time.
    private final long mScanTime = 10 * 1000;//10s
    // Delay before BLE_CONNECT_TIMEOUT fires; onServicesDiscovered cancels it.
    private final long mConnectTimeout = 10 * 1000;//10s

    // Values returned by getBleRssiLevel, 4 being the strongest signal.
    public static final int RSSI_LEVEL_4 = 4;
    public static final int RSSI_LEVEL_3 = 3;
    public static final int RSSI_LEVEL_2 = 2;
    public static final int RSSI_LEVEL_1 = 1;

    // Set only by the one-argument connect; BLE_RECONNECT retries this same device.
    private ScanBle mConnectBle; //当前连接的BLE
    // True while the current attempt is itself a retry, so a failed retry does not schedule
    // another one.
    private boolean mReconnect = false; //是否重连

    //handle
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Runs on the main looper, so timeout handling and retries happen on the UI thread.
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case BLE_SCAN_OVER: //扫描结束
                    // Passing true makes stopScan call onStopScan for the listeners.
                    stopScan(true);
                    break;
                case BLE_GROUP_TIMEOUT: //分组数据超时
                    // Drops a partly assembled frame that was not completed within 5 seconds.
                    initGroup();
                    break;
                case BLE_CONNECT_TIMEOUT: //连接超时
                    // The connect timeout drops the link and reports onConnectTimeout, not
                    // onConnectStatusChange.
                    disconnect();
                    mBleStatus = STATUS_DISCONNECTED;
                    for (BleListener listener : listeners) {
                        listener.onConnectTimeout();
                    }
                    break;

                case BLE_RECONNECT:
                    // Retries with withReconnect true, so a second failure ends in a plain
                    // disconnect.
                    connect(mConnectBle, true);
                    break;

            }
            return false;
        }
    });
    /**
     * ble扫描回调
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        // Keeps only devices whose non-empty name contains an entry of mRenvovioBle, and adds each
        // address once. With mScanNum 3, the fourth new device still goes into mScanBleList, but
        // listeners are not told about it.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result == null || result.getDevice() == null) {
                return;
            }
            synchronized (this) {
                BluetoothDevice device = result.getDevice();
                for (String le : mRenvovioBle) {
                    if (!TextUtils.isEmpty(device.getName()) && device.getName().contains(le)) {
                        boolean added = false;
                        for (int i = 0; i < mScanBleList.size(); i++) {
                            if (mScanBleList.get(i).getAddress().equals(device.getAddress())) {
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            ScanBle bleDevice = new ScanBle(device.getName(), device.getAddress(), result.getRssi());
                            mScanBleList.add(bleDevice);
                            if (mScanNum <= 0) {
                                for (BleListener listener : listeners) {
                                    listener.onScanBle(bleDevice);
                                }
                            } else if (mScanBleList.size() <= mScanNum) {
                                for (BleListener listener : listeners) {
                                    listener.onScanBle(bleDevice);
                                }
                            }
                        }
                    }
                }

            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        // Scan failures are not reported; isScanning stays true until BLE_SCAN_OVER or stopScan
        // clears it.
        @Override
        public void onScanFailed(int errorCode) {
        }
    };


    // 蓝牙状态回调
    public interface BleListener {
        /**
         * onConnectStatusChange is called straight from the GATT callback thread, while scan and
         * timeout callbacks come from the scan callback and the main-looper handler.
         */
        void onStartScan();

        void onScanBle(ScanBle ble);

        void onStopScan();

        void onConnectStatusChange();

        void onConnectTimeout(); //连接超时
    }

    // 获取数据回调
    public interface BleDataListener extends BleListener {
        /**
         * Called when a 0x02 or 0xA2 frame is any length other than 31 bytes.
         */
        void configResp(); //配置响应

        /**
         * Called with the 20-byte block and the single info byte from a 31-byte 0x02 or 0xA2
         * frame.
         */
        void onUid(ConfigRespVo vo);

        void onVersion(int version, int pswLength);

        /**
         * Called once per 56-byte 0xaa frame; index and count are read as unsigned bytes.
         */
        void onWifiListItem(int count, int index/* 索引，就是Json Data的索引 */, final WiFiVo wiFiVo);
    }


    // 单例
    private static volatile BleManager sInstance = null;

    // Double-checked locking on the volatile field creates a single instance; after release()
    // clears the field, the next call builds a new one.
    public static BleManager getInstance() {
        if (sInstance == null) {
            synchronized (BleManager.class) {
                if (sInstance == null) {
                    sInstance = new BleManager();
                }
            }
        }
        return sInstance;
    }

    // 处理通知类型的数据数据包
    private int length = 0;
    // True while fragments of one frame are being collected; length then holds the expected total
    // size in bytes.
    private boolean isGroup = false;

    // Drops any partial frame; it is used both on bad input and when the assembly timeout fires.
    private void initGroup() {
        buffer.clear();
        length = 0;
        isGroup = false;
    }

    // Collects notification fragments until length bytes are present; add, length, data and clear
    // are the operations used here.
    private ByteBuffer buffer = new ByteBuffer(500);


    /**
     * 处理数据
     *
     * @param bytes
     */
    @SuppressLint("MissingPermission")
    private void handlerCharacteristicChanged(byte[] bytes) {
        synchronized (this) {
            if (bytes == null) {
                return;
            }
            // A single notification with more than 4 bytes that starts with 0xab 0xcd and ends
            // with 0x0a 0x0d is treated as a whole frame. That check comes first, even while
            // another frame is being assembled.
            if (bytes.length > 4 && bytes[0] == (byte) 0xab && bytes[1] == (byte) 0xcd
                    && bytes[bytes.length - 2] == (byte) 0xa && bytes[bytes.length - 1] == (byte) 0xd) {
                handlerGroupData(bytes);
            } else if (!isGroup) {
                // The first fragment of a split frame must be at least 10 bytes and start with
                // 0xab 0xcd; anything else resets the assembly state.
                if (bytes.length >= 10) {
                    if (bytes[0] == (byte) 0xab && bytes[1] == (byte) 0xcd) {
                        buffer.clear();
                        isGroup = true;
                        // The expected total is bytes 3 and 4 as a little-endian count plus 7. For
                        // example, bytes[3]=49 and bytes[4]=0 give 49 + 0 + 7 = 56.
                        length = (bytes[3] & 0xff) + (bytes[4] & 0xff) * 256 + 7;
                        buffer.add(bytes);
                        // If the remaining fragments do not arrive within 5 seconds,
                        // BLE_GROUP_TIMEOUT clears the buffer.
                        handler.sendEmptyMessageDelayed(BLE_GROUP_TIMEOUT, 5000);
                    } else {
                        initGroup();
                    }
                } else {
                    initGroup();
                }
            } else {
                // A fragment is added only if it does not push the buffer past length; a fragment
                // that would overshoot drops the whole frame.
                if (length >= buffer.length() + bytes.length) {
                    buffer.add(bytes);
                    if (length == buffer.length()) {
                        byte[] group = buffer.data();
                        // If the trailer does not match, the data stays in the buffer until the
                        // next fragment overshoots or the timeout clears it.
                        if (group[group.length - 1] == 0x0d && group[group.length - 2] == 0x0a) {
                            isGroup = false;
                            handler.removeMessages(BLE_GROUP_TIMEOUT);
                            handlerGroupData(group);
                        }
                    }
                } else {
                    handler.removeMessages(BLE_GROUP_TIMEOUT);
                    initGroup();
                }
            }
        }
    }


    /**
     * 处理完整的数据包
     *
     * @param data
     */
    private void handlerGroupData(final byte[] data) {
        // Parsing and listener calls are posted to the main thread, so listeners may update the UI
        // directly.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "接收：" + Utils.bytesToHexString(data));
                // Frames shorter than 10 bytes are dropped; byte 5 selects the function, and
                // unknown values are ignored.
                if (data == null || data.length < 10) {
                    return;
                }
                switch (data[5]) {
                    case 0x02:// uuid
                    case (byte) 0xA2://uuid
                        // For these functions, a frame that is not exactly 31 bytes is reported
                        // only as a configuration response.
                        if (data.length != 31) {
                            for (BleListener listener : listeners) {
                                if (listener instanceof BleDataListener) {
                                    ((BleDataListener) listener).configResp(); //配置响应
                                }
                            }
                            return;
                        }

                        // The two functions place the fields differently: 0x02 has the info byte
                        // at 6 and the 20 bytes at 7..26, while 0xA2 has the 20 bytes at 6..25 and
                        // the info byte at 26.
                        if (data[5] == 0x02) {
                            byte wifiInfo = data[6];
                            byte[] uid = Arrays.copyOfRange(data, 7, 27);
                            for (BleListener listener : listeners) {
                                if (listener instanceof BleDataListener) {
                                    ((BleDataListener) listener).onUid(new ConfigRespVo(uid, wifiInfo));
                                }
                            }
                        } else {
                            byte[] uid = Arrays.copyOfRange(data, 6, 26);
                            byte wifiInfo = data[26];
                            for (BleListener listener : listeners) {
                                if (listener instanceof BleDataListener) {
                                    ((BleDataListener) listener).onUid(new ConfigRespVo(uid, wifiInfo));
                                }
                            }
                        }
                        break;
                    case (byte) 0x0a://app 版本
                        if (data.length < 14) {
                            return;
                        }
                        // Takes the bytes from offset 6 up to the last 4 bytes; a 14-byte frame
                        // yields exactly 4, and bytesToIntHightBefore reads only the first four of
                        // a longer slice.
                        version = bytesToIntHightBefore(Arrays.copyOfRange(data, 6, data.length - 4));
                        for (BleListener listener : listeners) {
                            if (listener instanceof BleDataListener) {
                                ((BleDataListener) listener).onVersion(version, PSD_MAXLENGTH_V2);
                            }
                        }
                        break;
                    case (byte) 0xaa: //wifi内容
                        if (data.length != 56) {
                            return;
                        }

                        // In a 56-byte frame, parseWiFi receives bytes 8..51, which is 44 bytes.
                        int index = data[6] & 0xff;
                        int count = data[7] & 0xff;
                        WiFiVo wiFiVo = WiFiVo.parseWiFi(Arrays.copyOfRange(data, 8, data.length - 4));

                        for (BleListener listener : listeners) {
                            if (listener instanceof BleDataListener) {
                                ((BleDataListener) listener).onWifiListItem(count, index, wiFiVo);
                            }
                        }
                        break;
                }
            }
        });
    }

    // Reads src[0..3] as a big-endian int; {0,0,1,2} gives 1*256 + 2 = 258. The array must hold at
    // least 4 bytes, and any bytes past index 3 are ignored.
    public static int bytesToIntHightBefore(byte[] src) {
        int value = 0;
        value = ((src[3] & 0xFF)) | ((src[2] & 0xFF) << 8)
                | ((src[1] & 0xFF) << 16) | ((src[0] & 0xFF) << 24);

        return value;
    }


    // 线程
    private Handler uiHandler;


    // getBluetoothLeScanner returns null while Bluetooth is off, so scan and stopScan fetch the
    // scanner again when it is null.
    private BleManager() {
        mBluetoothManager = (BluetoothManager) App.getInstance()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取控制服务中的特征
     *
     * @return
     */
    private BluetoothGattCharacteristic controlCharacteristic(String uuid) {
        // Returns null before a connection exists or before the device's services have been
        // discovered.
        BluetoothGattCharacteristic gattCharacteristic = null;
        if (mBluetoothGatt != null) {
            BluetoothGattService gattService = mBluetoothGatt.getService(UUID.fromString(CONTROL_SERVICE_UUID));
            if (gattService != null) {
                gattCharacteristic = gattService.getCharacteristic(UUID
                        .fromString(uuid));
            }
        }
        return gattCharacteristic;

    }

    /**
     * 请求高优先级连接
     *
     * @return
     */
    private boolean requestConnectionPriority() {
        // Called after each descriptor write, which in practice means after notifications are
        // switched on.
        if (mBluetoothGatt != null) {
            return mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
        return false;
    }

    //打开反馈通知
    private void openNotification() {
        //打开控制特征通知
        BluetoothGattCharacteristic notifyCharacteristic = controlCharacteristic(CONTROL_NOTIFY_UUID);
        // Queued rather than applied directly, so the descriptor write goes through the worker and
        // its pacing.
        if (notifyCharacteristic == null) {
            return;
        }
        getOrAddRequest(new BleRequest(notifyCharacteristic, true, BleRequest.TYPE_NOTIFY));
    }


    //请求队列
    private final LinkedList<BleRequest> requestQueue = new LinkedList<BleRequest>();
    //线程
    private final Runnable requestThread = new Runnable() {
        // Runs on a new thread started for each STATE_CONNECTED callback. It takes requests in
        // order while mConnectStatus says connected and waits on its own monitor when the queue is
        // empty. getOrAddRequest, disconnect and the disconnect callback wake it.
        @Override
        public void run() {
            while (mConnectStatus == BluetoothProfile.STATE_CONNECTED) {
                if (requestQueue.size() > 0) {
                    BleRequest request;
                    if ((request = getOrAddRequest(null)) != null) {
                        requestCharacteristic(request);
                    }
                } else {
                    synchronized (requestThread) {
                        try {
                            // Once woken, the loop checks mConnectStatus again, so a disconnect
                            // ends the thread.
                            requestThread.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Requests still queued when the connection ends are thrown away, not sent on the next
            // connection.
            requestQueue.clear();
        }
    };

    /**
     * 操作蓝牙请求
     */
    public static class BleRequest {
        private BluetoothGattCharacteristic characteristic;
        private boolean notifyEnable;
        private int type;
        /**
         * requestCharacteristic returns -1, 0 or 1, which match REQUEST_STATUS_NULL,
         * REQUEST_STATUS_FAILED and REQUEST_STATUS_SUCCESS.
         */
        public static final int REQUEST_STATUS_WRITING = -3;
        public static final int REQUEST_STATUS_TIMEOUT = -2;
        public static final int REQUEST_STATUS_NULL = -1;
        public static final int REQUEST_STATUS_FAILED = 0;
        public static final int REQUEST_STATUS_SUCCESS = 1;

        public static final int TYPE_READ = 0;
        public static final int TYPE_WRITE = 1;
        public static final int TYPE_NOTIFY = 2;

        /**
         * Private, so only BleManager builds requests, through openNotification and write.
         */
        private BleRequest(BluetoothGattCharacteristic characteristic, boolean notifyEnable, int type) {
            this.characteristic = characteristic;
            this.notifyEnable = notifyEnable;
            this.type = type;
        }
    }

    /**
     * 创建任务请求
     *
     * @param request
     * @return
     */
    public BleRequest getOrAddRequest(BleRequest request) {
        // Serves two roles: a non-null request is added to the tail and the worker is woken, and
        // the same request is returned; a null argument removes and returns the head, or null when
        // the queue is empty.
        synchronized (this) {
            if (request != null) {
                requestQueue.add(request);
                synchronized (requestThread) {
                    requestThread.notifyAll();
                }
            } else if (requestQueue.size() > 0) {
                request = requestQueue.removeFirst();
            }
            return request;
        }
    }


    //获取ble 上次读写请求的时间
    private long requestTime = 0;

    /**
     * 请求Ble（读写notify）
     *
     * @param request
     * @return
     */
    private int requestCharacteristic(BleRequest request) {
        // Keeps at least 20 ms between GATT operations by sleeping while holding the manager lock;
        // for example, a request 8 ms after the previous one waits 12 ms first.
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (now - requestTime < minSpaceWriteTime) {
                try {
                    Thread.sleep(minSpaceWriteTime - (now - requestTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            requestTime = System.currentTimeMillis();
            // A request without a characteristic returns -1 without sending anything.
            if (request.characteristic == null) {
                return -1;
            }
            int rqs = -1;
            switch (request.type) {
                case BleRequest.TYPE_READ:
                    synchronized (this) {
                        if (mBluetoothGatt != null) {
                            rqs = mBluetoothGatt.readCharacteristic(request.characteristic) ? 1 : 0;
                        }
                    }
                    break;

                case BleRequest.TYPE_WRITE:
                    synchronized (this) {
                        if (mBluetoothGatt != null) {
                            rqs = mBluetoothGatt.writeCharacteristic(request.characteristic) ? 1 : 0;
                            // 发送内容可能包含WiFi密码，只记录长度
                            byte[] sent = request.characteristic.getValue();
                            LogUtils.d(TAG, "发送: " + (sent == null ? 0 : sent.length) + " bytes");
                        }
                    }
                    break;
                case BleRequest.TYPE_NOTIFY:
                    // Notification requests leave rqs at -1; their outcome comes back through
                    // onDescriptorWrite.
                    setCharacteristicNotification(request.characteristic, request.notifyEnable);
                    break;
            }
            return rqs;
        }
    }

    /**
     * 设置通知
     *
     * @param characteristic
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                               boolean enable) {
        // Enables notification delivery on the phone side first, then writes the configuration
        // descriptor so the device starts sending. Any exception is printed and swallowed.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        try {
            mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
            if (descriptor != null) {
                if (enable) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                mBluetoothGatt.writeDescriptor(descriptor);
            }
        } catch (Exception e) {
            System.out.println("BluetoothLeService >>>setCharacteristicNotification() characteristic.getDescriptor Exception ");
        }
    }


    //获取wifi 缓存数据
    public void sendGetWifiListCmd() {
        // Ignores write()'s -1 result, so nothing is sent and the caller is not told when the
        // control characteristic is unavailable.
        write(BleCommand.requestWiFiList());
    }

    public void sendStopConfigCmd() {
        write(BleCommand.requestStopConfig());
    }

    public void sendWifiCmd(String ssid, String psd, boolean newVersion) {
        byte func;
        // Uses 0x02 when the caller asks for the new format or the device has reported a version;
        // for example, newVersion false with version 0 gives 0xA2.
        if (newVersion || version != 0) {
            func = (byte) 0x02;
        } else {
            func = (byte) 0xA2;
        }
        write(BleCommand.configWiFi(new WiFiRequest(ssid, psd), func));
    }


    // 蓝牙是否已打开
    public boolean hasOpenBle() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    // The user's answer comes back to the activity's onActivityResult under the given request
    // code.
    public void openBle(Activity activity, int request) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, request);
    }


    /**
     * BLE扫描
     */
    public synchronized void scan() {
        // Scans for 10 seconds with no cap on reported devices.
        scan(mScanTime);
    }

    // Overload resolution matters: scan(5000L) is a 5-second scan, while scan(5) picks the int
    // overload and means a cap of five devices.
    public synchronized void scan(long scanTime) {
        scan(scanTime, 0);
    }

    public synchronized void scan(int scanNum) {
        scan(mScanTime, scanNum);
    }

    // 判断 蓝牙是否已经开启
    private boolean isBluetoothAvailable() {
        // Also requires the adapter state to be STATE_ON, which excludes an adapter that is still
        // turning on or off.
        return mBLEScanner != null && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    @SuppressLint("NewApi")
    public synchronized void scan(long scanTime, int scanNum) {
        if (mBLEScanner == null) {
            mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        if (!isBluetoothAvailable()) {
            return;
        }
        // true, 正在扫描
        if (isScanning) return;

        isScanning = true;

        ScanSettings.Builder builder = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= 23) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        }
        // A report delay of 0 delivers each result at once instead of in batches, which
        // onBatchScanResults would ignore anyway.
        if (mBluetoothAdapter.isOffloadedScanBatchingSupported()) {
            /***** setReportDelay
             * 如果设置为0，则扫描结果将立即通知。如果此值不为0，则将批处理扫描结果并发送给回调。
             */
            builder.setReportDelay(0);
        }
        mScanNum = scanNum;
        mScanBleList.clear();
        ScanSettings settings = builder.build();
        mBLEScanner.startScan(null, settings, mScanCallback);
        // 扫描时间到后结束扫描
        handler.sendEmptyMessageDelayed(BLE_SCAN_OVER, scanTime);
        for (BleListener listener : listeners) {
            listener.onStartScan();
        }
    }

    // Stops without calling onStopScan; only the timeout path reports it.
    public synchronized void stopScan() {
        stopScan(false);
    }

    private synchronized void stopScan(boolean isCallback) {
        if (mBLEScanner == null) {
            mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        // When Bluetooth is off, only the local flags and the pending timeout are cleared, since
        // the scanner cannot be called.
        if (!isBluetoothAvailable()) {
            handler.removeMessages(BLE_SCAN_OVER);
            isScanning = false;
            return;
        }
        //BluetoothAdapter.STATE_ON： 本地蓝牙适配器已开启，可以进行扫描。
        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            mBLEScanner.stopScan(mScanCallback);
        }
        handler.removeMessages(BLE_SCAN_OVER);
        isScanning = false;
        if (isCallback) {
            for (BleListener listener : listeners) {
                listener.onStopScan();
            }
        }
    }

    private long lastWriteTime;

    // Spaces calls at least 20 ms apart on the caller's thread, then loads data into the write
    // characteristic and queues it. Returns 1 when queued, or -1 when the characteristic is
    // unavailable.
    public int write(byte[] data) {
        long now = System.currentTimeMillis();
        if (now - lastWriteTime < minSpaceWriteTime) {
            try {
                Thread.sleep(minSpaceWriteTime - (now - lastWriteTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        BluetoothGattCharacteristic writeCharacteristic = controlCharacteristic(CONTROL_WRITE_UUID);
        if (writeCharacteristic != null) {
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            writeCharacteristic.setValue(data);
            lastWriteTime = System.currentTimeMillis();
            getOrAddRequest(new BleRequest(writeCharacteristic, true, BleRequest.TYPE_WRITE));
            return 1;
        } else {
            return -1;
        }
    }

    // 获取当前的连接状态
    public int getBleStatus() {
        // One of STATUS_DISCONNECTED, STATUS_CONNECTING or STATUS_CONNECTED.
        return mBleStatus;
    }

    public boolean isConnected() {
        // Becomes true at the STATE_CONNECTED callback, before service discovery finishes, so
        // write() can still return -1 for a short time.
        return mBleStatus == STATUS_CONNECTED;
    }

    // Records the target so that BLE_RECONNECT can retry the same device.
    public synchronized boolean connect(ScanBle address) {
        mConnectBle = address;
        return connect(address, false);
    }


    @SuppressLint("MissingPermission")
    public synchronized boolean connect(ScanBle address, boolean withReconnect) {
        synchronized (this) {
            if (mBleStatus == STATUS_DISCONNECTED) {
                version = 0;
                mReconnect = withReconnect;
                mBleStatus = STATUS_CONNECTING;
                handler.sendEmptyMessageDelayed(BLE_CONNECT_TIMEOUT, mConnectTimeout);
                if (mBluetoothAdapter != null) {
                    if (address != null) {
                        BluetoothDevice bleDevice = mBluetoothAdapter.getRemoteDevice(address.getAddress());
                        if (bleDevice != null) {
                            if (mBluetoothGatt != null) {
                                mBluetoothGatt.close();
                            }
                            // autoConnect is false, so the attempt is a single direct connection
                            // and is bounded by mConnectTimeout.
                            mBluetoothGatt = bleDevice.connectGatt(App.getInstance(), false, mGattCallback);
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    // Asks the stack to drop the link and wakes the worker so it can see the new state. Closing
    // the GATT object is left to the disconnect callback or the next connect.
    public synchronized void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        synchronized (requestThread) {
            requestThread.notifyAll();
        }
        mBleStatus = STATUS_DISCONNECTED;
    }


    public void addBleListener(BleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBleListener(BleListener listener) {
        listeners.remove(listener);
    }

    // Clears listeners, found devices and all pending handler messages, then drops the singleton;
    // it does not touch scanning or any GATT connection.
    public void release() {
        mScanBleList.clear();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        sInstance = null;
    }


    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // mConnectStatus is updated before anything else so the worker loop sees the new state at
        // once. On a successful connect, the worker starts and service discovery begins.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            mConnectStatus = newState;
            if (status == BluetoothGatt.GATT_SUCCESS) { // 连接成功
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTING: // 连接中
                        mBleStatus = STATUS_CONNECTING;
                        break;
                    case BluetoothProfile.STATE_CONNECTED: // 连接成功
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.discoverServices();
                        }
                        mBleStatus = STATUS_CONNECTED;
                        new Thread(requestThread).start();
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED: // 连接断开
                        gatt.close();
                        mBleStatus = STATUS_DISCONNECTED;
                        disconnect();
                        break;
                }
            } else {// 连接中断
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    // With reconnect off, an error disconnect during a connect attempt cancels the
                    // timeout and tries once more after 2 seconds, returning early without telling
                    // the listeners; otherwise it marks the manager disconnected, wakes the request
                    // worker and tells the listeners.
                    mBleStatus = STATUS_DISCONNECTED;
                    if (!mReconnect) { // 正常断开
                        if (handler.hasMessages(BLE_CONNECT_TIMEOUT)) {
                            handler.removeMessages(BLE_CONNECT_TIMEOUT);
                            handler.sendEmptyMessageDelayed(BLE_RECONNECT, 2000);
                            return;
                        }
                    }
                    synchronized (requestThread) {
                        requestThread.notifyAll();
                    }
                } else { //连接错误
                    // An error with any state other than disconnected is treated as a disconnect,
                    // and the worker is woken through disconnect().
                    mBleStatus = STATUS_DISCONNECTED;
                    disconnect();
                }
            }
            // A successful connect is not reported here; listeners hear about it only after
            // services are discovered and notifications are queued.
            if (mBleStatus != STATUS_CONNECTED) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onConnectStatusChange();
                }
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // 打开通知
            openNotification();

            // 获取Services中 绑定有 BluetoothGattCharacteristic 的 BluetoothGattService
            List<BluetoothGattService> gattServices = gatt.getServices();
            if (mBleStatus == STATUS_CONNECTED) {
                handler.removeMessages(BLE_CONNECT_TIMEOUT); //取消
                // 通知所有监听者连接状态
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onConnectStatusChange();
                }
            }
        }

        // 读取数据采取
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Values read from the device go through the same frame assembly as notifications.
            super.onCharacteristicRead(gatt, characteristic, status);
            LogUtils.d(TAG, "onCharacteristicRead: " + Utils.bytesToHexString(characteristic.getValue()));
            handlerCharacteristicChanged(characteristic.getValue());
        }

        // 写入数据采取
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // 通知
        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic
        ) {
            // Each notification payload is logged in hex before assembly.
            super.onCharacteristicChanged(gatt, characteristic);
            LogUtils.d(TAG, "onCharacteristicChanged: " + Utils.bytesToHexString(characteristic.getValue()));
            handlerCharacteristicChanged(characteristic.getValue());
        }


        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                     int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            // Each completed descriptor write is followed by a request for high connection
            // priority.
            super.onDescriptorWrite(gatt, descriptor, status);
            requestConnectionPriority();
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // MTU changes are only logged; nothing here asks for a new MTU.
            Log.d(TAG, "onMtuChanged: " + mtu + "    " + status);
        }
    };

    /**
     * 判断设备功能类型 v1 旧版本 v2 新版本
     *
     * @return
     */
    public int getPasswordLength() {
        // Version 0 gives 16, and any reported version gives 32.
        if (version == 0) {
            return PSD_MAXLENGTH_V1;
        } else {
            return PSD_MAXLENGTH_V2;
        }
    }

    public boolean isNewVersionConfig() {
        return version != 0;
    }


    /**
     * rssi
     *
     * @param rssi
     * @return
     */
    public static int getBleRssiLevel(int rssi) {
        // The bounds are strict: -59 gives 4, -60 gives 3, -75 gives 2, and -80 or lower gives 1.
        if (rssi > -60) {
            return RSSI_LEVEL_4;
        }
        if (rssi > -70) {
            return RSSI_LEVEL_3;
        }
        if (rssi > -80) {
            return RSSI_LEVEL_2;
        }
        return RSSI_LEVEL_1;
    }
}
