/*
 * Shows the user's account, phone or email, avatar and a QR code built from a UserVo passed in the
 * "UserVo" extra, and closes the screen if that extra is not a UserVo. The avatar is loaded with
 * Glide. Whether it loads or fails, in which case a default head image is used, encodeQRCode is
 * posted to the QR view so it runs once layout has given the parent a width. The code is drawn as
 * a square of that width, and the oval-cropped avatar is passed to EncodingUtils along with the
 * content.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.renvovio.libscan.encoding.EncodingUtils;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.QRCodeVo;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.utils.ImageUtils;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.widget.RoundedImageView;

public class MyQrcodeActivity extends Activity implements View.OnClickListener {

    private String TAG = "MyQrcodeActivity>>";
    private TextView tvTitle, tvAccount, tvEmail;
    private Button btnBack;
    private ImageView ivQrcode;
    private RoundedImageView ivHead;

    private UserVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.UserInfoViewLanguage11);
        ivHead = (RoundedImageView) findViewById(R.id.iv_head);
        btnBack = (Button) findViewById(R.id.btn_back);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        Object obj = getIntent().getSerializableExtra("UserVo");
        if (obj instanceof UserVo) {
            vo = (UserVo) obj;
            LogUtils.d(TAG, "" + new Gson().toJson(vo));

            tvAccount.setText(vo.getAccount());
            // Shows the email when there is one, otherwise the phone; the label is hidden when
            // both are empty.
            String email = getEmail(vo);
            if (TextUtils.isEmpty(email)) {
                tvEmail.setVisibility(View.GONE);
            } else {
                tvEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(email);
            }

            // Both listener callbacks return false, so Glide still hands the result to the target.
            // A failed load sets the default head and still builds the code.
            Glide.with(this).asBitmap().load(vo.getAvatar()).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    ivHead.setImageResource(R.mipmap.ic_head_normal);
                    ivQrcode.post(new Runnable() {
                        @Override
                        public void run() {
                            encodeQRCode();
                        }
                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    ivHead.setImageBitmap(resource);
                    ivQrcode.post(new Runnable() {
                        @Override
                        public void run() {
                            encodeQRCode();
                        }
                    });
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Email takes precedence, and the phone is kept only when the email is empty. For example, a
     * phone with email "" returns the phone, and both empty returns "".
     */
    private String getEmail(UserVo vo) {
        String email = "";
        if (!TextUtils.isEmpty(vo.getPhone())) {
            email = vo.getPhone();
        }
        if (!TextUtils.isEmpty(vo.getEmail())) {
            email = vo.getEmail();
        }
        return email;
    }

    private void encodeQRCode() {
        if (vo == null) {
            return;
        }
        LinearLayout.LayoutParams params;
        // Runs from a post, after layout, so the parent's width is set; that width sizes both the
        // view and the bitmap as a square.
        View parent = (View) ivQrcode.getParent();
        int width = parent.getWidth();
        params = new LinearLayout.LayoutParams(width, width);
        ivQrcode.setLayoutParams(params);
        String content = QRCodeVo.encode(1000, QRCodeVo.UserData(vo));
        LogUtils.d(TAG, "encodeQRCode: " + width);
        // Uses whatever ivHead holds at this point: the loaded avatar, or the default head set in
        // onLoadFailed.
        Bitmap bitmap = EncodingUtils.createQRCode(content, width, width, 3, ImageUtils.getOvalBitmap(ImageUtils.drawableToBitmap(ivHead.getDrawable())));
        ivQrcode.setImageBitmap(bitmap);
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
