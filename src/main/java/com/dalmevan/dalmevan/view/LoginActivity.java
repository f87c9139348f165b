/*
 * Runs the sign-in screen. It either skips straight to MainActivity when a saved session token
 * exists, or first settles a server region and then lets the user submit an account and password.
 * Requests go out through WXDoorbellAPI, and their outcomes come back as local broadcasts to
 * mReceiver, which maps each action and its "message" extra to navigation or a toast. Session data
 * lives in the shared "config" preferences and in the static loginResponseVo, and static getters
 * let other screens read the token without this activity. A Handler running on the main thread
 * drives the 500 ms account-lookup debounce, the 30 s login timeout and the WX authorization
 * steps, and it ignores messages once the activity is destroyed.
 */
package com.dalmevan.dalmevan.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.renvovio.libpush.PushManager;
import com.renvovio.libpush.api.SSLPushService;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.MainActivity;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.NetApi;
import com.dalmevan.dalmevan.api.RetrofitServiceManager;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.db.UserDataBase;
import com.dalmevan.dalmevan.model.UserLoginResponseVo;
import com.dalmevan.dalmevan.utils.DialogUtils;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.ServerSelectUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.widget.MarqueeView;
import com.dalmevan.dalmevan.wxapi.Constants;
import com.dalmevan.dalmevan.wxapi.WXTokenInfo;
import com.dalmevan.dalmevan.wxapi.WXUserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录页面
 */

public class LoginActivity extends FragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Message codes for the handler's switch on msg.what. The values only need to be distinct from
     * each other; TAG_LOGIN_TIMEOUT is posted with a delay by initTimeout and removed by
     * cancelTimeout.
     */
    private static final int TAG_LOGIN_TIMEOUT = -1;
    private static final int TAG_RETURN_ACCESS_TOKEN = 1;
    private static final int TAG_RETURN_WXUSER_INFO = 2;
    private static final int TAG_GET_WX_USER_HEADIMG = 3;
    private static final int TAG_CLICK_TIME_OUT = 4;
    private static final int TAG_USERNAME_INPUT_FINISH = 5;

    private String TAG = "LoginActivity >>>>";

    /**
     * Set in onDestroy so that delayed handler messages (the 500 ms lookup or the 30 s timeout)
     * arriving afterwards return early instead of touching released views.
     */
    private boolean isDestroy = false;

    private MarqueeView mqv;
    private TextView tvRegion;
    private Button btnLogin;
    private TextView tvForget;
    private ImageView ivViewPassword;
    private TextView tvRegister;
    private EditText etCount, etPwd;
    /**
     * Tracks whether the password is shown in clear text; it flips on each tap of
     * ll_view_password.
     */
    private boolean isViewPsd = false;
    private CheckBox cbRemember;
    private TextView tvAgreement;
    private LinearLayout llViewPassword;
    /**
     * Matched in onActivityResult to read the user name returned by NewRegisterActivity.
     * checkArea's confirm path starts the same activity with the literal 0, which equals this
     * value.
     */
    private static final int REQUEST_CODE_REGISTER = 0x00;
    /**
     * Guards unregisterReceiver in onDestroy, because onCreate can finish before the receiver is
     * ever registered.
     */
    private boolean hasRegisterReceiver = false;
    /**
     * Static so the static session getters can read it. They create it from the App instance when
     * initView has not run yet.
     */
    private static SharedPreferences preferences;
    /**
     * Only read in onResume, where it is cleared before checkLogin runs, so each true value is
     * processed once.
     */
    private boolean isLogin = false;

    private UserDataBase dataBase;

    /**
     * 记住密码,记住用户账号的标识
     */
    public static String REMEMBER_PSD = "re_psd";

    /**
     * 微信用户信息
     */
    public static String WX_TOKEN = "token";
    /**
     * Preference keys for the WX token and open id, written when the WX user info arrives.
     */
    public static String WX_OPEN_ID = "open_id";

    /**
     * 用户名账号登录获取的登录信息
     */
    public static String HTTP_ACCESS_TOKEN = "http_access_token";
    /**
     * Keys for the session fields. The login success paths write them, and getLocalHttpTokenAndKey
     * and getLocalIdAndTime read them back with empty-string or 0 defaults.
     */
    public static String HTTP_TOKEN_REFRESH_KEY = "http_access_token_refresh_key";
    public static String HTTP_TOKEN_ID = "http_access_token_id";
    public static String HTTP_TOKEN_TIME = "http_access_token_time";

    /**
     * 用户账号密码
     */
    public static String USER_PASSWORD = "user_password";
    /**
     * Written with real values only when the remember box is checked at a successful login, and
     * reset to "" otherwise. initData fills the fields only when both are non-empty.
     */
    public static String USER_COUNT = "user_count";

    /**
     * 微信用户信息
     */
    public static String HEAD_IMAGE = "head.png";

    /**
     * 用户登录的账号
     */
    public static String USER_NAME = "username";

    /**
     * 登录方式标识,第三方登录为true,用户名密码登录为false
     */
    public static String ISUSERNAMELOGIN = "username_login";

    /**
     * Key for the WX nickname stored from TAG_RETURN_WXUSER_INFO.
     */
    public static String NICK_NAME = "nickName";

    /**
     * 30 000 ms between showing the wait dialog and the timeout message firing.
     */
    private int timeoutMs = 1000 * 30;//登录超时时间
    /**
     * Replaced by every showWaitDialog call, so cancelTimeout and onDestroy act only on the most
     * recent dialog.
     */
    private AlertDialog waitDialog;
    private ServerSelectUtils serverSelectUtils;

    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the activity
     * (the main thread), and every case may touch views. Returning false leaves no further
     * handling to the Handler itself.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isDestroy) {
                return false;
            }
            switch (msg.what) {

                case TAG_USERNAME_INPUT_FINISH:
                    // Debounced lookup: fires 500 ms after the last account edit and replaces the
                    // password field with whatever the local database stores for that account.
                    String psd = dataBase.getPsdByAccount(etCount.getText().toString());
                    etPwd.setText(psd);
                    break;
                case TAG_GET_WX_USER_HEADIMG:
                    // The bitmap is written on a worker thread by saveImage. A null obj is
                    // skipped.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        String root = FileManager.getAppFileRoot();
                        saveImage(bitmap, root, HEAD_IMAGE);
                    }
                    break;
                case TAG_RETURN_WXUSER_INFO:
                    // Puts the nickname into the account field, then persists the nickname
                    // together with the token and open id held in Constants.
                    showWXUser(Constants.userInfo);

                    saveLocal(NICK_NAME, Constants.userInfo.getNickname());
                    saveLocal(WX_TOKEN, Constants.wxTokenInfo.getAccess_token());
                    saveLocal(WX_OPEN_ID, Constants.wxTokenInfo.getOpenid());
                    break;
                case TAG_RETURN_ACCESS_TOKEN:

                    // Hands the token pair to wxLogin. The outcome returns as
                    // ACTION_WX_LOGIN_RESPONSE, which mReceiver handles as index 2.
                    String accessToken = Constants.wxTokenInfo.getAccess_token();
                    String openid = Constants.wxTokenInfo.getOpenid();
                    WXDoorbellAPI.getAPIInstance().wxLogin(accessToken, openid);
                    break;
                case TAG_LOGIN_TIMEOUT:
                    // The login timed out: this drops the wait dialog, and showResult resets
                    // hasClickLoginButton so the user can press login again.
                    cancelTimeout();
                    showResult(getString(R.string.AlarmSettingViewLanguage16));
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before the possible early finish so onDestroy does not unregister a receiver that
        // was never registered.
        hasRegisterReceiver = false;
        //从后台带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // An instance that is merely brought back to the front closes at once. The return
            // skips the layout, receiver and login checks.
            finish();
            return;
        }
        WXDoorbellAPI.getAPIInstance().getCountry();
        setContentView(R.layout.activity_login);
        // Registered before loginLocalCount so that broadcasts answering requests started there
        // (the server notification, for example) are caught. RECEIVER_NOT_EXPORTED restricts
        // delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, mReceiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        hasRegisterReceiver = true;
        // Must come before initEvent and loginLocalCount, which use the views, preferences and
        // dataBase it assigns.
        initView();

        initEvent();

        // 检测是否点击推送消息
        PushManager.checkNotificationClick(this);

        // Decides between jumping to MainActivity with a stored token and preparing this screen
        // for a manual login.
        loginLocalCount();

    }

    /**
     * Requests the marquee text, which is answered through mReceiver action index 4, then restores
     * remembered credentials. Example: REMEMBER_PSD true, USER_COUNT "abc" and USER_PASSWORD ""
     * leave the box checked but both fields untouched.
     */
    private void initData() {
        //获取服务器通知内容
        WXDoorbellAPI.getAPIInstance().getServerNotification();

        boolean isRemember = preferences.getBoolean(REMEMBER_PSD, false);//是否记住密码,默认没有
        if (!isRemember) {
            return;
        }

        String psd = preferences.getString(USER_PASSWORD, "");//初始如果没有,那个密码为空
        String myCount = preferences.getString(USER_COUNT, "");
        cbRemember.setChecked(isRemember);
        if (!psd.equals("") && !myCount.equals("")) {
            etCount.setText(myCount);
            etPwd.setText(psd);
            // Places the cursor after the restored account text.
            etCount.setSelection(myCount.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so any later handler message is ignored.
        isDestroy = true;
        if (serverSelectUtils != null) {
            serverSelectUtils.destroy();
        }
        if (hasRegisterReceiver) {
            unregisterReceiver(mReceiver);
        }
        hasRegisterReceiver = false;
        // Dismissed here so an open wait dialog does not outlive its window.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

    }

    private void initView() {
        mqv = (MarqueeView) findViewById(R.id.mqv);
        tvRegion = (TextView) findViewById(R.id.tv_region);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvForget = (TextView) findViewById(R.id.tv_forget_password);
        ivViewPassword = (ImageView) findViewById(R.id.iv_view_password);
        llViewPassword = (LinearLayout) findViewById(R.id.ll_view_password);
        tvRegister = (TextView) findViewById(R.id.tv_register_new_count);

        etCount = (EditText) findViewById(R.id.et_count);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwd.setTypeface(Typeface.DEFAULT);
        etPwd.setTransformationMethod(new PasswordTransformationMethod());//显示密码为星号
        cbRemember = (CheckBox) findViewById(R.id.cb_remember);

        // Assigns the shared static preferences. loginLocalCount and initData depend on this
        // running first.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        dataBase = new UserDataBase(this);
    }

    private void initEvent() {
        NetApi currentNetApi = NetApi.getNetApi();
        // A name id of 0 means the region has no string resource, so the raw host is shown
        // instead.
        if (currentNetApi.getNameId() == 0) {
            tvRegion.setText(currentNetApi.getNetHost());
        } else {

            tvRegion.setText(getString(currentNetApi.getNameId()));
        }

        tvRegion.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        llViewPassword.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        // Login starts disabled and is enabled only once both fields are non-empty.
        btnLoginSet(false);

        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing and re-sending restarts the 500 ms debounce. Typing "a", "b", "c"
                // quickly yields a single lookup for "abc".
                handler.removeMessages(TAG_USERNAME_INPUT_FINISH);
                handler.sendEmptyMessageDelayed(TAG_USERNAME_INPUT_FINISH, 500);
                int countLength = s.length();
                // The account length is taken untrimmed while the password is trimmed. An account
                // of " " therefore counts as filled, but a password of " " counts as empty.
                int pwdLength = etPwd.getText().toString().trim().length();
                if (countLength > 0 && pwdLength > 0) {
                    btnLoginSet(true);
                } else {
                    btnLoginSet(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            // beforeLength and cursor carry state from the earlier callbacks into
            // afterTextChanged, which needs both to trim an oversized insert.
            private int beforeLength;
            private int cursor = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start is the index where the current change began, which becomes the insertion
                // point used for trimming.
                cursor = start;
                int countLength = etCount.getText().toString().trim().length();
                int pwdLength = s.length();
                if (pwdLength > 0 && countLength > 0) {
                    btnLoginSet(true);
                } else {
                    btnLoginSet(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int afterLength = s.length();
                // Caps the password at 16 characters by cutting the excess from the end of the
                // inserted text. Example: 15 characters, then 4 pasted at cursor 5, gives
                // afterLength 19 and offset 3. offStart is 19-15-3+5 = 6 and offEnd is 5+19-15 =
                // 9, so characters 6 to 9 are removed and 16 remain.
                if (afterLength > 16) {
                    App.showToast(getString(R.string.LoginViewLanguage12));
                    int i = s.length();
                    int offset = i - 16;
                    int offStart = afterLength - beforeLength - offset + cursor;
                    int offEnd = cursor + afterLength - beforeLength;
                    Editable editable = s;
                    if (offStart <= offEnd && offStart >= 0) {
                        editable = editable.delete(offStart, offEnd);
                    }
                    // setText fires this watcher again, and with the length now at most 16 no
                    // further trimming occurs. The cursor then goes to offStart, just after the
                    // kept part of the insert.
                    etPwd.setText(editable.toString());
                    etPwd.setSelection(offStart);
                }
            }
        });
        // The focus listener recolors whatever view is stored as each view's tag. cbRemember is
        // tagged with tvAgreement, so focusing the checkbox recolors the agreement text rather
        // than the checkbox.
        btnLogin.setOnFocusChangeListener(this);
        btnLogin.setTag(btnLogin);
        tvRegister.setOnFocusChangeListener(this);
        tvRegister.setTag(tvRegister);
        cbRemember.setOnFocusChangeListener(this);
        cbRemember.setTag(tvAgreement);
        tvForget.setOnFocusChangeListener(this);
        tvForget.setTag(tvForget);

        etCount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a key event carrying KEYCODE_ENTER moves focus to the password with the
                // cursor at its end. An IME action arriving with a null event falls through and
                // returns false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    etPwd.requestFocus();
                    etPwd.setSelection(etPwd.getText().toString().length());
                    return true;
                }
                return false;
            }
        });

        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                // Enter in the password field hides the keyboard for the focused window and
                // consumes the event.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    InputMethodManager im = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getTag() != null) {
            // Button and CheckBox are TextView subclasses, so tags holding btnLogin or tvRegister
            // also pass this check.
            if (v.getTag() instanceof TextView) {
                View tv = (View) v.getTag();
                if (hasFocus) {

                    ((TextView) tv).setTextColor(getResources().getColor(R.color.text_onfocus));
                } else {

                    ((TextView) tv).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }


    /**
     * Besides blocking clicks, the disabled state dims the button background to alpha 155 of 255.
     */
    public void btnLoginSet(boolean isOpen) {
        if (isOpen) {
            btnLogin.setClickable(true);
            btnLogin.getBackground().setAlpha(255);
        } else {
            btnLogin.setClickable(false);
            btnLogin.getBackground().setAlpha(155);
        }
    }

    /**
     * Reports whether the package manager knows the named package; NameNotFoundException maps to
     * false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before checkLogin so a later resume does not reprocess the same
        // response.
        if (isLogin) {
            isLogin = false;
            checkLogin();
        }
    }

    /**
     * Static readers fall back to the application-level "config" preferences, so they work even
     * when this activity never ran initView. Missing keys come back as "" or 0.
     */
    private static String[] getLocalTokenAndOpenID() {
        if (preferences == null) {
            preferences = App.getInstance().getSharedPreferences("config", MODE_PRIVATE);
        }
        String token = preferences.getString(WX_TOKEN, "");
        String open_id = preferences.getString(WX_OPEN_ID, "");
        return new String[]{token, open_id};
    }

    private static String[] getLocalHttpTokenAndKey() {
        if (preferences == null) {
            preferences = App.getInstance().getSharedPreferences("config", MODE_PRIVATE);
        }
        String token = preferences.getString(HTTP_ACCESS_TOKEN, "");
        String key = preferences.getString(HTTP_TOKEN_REFRESH_KEY, "");
        return new String[]{token, key};
    }

    private static long[] getLocalIdAndTime() {
        if (preferences == null) {
            preferences = App.getInstance().getSharedPreferences("config", MODE_PRIVATE);
        }
        long id = preferences.getLong(HTTP_TOKEN_ID, 0L);
        long time = preferences.getLong(HTTP_TOKEN_TIME, 0L);
        return new long[]{id, time};
    }

    /**
     * Acts only on an authorization response (type 1). errCode -2 ends the wait with a cancel
     * toast, and 0 with a non-null code starts the token exchange. A null code just ends the wait,
     * and other codes are ignored.
     */
    private void checkLogin() {
        if (Constants.resp == null) {
            return;
        }
        //检测微信登录(授权请求)
        if (Constants.resp.getType() == 1) {
            switch (Constants.resp.errCode) {
                case -2: //用户取消
                    cancelTimeout();
                    App.showToast(getString(R.string.tv_cancel_authorized));

                    break;
                case 0: //授权成功
                    String code = ((SendAuth.Resp) Constants.resp).code;
                    if (code != null) {
                        App.showToast(getString(R.string.tv_authorized_successfully));
                        getTokenOpenID(code);
                    } else {
                        cancelTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause >>>");
    }

    /**
     * Shares the value 0 with REQUEST_CODE_REGISTER, but permission results arrive through
     * onRequestPermissionsResult, so the two do not collide.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x00;

    /**
     * Returns true only when all four permissions are granted. Otherwise it requests all four
     * together and returns false, and initLogin does not use the return value.
     */
    private boolean hasPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // 权限允许
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_PERMISSION);
            return false;
        }
    }

    /**
     * 当前登录信息
     */
    private static UserLoginResponseVo loginResponseVo;

    private void loginLocalCount() {
        //判断是否有账号登录,没有登录,重新初始化登录按钮
        String token = getLocalHttpTokenAndKey()[0];
        // A stored token means the user is already signed in: the session is rebuilt from
        // preferences and the activity hands over to MainActivity. Push tokens are rebound only
        // when the locale has changed, for example stored "en-US" against a current "de-DE".
        if (!TextUtils.isEmpty(token)) {
            long id = getLocalIdAndTime()[0];
            String token1 = getLocalHttpTokenAndKey()[0];
            String key = getLocalHttpTokenAndKey()[1];
            long time = getLocalIdAndTime()[1];
            loginResponseVo = new UserLoginResponseVo(id, token1, key, time);
            String local_language = preferences.getString("local_language", "");
            Locale locale = Locale.getDefault();
            if (!(locale.getLanguage() + "-" + locale.getCountry()).equals(local_language)) {
                bindPush();
            }
            Intent intent1 = new Intent(this, MainActivity.class);
            startActivity(intent1);
            finish();
        } else {
            // Without a token, a region already chosen goes straight to initLogin.
            // LOCAL_SERVICE_ADDRESS_ID -1 lets the user pick, and any other id fixes the region: 1
            // is USA, 2 is EUR and every other value is CN.
            if (preferences.getBoolean("select_region_has_choose", false)) {
                initLogin();
            } else {
                if (NetApi.LOCAL_SERVICE_ADDRESS_ID == -1) {
                    if (serverSelectUtils == null) {
                        serverSelectUtils = new ServerSelectUtils(this);
                    }
                    serverSelectUtils.showFilterDialog(new ServerSelectUtils.OnDialogCallback() {
                        @Override
                        public void onOkCallback(NetApi netApi) {
                            if (netApi.getNameId() == 0) {
                                tvRegion.setText(netApi.getNetHost());
                            } else {

                                tvRegion.setText(getString(netApi.getNameId()));
                            }
                            // After a region change, the stored password for the trimmed account
                            // is looked up again and written into the field.
                            String psd = dataBase.getPsdByAccount(etCount.getText().toString().trim());
                            etPwd.setText(psd);
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The dismiss listener runs however the dialog closes, so the region
                            // is marked as chosen and login setup continues even without an OK.
                            saveLocal("select_region_has_choose", true);
                            initLogin();
                        }
                    });
                } else {
                    NetApi currentNetApi;
                    if (1 == NetApi.LOCAL_SERVICE_ADDRESS_ID) {
                        currentNetApi = NetApi.getUSANetApi();
                    } else if (2 == NetApi.LOCAL_SERVICE_ADDRESS_ID) {
                        currentNetApi = NetApi.getEURNetApi();
                    } else {
                        currentNetApi = NetApi.getCNNetApi();
                    }
                    NetApi.saveCurrentNetApi(this, currentNetApi);
                    // The fixed regions are expected to carry a string resource, so the name id is
                    // used without the host fallback.
                    tvRegion.setText(getString(currentNetApi.getNameId()));
                    saveLocal("select_region_has_choose", true);
                    initLogin();
                }
            }
        }
    }

    /**
     * Returns true when no region is fixed or the current service matches it. Otherwise it shows a
     * confirm dialog and returns false, and the confirm callback performs the action itself: type
     * 0 logs in, type 3 opens registration, and any other type does nothing.
     */
    private boolean checkArea(final int type) {
        if (NetApi.LOCAL_SERVICE_ADDRESS_ID == -1) {
            return true;
        }
        if (NetApi.getServiceId() != NetApi.LOCAL_SERVICE_ADDRESS_ID) {
            DialogUtils.showConfirmDialog(this, getString(R.string.NewLanguage97)
                    , getString(R.string.ConfigViewLanguage1)
                    , getString(R.string.ConfigViewLanguage12), new DialogUtils.DialogCallBack() {
                        @Override
                        public void onConfirm() {
                            switch (type) {
                                case 0:
                                    handlerLogin();
                                    break;
                                case 3:
                                    Intent intent = new Intent(LoginActivity.this, NewRegisterActivity.class);
                                    startActivityForResult(intent, 0);
                                    break;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }

            );
            return false;
        }
        return true;

    }

    /**
     * Asks for permissions first, then requests the notification and restores remembered
     * credentials.
     */
    private void initLogin() {
        hasPermission();
        initData();
    }

    /**
     * 使用微信获取token和openid信息
     */
    private void getTokenOpenID(String code) {
        String appid = "YOUR_WX_APP_ID";
        String secret = "YOUR_WX_APP_SECRET";  //appid 对应的secret
        String code1 = code;
        String grant_type = "authorization_code"; //填写为authorization_code
        // Exchanges the authorization code asynchronously. On Android, Retrofit delivers the
        // callback on the main thread, where the body is turned back into text for
        // handlerTokenJson.
        RetrofitServiceManager
                .getInstance()
                .getApi()
                .getWxToken("wxapi", appid, secret, code1, grant_type)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject jsonObject = response.body();
                        String body = jsonObject.toString();
                        handlerTokenJson(body);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }


    /**
     * Every getString or getInt throws JSONException for a missing key, so all six fields must be
     * present. On any failure nothing is stored and no message is posted; on success the token
     * info goes into Constants before TAG_RETURN_ACCESS_TOKEN is sent.
     */
    private void handlerTokenJson(String body) {
        try {
            JSONObject json = new JSONObject(body);
            String access_token = json.getString("access_token").trim();
            int expires_in = json.getInt("expires_in");
            String refresh_token = json.getString("refresh_token");
            String openid = json.getString("openid").trim();
            String scope = json.getString("scope").trim();
            String unionid = json.getString("unionid").trim();
            Constants.wxTokenInfo = new WXTokenInfo(access_token, expires_in, refresh_token, openid, scope, unionid);

            Message message = handler.obtainMessage();
            message.what = TAG_RETURN_ACCESS_TOKEN;
            message.obj = Constants.wxTokenInfo;
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile for a token pair. A null info returns without a request.
     */
    private void getWXUserInfo(WXTokenInfo info) {
        if (info == null) {
            return;
        }
        RetrofitServiceManager.getInstance().getApi()
                .getWxUserInfo("wxapi", info.getAccess_token(), info.getOpenid())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject jsonObject = response.body();
                        String body = jsonObject.toString();
                        LogUtils.d(TAG, "11111:  " + body);
                        handlerWXUserJson(body);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    /**
     * Parsing is all-or-nothing as in handlerTokenJson. Each privilege entry is cast to String,
     * then the profile is stored in Constants and TAG_RETURN_WXUSER_INFO is posted.
     */
    private void handlerWXUserJson(String body) {
        try {
            JSONObject json = new JSONObject(body);
            String openid = json.getString("openid").trim();
            String nickname = json.getString("nickname").trim();
            int sex = json.getInt("sex");
            String province = json.getString("province").trim();
            String city = json.getString("city").trim();
            String country = json.getString("country").trim();
            String headimgurl = json.getString("headimgurl").trim();
            JSONArray privilege = json.getJSONArray("privilege");
            String unionid = json.getString("unionid").trim();
            List<String> privilegeList = new ArrayList<>();
            for (int i = 0; i < privilege.length(); i++) {
                String s = (String) privilege.get(i);
                privilegeList.add(s);
            }
            Constants.userInfo = new WXUserInfo(openid, nickname, sex, province, city, country, headimgurl, privilegeList, unionid);

            Message message = handler.obtainMessage();
            message.what = TAG_RETURN_WXUSER_INFO;
            message.obj = Constants.userInfo;
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each overload commits its own edit with apply(), which updates memory immediately and writes
     * to disk in the background.
     */
    private void saveLocal(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void saveLocal(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void saveLocal(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * Two-step dispatch: the action string selects an index, an unlisted action keeps -1 and is
     * ignored, and the index selects the handling.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            String result = intent.getStringExtra("message");
            int actionIndex = -1;
            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_USER_NAME_LOGIN_RESPONSE":
                    actionIndex = 0;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_FACEBOOK_LOGIN_RESPONSE":
                    actionIndex = 1;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_WX_LOGIN_RESPONSE":
                    actionIndex = 2;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GOOGLE_LOGIN_RESPONSE":
                    actionIndex = 3;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_SERVER_NOTIFICATION_RESPONSE":
                    actionIndex = 4;
                    break;
            }
            switch (actionIndex) {
                case 0:
                    cancelTimeout();
                    // A missing "message" extra is treated like "error".
                    if (result == null) {
                        result = "error";
                    }
                    int code;
                    // Maps the server's result text to a code. Any unrecognized text becomes -1
                    // and shows the generic failure message.
                    switch (result) {
                        case "success":
                            code = 0;
                            break;
                        case "error":
                            code = 1;
                            break;
                        case "username or password error":
                            code = 2;
                            break;
                        case "username length error":
                            code = 3;
                            break;
                        case "password length error":
                            code = 4;
                            break;
                        default:
                            code = -1;
                            break;
                    }

                    switch (code) {
                        case 0:
                            // A "success" broadcast without the serialized session is reported as
                            // failure and stops before any navigation or storage.
                            UserLoginResponseVo vo = (UserLoginResponseVo) intent.getSerializableExtra("UserLoginResponseVo");

                            if (vo == null) {
                                showResult(getString(R.string.tips21));
                                return;
                            }

                            // The session is made current before bindPush, then persisted so
                            // loginLocalCount can skip this screen next time.
                            loginResponseVo = vo;
                            bindPush();

                            Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);

                            saveLocal(HTTP_ACCESS_TOKEN, vo.getToken());
                            saveLocal(HTTP_TOKEN_REFRESH_KEY, vo.getRefresh_key());
                            saveLocal(HTTP_TOKEN_ID, vo.getId());
                            saveLocal(HTTP_TOKEN_TIME, vo.getTime());
                            saveLocal(ISUSERNAMELOGIN, false);
                            // When checked, credentials go to both preferences and the local
                            // database. When unchecked, both are cleared and the account is
                            // deleted, so the debounced lookup will no longer fill its password.
                            if (cbRemember.isChecked()) {
                                saveLocal(REMEMBER_PSD, true);
                                saveLocal(USER_PASSWORD, etPwd.getText().toString());
                                saveLocal(USER_COUNT, etCount.getText().toString());
                                dataBase.saveData(etCount.getText().toString(), etPwd.getText().toString());
                            } else {
                                saveLocal(REMEMBER_PSD, false);
                                saveLocal(USER_PASSWORD, "");
                                saveLocal(USER_COUNT, "");
                                dataBase.deleteAccount(etCount.getText().toString());
                            }
                            startActivity(intent1);
                            finish();

                            break;
                        case 1:
                            showResult(getString(R.string.tips21));
                            break;
                        case 2:
                            // A wrong user name or password also clears the password field. The
                            // length errors keep it.
                            showResult(getString(R.string.LoginViewLanguage7));
                            etPwd.setText("");
                            break;
                        case 3:
                        case 4:
                            showResult(getString(R.string.LoginViewLanguage7));
                            break;
                        default:
                            showResult(getString(R.string.LoginViewLanguage8));
                            break;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    // Indices 1 to 3 share one path. On success, App's stored login info is
                    // cleared before saveLoginInfo writes the new session, and ISUSERNAMELOGIN is
                    // set to true.
                    cancelTimeout();
                    if (result.equals("success")) {
                        UserLoginResponseVo vo1 = (UserLoginResponseVo) intent.getSerializableExtra("UserLoginResponseVo");

                        loginResponseVo = vo1;

                        App.getInstance().clearLoginInfo();
                        //绑定推送
                        bindPush();

                        //第三方登录
                        saveLocal(ISUSERNAMELOGIN, true);

                        Intent intent2 = new Intent(LoginActivity.this, MainActivity.class);

                        saveLoginInfo(vo1);
                        startActivity(intent2);
                        finish();
                    } else if (result.equals("error")) {
                        App.showToast(getString(R.string.LoginViewLanguage8));
                    }
                    break;
                case 4:
                    // A null or empty "content" hides the marquee; otherwise it shows the text.
                    String lastContent = intent.getStringExtra("content");
                    if (TextUtils.isEmpty(lastContent)) {
                        mqv.setVisibility(View.GONE);
                    } else {
                        mqv.setVisibility(View.VISIBLE);
                        mqv.setContent(lastContent);
                    }
                    break;
            }
        }
    };

    /**
     * When the static session is unset, it is rebuilt from preferences, whose defaults are "" and
     * 0.
     */
    public static String getLoginToken() {
        if (loginResponseVo == null) {
            getLoginResponseVo();
        }
        return loginResponseVo.getToken();
    }

    public static long getLoginId() {
        if (loginResponseVo == null) {
            getLoginResponseVo();
        }
        return loginResponseVo.getId();
    }

    /**
     * Always rebuilds from preferences and overwrites the static field, even when a session is
     * already held.
     */
    public static UserLoginResponseVo getLoginResponseVo() {
        loginResponseVo = new UserLoginResponseVo(getLocalIdAndTime()[0],
                getLocalHttpTokenAndKey()[0],
                getLocalHttpTokenAndKey()[1],
                getLocalIdAndTime()[1]);
        return loginResponseVo;
    }

    /**
     * Blocks repeat submissions while a request is pending. Only showResult resets it; a
     * successful login finishes the activity instead.
     */
    private boolean hasClickLoginButton = false;

    /**
     * Checks that both fields are filled, sets the guard, starts the 30 s timeout, then submits.
     * The reply arrives as action index 0 in mReceiver.
     */
    private void handlerLogin() {
        if (TextUtils.isEmpty(etCount.getText())) {
            App.showToast(getString(R.string.LoginViewLanguage5));
            return;
        }
        if (TextUtils.isEmpty(etPwd.getText())) {
            App.showToast(getString(R.string.LoginViewLanguage6));
            return;
        }

        if (hasClickLoginButton) {
            return;
        }
        hasClickLoginButton = true;
        initTimeout();
        WXDoorbellAPI.getAPIInstance().userNameLogin(etCount.getText().toString(), etPwd.getText().toString());
    }

    /**
     * Removes any pending timeout before cancelling the dialog, so a reply that beats the timeout
     * is not followed by a timeout toast.
     */
    private void cancelTimeout() {
        handler.removeMessages(TAG_LOGIN_TIMEOUT);
        try {
            if (waitDialog != null) {
                waitDialog.cancel();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelTimeout: error");
        }
    }

    /**
     * The dialog must be shown before the delayed timeout can cancel it.
     */
    private void initTimeout() {
        showWaitDialog();
        handler.sendEmptyMessageDelayed(TAG_LOGIN_TIMEOUT, timeoutMs);
    }

    /**
     * The content view is set after show() so the custom layout replaces the content AlertDialog
     * installs when it is first shown.
     */
    private void showWaitDialog() {
        waitDialog = new AlertDialog.Builder(this, R.style.StyleUnDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_normal, null);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        waitDialog.setContentView(view);
    }

    private void showWXUser(WXUserInfo info) {
        if (info == null) {
            return;
        }
        // Only the nickname is shown, in the account field; a null info changes nothing.
        etCount.setText(info.getNickname());
    }

    /**
     * The bitmap is written on a new thread to keep file I/O off the main thread. IOException is
     * only printed.
     */
    private void saveImage(final Bitmap bmp, final String root, final String imageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.saveImage(bmp, root, imageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_region:
                if (serverSelectUtils == null) {
                    serverSelectUtils = new ServerSelectUtils(this);
                }
                // Same region handling as the first-run dialog, but with no dismiss listener, so
                // closing it has no further effect.
                serverSelectUtils.showFilterDialog(new ServerSelectUtils.OnDialogCallback() {
                    @Override
                    public void onOkCallback(NetApi netApi) {
                        if (netApi.getNameId() == 0) {
                            tvRegion.setText(netApi.getNetHost());
                        } else {

                            tvRegion.setText(getString(netApi.getNameId()));
                        }
                        String psd = dataBase.getPsdByAccount(etCount.getText().toString().trim());
                        etPwd.setText(psd);
                    }
                }, null);

                break;
            case R.id.tv_register_new_count:
                // Proceeds directly only when checkArea returns true; otherwise its confirm dialog
                // opens registration.
                if (checkArea(3)) {
                    startActivityForResult(new Intent(LoginActivity.this, NewRegisterActivity.class), REQUEST_CODE_REGISTER);
                }
                break;
            case R.id.tv_agreement:

                // Tapping the agreement text toggles the remember box.
                cbRemember.setChecked(!cbRemember.isChecked());
                break;
            case R.id.btn_login:
                if (checkArea(0)) {
                    handlerLogin();
                }
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this, NewForgetActivity.class));
                break;
            case R.id.ll_view_password:
                // Switches between clear and masked password, and puts the cursor back at the end
                // after the transformation change.
                isViewPsd = !isViewPsd;
                if (isViewPsd) {
                    ivViewPassword.setBackgroundResource(R.mipmap.ic_password_view);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                    etPwd.setSelection(etPwd.getText().toString().length());

                } else {

                    ivViewPassword.setBackgroundResource(R.mipmap.ic_password_gone);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 显示密码为星号
                    etPwd.setSelection(etPwd.getText().toString().length());
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful registration, the returned user name fills the account field and the
        // password is cleared. An empty or missing name changes nothing.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            String name = data.getStringExtra("user");
            if (!(TextUtils.isEmpty(name))) {
                etCount.setText(name);
                etPwd.setText("");
            }
        }
    }

    private IntentFilter getFilter() {
        // These five actions match the cases in mReceiver, and broadcasts with other actions are
        // never delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_USER_NAME_LOGIN_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_WX_LOGIN_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_FACEBOOK_LOGIN_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GOOGLE_LOGIN_RESPONSE");
        intentFilter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_SERVER_NOTIFICATION_RESPONSE");
        return intentFilter;
    }

    /**
     * Any shown result re-enables login by clearing hasClickLoginButton.
     */
    private void showResult(String s) {
        hasClickLoginButton = false;
        App.showToast(s);
    }

    /**
     * Records the locale as language-country, for example "en-US", which loginLocalCount compares
     * on the next start. Call and notify tokens are bound only when the push service already holds
     * a non-empty token.
     */
    private void bindPush() {
        SharedPreferences.Editor editor = preferences.edit();
        Locale locale = Locale.getDefault();
        editor.putString("local_language", locale.getLanguage() + "-" + locale.getCountry());
        editor.apply();
        if (!TextUtils.isEmpty(SSLPushService.getToken())) {
            String callToken = SSLPushService.getToken();
            LogUtils.d(TAG, "bindPush: " + callToken);
            WXDoorbellAPI.getAPIInstance().bindCallPushToken(callToken, PushManager.getOsToken(App.getInstance()));
            WXDoorbellAPI.getAPIInstance().bindNotifyPushToken(callToken, PushManager.getOsToken(App.getInstance()));

        } else {
            LogUtils.e(TAG, "bindPush: no_push_token");
        }
    }

    /**
     * Stores the same session fields as the user-name path, plus the account field text under
     * USER_NAME.
     */
    private void saveLoginInfo(UserLoginResponseVo vo) {
        saveLocal(USER_NAME, etCount.getText().toString());
        saveLocal(HTTP_ACCESS_TOKEN, vo.getToken());
        saveLocal(HTTP_TOKEN_REFRESH_KEY, vo.getRefresh_key());
        saveLocal(HTTP_TOKEN_ID, vo.getId());
        saveLocal(HTTP_TOKEN_TIME, vo.getTime());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a touch that reaches the activity itself, the keyboard hides; the null checks cover
        // the case where no view has focus.
        InputMethodManager im = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
