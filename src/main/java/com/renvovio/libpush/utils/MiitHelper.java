package com.renvovio.libpush.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Reads the device identifiers (OAID, VAID, AAID) through the MSA SDK and hands them to an
 * AppIdsUpdater. The SDK must have been initialised first (PushManager.initAttachBaseContext).
 */
public class MiitHelper implements IIdentifierListener {
    private static String TAG = "MiitHelper>>";

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * The result always reaches the listener exactly once: from the SDK callback when the SDK
     * answers (now or later, possibly on a worker thread), or right here as "not supported" with
     * empty ids when the SDK refuses the call, so that callers waiting for the ids go on.
     */
    public void getDeviceIds(Context context) {
        // This helper is the listener. OnSupport may run before InitSdk returns, which is why
        // _listener is set in the constructor.
        int nres = MdidSdkHelper.InitSdk(context, true, this);
        Log.d(TAG, "getDeviceIds: InitSdk return " + nres);
        // 0: answered already; INIT_ERROR_RESULT_DELAY: the answer comes later. Both go through
        // OnSupport. Any other code (device or manufacturer not supported, config file missing,
        // call failed) means no answer will come.
        if (nres == 0 || nres == ErrorCode.INIT_ERROR_RESULT_DELAY) {
            return;
        }
        // Empty strings here mean the ids are unavailable, never that they are blank.
        _listener.OnIdsAvalid(false, "", "", "");
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        String oaid = "";
        String vaid = "";
        String aaid = "";
        // A null supplier reports "not supported" with empty ids, even when the SDK passed true.
        if (_supplier != null) {
            oaid = _supplier.getOAID();
            vaid = _supplier.getVAID();
            aaid = _supplier.getAAID();
        }
        // This may run on the SDK's own thread; the listener must switch threads before touching
        // the UI.
        _listener.OnIdsAvalid(isSupport && _supplier != null, oaid, vaid, aaid);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid);
    }
}
