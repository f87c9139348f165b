/*
 * Shared base for the registration fragments: it handles the server's reply to a verification-code
 * request, checks the account, password and code fields, runs a 60-second resend countdown on the
 * code button, and turns text marked with $ signs into tappable links. The registration flow is
 * dataCheck, which shows a wait dialog and hands the trimmed values to doAfterDataChecked. That
 * dialog stays up until onRegisterFinish is called. The countdown state in timer and limitTime is
 * shared by startTimer and cancelTimer, so only one countdown should run at a time.
 */
package com.dalmevan.dalmevan.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.RegisterVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseFragment extends Fragment implements NewRegisterActivity.OnRegisterFinishInterface {
    protected static int TYPE_PHONE_REGISTER = 0;
    protected static int TYPE_EMAIL_REGISTER = 1;
    protected RegisterVo registerVo;
    protected Timer timer;
    protected int limitTime = 60;
    private AlertDialog waitDialog;

    /**
     * The button is made clickable again before the message is read, so every reply lets the user
     * retry, even one with no message. A "success" reply then starts the countdown, which disables
     * the button again. Any unrecognised message shows a phone or email error, depending on type.
     */
    protected void handlerAccountCodeResp(Intent intent, Button btnCaptcha, int type) {
        btnCaptcha.setClickable(true);
        String message = intent.getStringExtra("message");
        if (message == null) {
            return;
        }
        switch (message) {
            case "success": {
                App.showToast(getString(R.string.RegisterViewLanguage34));
                startTimer(btnCaptcha);
                break;
            }
            case "error": {
                App.showToast(getString(R.string.tips21));
                break;
            }
            case "phone exist":
            case "being used": {
                App.showToast(getString(R.string.RegisterViewLanguage41));
                break;
            }
            case "not applying": {
                App.showToast(getString(R.string.ForgetViewLanguage15));
                break;
            }
            default: {
                if (type == TYPE_PHONE_REGISTER) {
                    App.showToast(getString(R.string.tips19));

                } else {
                    App.showToast(getString(R.string.tips20));
                }
                break;
            }
        }
    }

    /**
     * Fields are trimmed, then checked in this order: account, password, code. The first failure
     * shows its toast and stops. The password must be 8 to 16 characters after trimming, so
     * "abcdefg" (7) is rejected and a 16-character password passes.
     */
    protected void dataCheck(EditText etCount, EditText etPwd, EditText etCode, int type) {
        String account = etCount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (account.isEmpty()) {
            if (type == TYPE_PHONE_REGISTER) {
                App.showToast(getString(R.string.RegisterViewLanguage10));
            } else {
                App.showToast(getString(R.string.RegisterViewLanguage9));
            }
            return;
        }
        if (pwd.isEmpty()) {
            App.showToast(getString(R.string.RegisterViewLanguage31));
            return;
        }
        if (pwd.length() < 8 || pwd.length() > 16) {
            App.showToast(getString(R.string.RegisterViewLanguage27));
            return;
        }

        if (code.isEmpty()) {
            App.showToast(getString(R.string.ForgetViewLanguage8));
            return;
        }
        // The wait dialog is shown before the hook runs, and nothing here closes it again;
        // onRegisterFinish must be called once the subclass's request completes.
        showWaitDialog();
        doAfterDataChecked(account, pwd, code);
    }

    /**
     * Hook that subclasses override to send the checked values; this default does nothing.
     */
    public void doAfterDataChecked(String account, String pwd, String code) {

    }

    /**
     * Each call resets limitTime to 60 and builds a new Timer. The first tick comes after 1000 ms
     * and the rest follow every 1000 ms, so the label runs 60s, 59s … 0s. At 0 the timer is
     * cancelled and the button is restored.
     */
    protected void startTimer(Button btnCaptch) {
        buttonSet(false, btnCaptch);
        timer = new Timer();
        limitTime = 60;
        btnCaptch.setText(limitTime + "s");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The decrement runs on the Timer's background thread, and the view updates are
                // posted to the main looper, because views may only be touched from the main
                // thread.
                limitTime--;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        btnCaptch.setText(limitTime + "s");
                        if (limitTime <= 0) {
                            cancelTimer();
                            buttonSet(true, btnCaptch);
                            btnCaptch.setText(R.string.RegisterViewLanguage29);
                        }
                    }
                });

            }
        }, 1000, 1000);
    }

    protected void cancelTimer() {
        // A null check covers the case where no countdown was ever started.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Enabled buttons get a fully opaque background (alpha 255) and disabled ones a faded one
     * (110). Buttons without a background only have their clickable flag changed.
     */
    public void buttonSet(boolean isEnbld, Button btEnbld) {
        // 判断使用按钮
        if (isEnbld) {
            btEnbld.setClickable(true);
            if (btEnbld.getBackground() != null) {
                btEnbld.getBackground().setAlpha(255);
            }
        } else {
            btEnbld.setClickable(false);
            if (btEnbld.getBackground() != null) {
                btEnbld.getBackground().setAlpha(110);
            }
        }
    }

    @Override
    public void onRegisterFinish() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * The dialog is built once, on first use, and the same instance is shown again after that. It
     * cannot be dismissed by tapping outside it.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new AlertDialog.Builder(getContext(), R.style.StyleDimDialog).create();//创建对话框
            View v2 = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_normal,
                    null);
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.show();
            // The custom layout is set after show(), because the dialog installs its own layout
            // when first shown and would replace a view set earlier.
            waitDialog.setContentView(v2);//设置布局
        } else {
            waitDialog.show();
        }
    }

    /**
     * Every "$" is removed, and each segment that was between a pair of them becomes a themed,
     * underlined link that opens FeedBackActivity. For example, "Read $Terms$ now" becomes "Read
     * Terms now", with a span over characters 5 to 10. Text with no pairs comes back without
     * spans.
     */
    public SpannableStringBuilder getSpannableStringBuilder(String txt) {
        List<String> capture = getClickTxt(txt);
        String result = txt.replaceAll("\\$", "");
        SpannableStringBuilder builder = new SpannableStringBuilder(result);
        if (capture.size() == 0) {
            return builder;
        }
        for(int i=0;i<capture.size();i++){
            // The span goes on the first place the captured text appears in the cleaned string.
            int index = result.indexOf(capture.get(i));
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), FeedBackActivity.class);
                    intent.putExtra("webUrl", "http://policy.example/yszc");
                    intent.putExtra("type", FeedBackActivity.TYPE_FEEDBACK_OTHER);
                    startActivity(intent);
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getContext().getResources().getColor(R.color.themeColor));
                    ds.setUnderlineText(true);
                }
            }, index, index+capture.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private List<String> getClickTxt(String txt) {
        // The match is non-greedy, so "$a$ and $b$" gives two captures, "a" and "b". A lone
        // unpaired "$" captures nothing, but replaceAll still strips it.
        Pattern pattern = Pattern.compile("\\$(.*?)\\$");
        Matcher matcher = pattern.matcher(txt);
        List<String> result = new ArrayList<>();
        while (matcher.find()) {
            result.add(matcher.group(1));
        }
        return result;
    }
}
