/*
 * Shows the signed-in user's profile header and a menu of account screens, and runs logout. The
 * header is filled from the user object held by App, both when the view is created and whenever a
 * broadcast reports new or reset user info. Becoming visible triggers a user-info request at most
 * once per five seconds. Logout shows a waiting dialog and sends a request through WXDoorbellAPI;
 * the logout response broadcast cancels the dialog and then either logs out locally or shows a
 * toast. The receiver and the view references live only between onCreateView and onDestroyView.
 */
package com.dalmevan.dalmevan.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.NetApi;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public
class MineFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ltUser;
    private LinearLayout ltFriends;
    private LinearLayout ltShare;
    private LinearLayout ltAbout;
    private LinearLayout ltFeedBack;
    private LinearLayout ltExitCount;
    private ImageView    ivHead;
    private TextView     tvName;
    private TextView     tvOtherMsg;
    private LinearLayout ltHelp;

    /**
     * True between registering the receiver in onCreateView and unregistering it in onDestroyView,
     * so the receiver is never unregistered twice.
     */
    private boolean isRegister = false;

    private String TAG = "MineFragment>>";


    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine,container,false);
        ContextCompat.registerReceiver(getActivity(), receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegister =true;
        initView(view);
        initEvent();

        return view;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public
        void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = intent.getStringExtra("message");
            if (action == null)return;
            switch (action){
                // A "success" result with a UserVo extra replaces the stored user and refreshes
                // the header. "invalid token" forces a logout with a message, and any other result
                // is ignored.
                case "com.dalmevan.dalmevan.api.ACTION_GET_USER_INFO_RESPONSE":
                    if ("success".equals(result)){
                        UserVo userVo = (UserVo) intent.getSerializableExtra("UserVo");
                        if (userVo != null) {
                            App.getInstance().setUserVo(userVo);
                            setUserAccount();
                        }
                    }else if ("invalid token".equals(result)){
                        App.getInstance().logout(getActivity(),getString(R.string.LoginViewLanguage9));

                    }

                    break;
                case "com.dalmevan.dalmevan.api.ACTION_LOGOUT_RESPONSE":
                    // This response ends the wait started by exit(), so the dialog is cancelled
                    // whatever the result is.
                    cancelTimeout();
                    // An invalid token ends the local session the same way as success; any other
                    // result keeps the user signed in and shows a toast.
                    if ("success".equals(result)||"invalid token".equals(result)){
                        App.getInstance().logout(getActivity(),"");

                    }else {
                        App.showToast(getString(R.string.tips21));
                    }
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_ON_RESET_USERINFO_SUCCESS":
                    setUserAccount();
                    break;
            }
        }
    };
    
    private IntentFilter getFilter(){
        IntentFilter filter =new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_USER_INFO_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_LOGOUT_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_ON_RESET_USERINFO_SUCCESS");
        return filter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before clear() matters: a broadcast arriving after the views are nulled
        // would make setUserAccount dereference a null TextView.
        if(isRegister){
            getActivity().unregisterReceiver(receiver);
            isRegister = false;
        }
       clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is released here in onDestroy, not in onDestroyView, and the field is cleared
        // so no later call reuses it.
        if (waitDialog != null){
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Wait dialog shown during logout. showWaitDialog replaces it, cancelTimeout closes it, and
     * onDestroy dismisses and drops it.
     */
    public AlertDialog waitDialog;

    private void clear(){
        ltUser = null;
        ltFriends =null;
        ltShare = null;
        ltAbout = null;
        ltFeedBack = null;
        ltExitCount = null;
        ivHead =null;
        tvName = null;
        tvOtherMsg =null;
        ltHelp = null;
    }

    private
    void initView(View view) {
        ltUser = view.findViewById(R.id.lt_user_info);
        ltFriends = view.findViewById(R.id.lt_friends);
        ltShare = view.findViewById(R.id.lt_share);
        ltAbout = view.findViewById(R.id.lt_about);
        ltFeedBack = view.findViewById(R.id.lt_feedback);
        ltExitCount = view.findViewById(R.id.lt_exit_count);
        ivHead = view.findViewById(R.id.iv_head);
        tvName = view.findViewById(R.id.tv_name);
        tvOtherMsg= view.findViewById(R.id.tv_other_msg);
        ltHelp = view.findViewById(R.id.lt_help);
        setUserAccount();
    }

    private void setUserAccount(){
        UserVo userVo = App.getInstance().getUserVo();
        String name = "";
        String other = "";
        if (userVo!= null){
            name = userVo.getAccount();
            other = getAccount(userVo);

            loadUserAvatar(userVo);
        }
        tvName.setText(name);

        // The secondary line shows only when it adds something. For example, account "bob" with no
        // phone or e-mail makes other "bob", equal to name, so it is hidden; once an e-mail is set
        // it shows. With no stored user both strings stay empty and the line is hidden.
        if (TextUtils.isEmpty(other) || other.equals(name)) {
            tvOtherMsg.setVisibility(View.GONE);
        }else {
            tvOtherMsg.setVisibility(View.VISIBLE);
            tvOtherMsg.setText(other);
        }

    }

    // Prefers e-mail, then phone, then account name
    private String getAccount(UserVo userVo){
        // Each later non-empty field overwrites the earlier one, which gives the priority order;
        // if all three are empty the result is "".
        String msg = "";
        if (!TextUtils.isEmpty(userVo.getAccount()))
            msg = userVo.getAccount();

        if (!TextUtils.isEmpty(userVo.getPhone()))
            msg = userVo.getPhone();

        if(!TextUtils.isEmpty(userVo.getEmail()))
            msg = userVo.getEmail();

        return msg;
    }

    private
    void initEvent() {
        ltUser.setOnClickListener(this);
        ltFriends.setOnClickListener(this);
        ltShare.setOnClickListener(this);
        ltAbout.setOnClickListener(this);
        ltExitCount.setOnClickListener(this);
        ltHelp.setOnClickListener(this);
        ltFeedBack.setOnClickListener(this);
    }

    private void loadUserAvatar(UserVo userVo){
        // Nothing loads when the avatar string is empty, so ivHead keeps its layout image.
        // Otherwise Glide crops the image to a circle and shows the default head image while
        // loading and on error.
        if (userVo != null && !TextUtils.isEmpty(userVo.getAvatar())) {
            try {
                Glide.with(this)
                        .load(userVo.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(R.mipmap.ic_head_normal)
                                .error(R.mipmap.ic_head_normal))
                        .into(ivHead);
            }catch (Exception e){
                // Exceptions thrown while starting the load are reported to Bugly as caught
                // exceptions rather than crashing the screen.
                Log.e("test","key  -- "+LoginActivity.getLoginResponseVo().getId());
                CrashReport.postCatchedException(e);
            }
        }
    }

    public void cancelTimeout(){

        // Only a dialog that is showing is cancelled; errors from cancel are logged and swallowed.
        if (waitDialog!= null&&waitDialog.isShowing()){
            try {
                waitDialog.cancel();
            }catch (Exception e){
                LogUtils.e(TAG, "cancelTimeout: " );
            }
        }
    }
    public
    void showWaitDialog(String tips) {
        // Dismissing the previous dialog first keeps at most one wait dialog on screen.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new AlertDialog.Builder(getActivity(),R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login_normal,null);
        TextView tvTips = view.findViewById(R.id.tv_content);
        // An empty tip leaves tvTips at whatever visibility the layout gives it; exit() passes ""
        // for this case.
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        // setContentView is called after show(), so the custom view replaces the content the
        // AlertDialog installs when it is first shown.
        waitDialog.setContentView(view);

    }

    @Override
    public
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.lt_user_info:
                startActivity(new Intent(getActivity(), UserActivity.class));

                break;
            case R.id.lt_friends:
                startActivity(new Intent(getActivity(),FriendsActivity.class));
                break;
            case R.id.lt_share:
                startActivity(new Intent(getActivity(), MyShareActivity.class));
                break;
            case R.id.lt_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.lt_feedback:
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                // Region comes from the service id: 1 gives "usa", 2 gives "eur", and any other
                // value keeps "chn". For example, service id 2 puts region=eur in the help URL,
                // next to the login id and this app's package name.
                String region = "chn";
                int serviceId = NetApi.getServiceId();
                switch (serviceId){
                    case 1:
                        region = "usa";
                        break;
                    case  2:
                        region = "eur";
                        break;

                }
                intent.putExtra("webUrl", String.format(Locale.getDefault(),"http://params.helpdesk.example/help/content.html?userid=%d&bundleid=%s&region=%s",LoginActivity.getLoginId(),getActivity().getPackageName(),region));
                intent.putExtra("type",FeedBackActivity.TYPE_FEEDBACK);
                startActivity(intent);
                break;
            case R.id.lt_help:
                Intent intent1 = new Intent(getActivity(), FeedBackActivity.class);
                intent1.putExtra("webUrl","http://params.helpdesk.example/help/index.html");
                // The title is passed as a string resource id, an int, not as text.
                intent1.putExtra("title",R.string.MyViewLanguage7);
                intent1.putExtra("type",FeedBackActivity.TYPE_FEEDBACK_OTHER);
                startActivity(intent1);
                break;
            case R.id.lt_exit_count:
                exit();
                break;
        }
    }

    private void exit(){
        UserVo userVo = App.getInstance().getUserVo();

        // With no stored user, the logout request is sent with an empty account.
        String account = "";
        if(userVo!= null)
            account = userVo.getAccount();

        // The dialog stays until the ACTION_LOGOUT_RESPONSE broadcast calls cancelTimeout.
        showWaitDialog("");
        WXDoorbellAPI.getAPIInstance().logout(account,LoginActivity.getLoginToken());
    }

    /**
     * Time of the last user-info request in epoch milliseconds; the starting value 0 lets the
     * first visible hint fetch at once.
     */
    private long accessNetworkTime = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Throttle: a request at t=0 s blocks another at t=3 s, but one at t=6 s goes through
        // because 6000 minus 0 exceeds 5000.
        if (isVisibleToUser&&System.currentTimeMillis()-accessNetworkTime>5*1000){
            accessNetworkTime = System.currentTimeMillis();
            WXDoorbellAPI.getAPIInstance().getUserInfo(LoginActivity.getLoginToken());
        }
    }
}
