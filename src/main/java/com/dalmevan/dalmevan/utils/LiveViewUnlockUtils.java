/*
 * Asks the user to prove who they are, then reports success through OnVerificationCallback.
 * unlocked picks the method. One listed device model gets only the plain confirmation path. With
 * fingerprints enrolled and a secure lock screen, it uses the system BiometricPrompt on Android P
 * and later, or a custom dialog over FingerprintManagerCompat before that. Otherwise it uses the
 * system credential screen when a lock is set, or else a confirm dialog or an immediate pass. The
 * credential intent is not launched here but handed to the caller through onRequestPassword. The
 * keyguard and fingerprint managers are fetched lazily and cached. The fingerprint dialog's views
 * are stored in fields that FingerAuthenticateCallBack later updates.
 */
package com.dalmevan.dalmevan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.dalmevan.dalmevan.R;

public class LiveViewUnlockUtils {

    private FingerprintManagerCompat fingerprintManagerCompat;
    private KeyguardManager keyManager;
    private Context context;
    private Activity activity;
    private OnVerificationCallback callback;
    private AlertDialog fingerprintDialog;
    /**
     * A cancelled signal cannot be reused, so showFingerprintDialog replaces it when needed.
     */
    private androidx.core.os.CancellationSignal mCancellationSignal = new androidx.core.os.CancellationSignal();
    private CancellationSignal androidPCancellationSignal;
    private TextView tvInfo;
    private Button cancel, cancel1, enterPsd;
    private Animation animation;

    private final String TAG = "fg>>";
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.AuthenticationCallback mAuthenticationCallback;
    /**
     * Set when the user closes the fingerprint dialog. Cancelling also ends in an error callback,
     * and this flag stops that error from redrawing the dialog.
     */
    private boolean isUserCancelFingerPrint = false;
    /**
     * Passed unchanged to every onSuccess call and not otherwise used here.
     */
    private boolean checkStatus = true;

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public LiveViewUnlockUtils(Context context, Activity activity, OnVerificationCallback callback) {
        this.callback = callback;
        this.context = context;
        this.activity = activity;
    }

    /**
     * isTip only matters when no secure method is available: true shows a confirm dialog, and
     * false reports success at once. The match is brand and model joined by an underscore,
     * upper-cased and compared exactly.
     */
    public void unlocked(boolean isTip) {
        String model = Build.BRAND + "_" + Build.MODEL;
        if ("ONEPLUS_GM1910".equals(model.toUpperCase())){
            showNormalDialog(isTip);
            return;
        }
        // isSupportFingerprint also caches keyManager. showLockScreenPass relies on that field, so
        // it must not be reached before this check.
        if (isSupportFingerprint()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                showFingerprintDialogAboveP(isTip);
            } else {
                showFingerprintDialog(isTip);
            }
        } else {
            if (hasSetLockScreenPassword()) {
                showLockScreenPass(isTip);
            } else {
                showNormalDialog(isTip);//显示普通确认对话框
            }
        }
    }

    /**
     * With isTip false this counts as verified without any prompt.
     */
    private void showNormalDialog(boolean isTip) {
        if (isTip){
            showTipUnlockDialog();
        }else {
            if (callback != null) {
                callback.onSuccess(checkStatus);
            }
        }
    }

    private boolean hasSetLockScreenPassword() {
        if (keyManager == null) {
            keyManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (keyManager.isKeyguardSecure()) {
            return true;
        }
        return false;
    }

    /**
     * All three conditions must hold: hardware present, at least one fingerprint enrolled and a
     * secure lock screen. Otherwise the credential or plain path is used.
     */
    private boolean isSupportFingerprint() {
        if (keyManager == null) {
            keyManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (fingerprintManagerCompat == null) {
            fingerprintManagerCompat = FingerprintManagerCompat.from(context);
        }

        return fingerprintManagerCompat.isHardwareDetected() && fingerprintManagerCompat.hasEnrolledFingerprints() && keyManager.isKeyguardSecure();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private void showFingerprintDialogAboveP(boolean isTip) {
        // Even after the compat check passes, devices without the fingerprint system feature go
        // straight to the credential screen.
        boolean isSupportFg = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        if (!isSupportFg) {
            LogUtils.d(TAG, "not support fingerprint: ");
            showLockScreenPass(isTip);//锁屏密码或者系统设置密码
            return;
        }
        // The negative button, labelled for password entry, leads to the system credential screen
        // rather than just closing the prompt.
        mBiometricPrompt = new BiometricPrompt.Builder(context)
                .setTitle(String.format(context.getString(R.string.tv_touch_id), context.getString(R.string.app_name)))
                .setDescription(context.getString(R.string.description3))
                .setNegativeButton(context.getString(R.string.tv_enter_psd), context.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "Cancel button clicked");
                        showLockScreenPass(isTip);//锁屏密码或者系统设置密码
                    }
                })
                .build();

        // A fresh signal is created for each prompt, and its cancel listener does nothing.
        androidPCancellationSignal = new CancellationSignal();
        androidPCancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        mAuthenticationCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Log.d(TAG, "onAuthenticationError: " + errorCode);
                // Only lockout, temporary or permanent, falls back to the credential screen; other
                // errors, including user cancel, just end silently.
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT) {
                    showLockScreenPass(isTip);//锁屏密码或者系统设置密码
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if (callback != null) {
                    callback.onSuccess(checkStatus);
                }
            }

            // A non-matching finger is only logged, and the system prompt stays open for another
            // try.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Log.d(TAG, "onAuthenticationFailed: ");
            }
        };

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // The prompt is shown only while the device is unlocked. On a locked screen, the code
        // wakes the device and asks the system to dismiss the keyguard, and success then arrives
        // through onDismissSucceeded.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            mBiometricPrompt.authenticate(androidPCancellationSignal, context.getMainExecutor(), mAuthenticationCallback);
        } else {
            wakeUpAndUnlock(activity);
        }

    }

    /**
     * True while a keyguard dismissal started by this class is pending. It is cleared on cancel so
     * that only a dismissal requested here reports success.
     */
    private boolean isMyUnclock = false;

    /**
     * 唤醒屏幕并解锁
     */
    private void wakeUpAndUnlock(Activity appCompatActivity) {
        isMyUnclock = true;
        // These window flags let the activity show over the lock screen and turn the screen on.
        appCompatActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager pm = (PowerManager) appCompatActivity.getSystemService(Context.POWER_SERVICE);
        // Acquiring with ACQUIRE_CAUSES_WAKEUP switches the screen on. The lock is released
        // straight away, so the ten-minute timeout is only an upper bound.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "WXDoorbell");
        wl.acquire(10 * 60 * 1000L /*10 minutes*/);
        wl.release();

        KeyguardManager keyguardManager = (KeyguardManager) appCompatActivity.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // requestDismissKeyguard needs API 26. Callers reach this only on P and later, or through
        // the O check in showLockScreenPass.
        keyguardManager.requestDismissKeyguard(appCompatActivity, new KeyguardManager.KeyguardDismissCallback() {
            // A dismissal error is not reported to the callback.
            @Override
            public void onDismissError() {
                super.onDismissError();

            }

            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                if (isMyUnclock) {
                    if (callback != null) {
                        callback.onSuccess(checkStatus);
                    }
                }

            }

            @Override
            public void onDismissCancelled() {
                super.onDismissCancelled();
                isMyUnclock = false;
            }
        });


    }

    /**
     * Drives the custom fingerprint dialog below Android P. It writes to tvInfo, the buttons and
     * animation, so showFingerprintDialog must have set those fields.
     */
    public class FingerAuthenticateCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        /**
         * On a real error, the password and alternate cancel buttons replace the plain cancel
         * button and the system message is shown. After a user cancel this is skipped.
         */
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (!isUserCancelFingerPrint) {
                enterPsd.setVisibility(View.VISIBLE);
                cancel1.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(errString.toString());
            }
        }

        /**
         * A failed match shows the failure text with its animation, and the sensor keeps
         * listening.
         */
        @Override
        public void onAuthenticationFailed() {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(context.getString(R.string.tv_verification_failed));
            tvInfo.startAnimation(animation);
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        /**
         * Closes the dialog before reporting success, so the caller's follow-up UI is not covered
         * by it.
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dismissFingerprintDialog();
            if (callback != null) {
                callback.onSuccess(checkStatus);
            }
        }
    }

    /**
     * 弹出系统指纹解锁弹窗
     */
    private void showFingerprintDialog(boolean isTiP) {
        if (keyManager == null) {
            keyManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (fingerprintManagerCompat == null) {
            fingerprintManagerCompat = FingerprintManagerCompat.from(context);
        }
        // A signal cancelled by an earlier dialog would end the new request immediately, so it is
        // replaced.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new androidx.core.os.CancellationSignal();
        }
        // No crypto object, flags 0 and a null handler. Listening starts before the dialog is
        // built.
        fingerprintManagerCompat.authenticate(null, 0, mCancellationSignal, new FingerAuthenticateCallBack(), null);
        fingerprintDialog = new AlertDialog.Builder(context, R.style.StyleDimDialog).create();
        View view2 = LayoutInflater.from(context).inflate(R.layout.dialog_fingerprint, null);
        tvInfo = (TextView) view2.findViewById(R.id.tv_info);
        // Reset on each show so errors from the new session are displayed again.
        isUserCancelFingerPrint = false;

        animation = AnimationUtils.loadAnimation(context, R.anim.anim_text_negative);
        cancel = (Button) view2.findViewById(R.id.btn_cancel);
        cancel1 = (Button) view2.findViewById(R.id.btn_cancel1);
        enterPsd = (Button) view2.findViewById(R.id.btn_enter_psd);
        TextView title = (TextView) view2.findViewById(R.id.title);
        title.setText(String.format(context.getString(R.string.tv_touch_id), context.getString(R.string.app_name)));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isUserCancelFingerPrint = true;
                mCancellationSignal.cancel();
                fingerprintDialog.cancel();
            }
        });
        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isUserCancelFingerPrint = true;
                mCancellationSignal.cancel();
                fingerprintDialog.cancel();
            }
        });
        enterPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLockScreenPass(isTiP);
            }
        });
        // Touching outside cannot close the dialog. Back still cancels it through the cancel
        // listener below, which also stops the sensor.
        fingerprintDialog.setCanceledOnTouchOutside(false);
        fingerprintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isUserCancelFingerPrint = true;
                mCancellationSignal.cancel();
                fingerprintDialog.cancel();
            }
        });

        fingerprintDialog.show();
        // Called after show(): AlertDialog builds its own content when shown, and this replaces it
        // with the inflated layout.
        fingerprintDialog.setContentView(view2);
    }

    /**
     * Hides the message and closes the dialog. It does not cancel the fingerprint request.
     */
    public void dismissFingerprintDialog() {
        if (tvInfo != null) {
            tvInfo.setVisibility(View.GONE);
        }
        if (fingerprintDialog != null) {
            fingerprintDialog.dismiss();
        }
    }

    /**
     * Lets the caller show the failure text and animation, but only while the dialog is on screen.
     */
    public void verificationFailedFingerprintDialog() {
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            if (tvInfo != null) {
                tvInfo.setVisibility(View.VISIBLE);
                tvInfo.setText(context.getString(R.string.tv_verification_failed));
                tvInfo.startAnimation(animation);
            }
        }
    }

    /**
     * 显示系统锁屏界面
     */
    private void showLockScreenPass(boolean isTip) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // On a locked screen on Android O and later, the code dismisses the keyguard instead of
        // returning a credential intent.
        if (keyguardManager.inKeyguardRestrictedInputMode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wakeUpAndUnlock(activity);//Android-o版本处理
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the cached keyManager. The intent is null when no secure lock is set, which
            // falls back to the plain path. The caller starts the intent and handles its result.
            Intent intent = keyManager.createConfirmDeviceCredentialIntent(context.getString(R.string.tv_confirm_user_info), context.getString(R.string.tv_confirm_user_info_description));
            if (intent != null) {
                if (callback != null) {
                    callback.onRequestPassword(intent);
                }
            } else {
                showNormalDialog(isTip);//显示普通确认对话框
            }
        } else {
            showNormalDialog(isTip);//显示普通确认对话框
        }
    }

    /**
     * Confirm reports success and cancel just closes, so no callback runs on cancel.
     */
    public void showTipUnlockDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_with_confirm_cancel, null);

        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button confirm = (Button) view.findViewById(R.id.btn_confirm);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(R.string.LiveViewLanguage35);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onSuccess(checkStatus);
                }
                dialog.cancel();
            }
        });
        // Focus listeners recolour the focused button, which matters when the dialog is navigated
        // by keys rather than touch.
        confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ((Button) view).setTextColor(context.getResources().getColor(R.color.ColorTheme));
                } else {
                    ((Button) view).setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        });
        cancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ((Button) view).setTextColor(context.getResources().getColor(R.color.ColorTheme));
                } else {
                    ((Button) view).setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        });
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * checkAll receives the checkStatus value. onRequestPassword hands over the system credential
     * intent for the caller to launch.
     */
    public interface OnVerificationCallback {
        void onSuccess(boolean checkAll);

        void onRequestPassword(Intent intent);
    }
}
