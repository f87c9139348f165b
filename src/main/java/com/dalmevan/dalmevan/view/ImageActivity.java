/*
 * Shows full-screen message images in a swipeable pager. The images come either from one local
 * file passed as a path or from a serialized list of messages opened at a given position. initView
 * and initData fill the shared list and choose the start page. Every later page change runs
 * through handlerSelectedImage, which keeps the position field, the counter text and the save file
 * name in step. A long press on a page, or onMore, opens a bottom dialog whose buttons share or
 * save the drawable being shown. The inner adapter builds pages on demand through loadImage and
 * remembers the primary page for onMore.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.MediaVo;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message.MsgPara;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.widget.NoScrollViewPager;
import com.dalmevan.dalmevan.widget.ScaleView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图片浏览Activity，可以滑动查看前后图片
 */
public class ImageActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, ScaleView.LongClickListener {
    private String TAG = "ImageActivity>>";
    private ImageAdapter adapter;
    /**
     * Backing data for the adapter: getCount and loadImage read it directly, so every change must
     * be followed by notifyDataSetChanged.
     */
    public ArrayList<MessageEntity> list = new ArrayList<>();  //用于显示图片
    private TextView tvCount;         //img count
    private NoScrollViewPager vpImage;//图片
    private AlertDialog alertDialog;
    /**
     * Index of the page being shown. It comes from saved state or the intent, is updated by
     * handlerSelectedImage, and is written back in onSaveInstanceState so a recreated activity
     * reopens on the same page.
     */
    private int p;                    //记录点击的哪张图
    private Vibrator vibrator;
    private boolean isLocal = false;  //是否展示本地path图片
    private String path;              //本地图片path
    private boolean isFinishActivity = false;
    /**
     * -1 means no custom error image was passed, and loadImage then falls back to img_load_failed.
     */
    private int defaultErrorImageID = -1;
    /**
     * File name used by saveImage. It stays empty until handlerSelectedImage runs, which never
     * happens in local-path mode.
     */
    private String imageName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image);
        // initView must run first because initData calls notifyDataSetChanged and setCurrentItem
        // on the adapter and pager it creates.
        initView();
        initEvent();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {    //activity销毁时，关闭分享与保存的dialog
            alertDialog.dismiss();
        }
        // Cleared so a later onDestroy or onSaveInstanceState does not dismiss a dialog that has
        // already gone.
        alertDialog = null;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        vpImage = (NoScrollViewPager) findViewById(R.id.vp_image);
        tvCount = (TextView) findViewById(R.id.tv_count);
        adapter = new ImageAdapter();
        vpImage.setAdapter(adapter);
        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        vpImage.addOnPageChangeListener(this);
        tvCount.setOnClickListener(this);
    }

    /**
     * 处理传过来的数据
     */
    private void initData(Bundle savedInstanceState) {
        // The saved position wins over the intent extra, so after recreation the user returns to
        // the page last viewed rather than the page first opened.
        if (savedInstanceState != null) {
            p = savedInstanceState.getInt("position");
        } else {
            // -1 when the extra is absent. With no EXTRA_PATH either, neither branch below runs
            // and the pager stays empty.
            p = getIntent().getIntExtra("position", -1);
        }
        defaultErrorImageID = getIntent().getIntExtra("defaultErrorImageID", -1);
        path = getIntent().getStringExtra("EXTRA_PATH");
        // A non-empty path takes priority over the images list and is wrapped in a single
        // MessageEntity, giving exactly one page. The counter and imageName are not set in this
        // branch.
        if (!TextUtils.isEmpty(path)) {
            isLocal = true;
            list.clear();
            MessageEntity vo = new MessageEntity();
            vo.setImgUrl(path);
            list.add(vo);
            adapter.notifyDataSetChanged();
        } else if (p != -1) {
            // 获取数据
            List<MessageEntity> datas = (List<MessageEntity>) getIntent().getSerializableExtra("images");
            list.addAll(datas);
            //默认展示第p个图片
            if (p < 0 || list == null || list.size() <= p) {
                finish();
                return;
            }
            // The counter is 1-based: p = 0 of 5 images shows "1/5".
            tvCount.setText(p + 1 + "/" + list.size());
            adapter.notifyDataSetChanged();
            vpImage.setCurrentItem(p);
            // Called directly rather than relying on onPageSelected for the initial page, so
            // imageName and the counter are set from the start.
            handlerSelectedImage(p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed, so a tap on empty area
        // closes the viewer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  //判断是否是点击退出图片的
            this.finish();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.e(TAG, "onPageSelected: " + position + ">>");
        vpImage.setTag(position);
        handlerSelectedImage(position);
    }

    private void handlerSelectedImage(int position) {
        // Invalid positions are ignored, and p, the counter and imageName keep their previous
        // values.
        if (position < 0 || list == null || list.size() <= position) {
            return;
        }
        //获取该图片的uid与time来生成图片名称进行保存
        MessageEntity vo = list.get(position);
        imageName = MediaVo.nameFormat(vo.getUid(), vo.getTime_stamp(), ".png");
        // Stored here so onSaveInstanceState always saves the latest page.
        p = position;
        tvCount.setText(p + 1 + "/" + list.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_count:
                isFinishActivity = true;
                finish();
                break;
        }
    }

    /**
     * Opens the same dialog as a long press, using the page the adapter last made primary. It does
     * nothing if no page is primary yet or if that page's root is not a RelativeLayout.
     */
    public void onMore(View view) {
        View currentView = adapter.getCurrentView();
        if (!(currentView instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout rlImages = (RelativeLayout) adapter.getCurrentView();
        View imageView = rlImages.findViewById(R.id.iv_event);
        if (imageView instanceof ScaleView) {
            onLongClick((ScaleView) imageView);
        }
    }

    @Override
    public void onLongClick(ScaleView imageView) {
        showShareAndSaveImageDialog(imageView.getDrawable());         //长按图片进行保存
        vibrate();//震动
    }

    /**
     * 震动100ms
     */
    private void vibrate() {
        vibrator.vibrate(100);
    }

    /**
     * 长按图片显示点击选项
     */
    private void showShareAndSaveImageDialog(final Drawable drawable) {
        // A new dialog is built for every press. It is kept in alertDialog at the end so onDestroy
        // and onSaveInstanceState can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_and_save_image, null);
        TextView tvShare = (TextView) view.findViewById(R.id.btn_share);
        TextView tvSave = (TextView) view.findViewById(R.id.btn_save);
        TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        // Each button carries the dialog as its tag, but only the cancel listener reads the tag
        // back.
        tvShare.setTag(dialog);
        tvSave.setTag(dialog);
        tvCancel.setTag(dialog);
        if (isLocal) {
            tvSave.setVisibility(View.GONE); //如果是本地图片，不提供保存选项
        }
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is converted and written to a file before the dialog closes.
                shareImage(drawable);
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLocal) {
                    Utils.shareMsg(ImageActivity.this, getString(R.string.HistoryViewLanguage40),
                            getString(R.string.ShareManagerLanguage4), getString(R.string.ShareManagerLanguage4), path);
                } else {
                    saveImage(drawable);   //保存图片
                }
                dialog.cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = (AlertDialog) v.getTag();
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves key handling, such as back closing the dialog, to the
                // default behaviour.
                return false;
            }
        });
        // Window attributes are changed only after show(). The content view is also set
        // afterwards, since AlertDialog installs its own content when first shown.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        // Full display width, so together with bottom gravity the dialog appears as a bottom
        // sheet.
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.Anim_bottom_dialog);
        dialog.setContentView(view);
        alertDialog = dialog;
    }

    /**
     * 保存图片
     */
    private void saveImage(Drawable drawable) {
        // The toast shows this folder after the save attempt, whether or not Utils.saveImage
        // threw.
        String path = MediaVo.folder();  //获取保存路径
        Bitmap bitmap;
        try {
            // If the drawable cannot be converted, the method returns with no file and no toast.
            bitmap = Utils.drawableToBitmap(drawable);
        } catch (Exception e) {
            return;
        }
        try {
            Utils.saveImage(bitmap, path, imageName);  //生成对应图片名称进行保存图片
        } catch (IOException e) {
            e.printStackTrace();
        }
        App.showToast(path);
    }

    /**
     * 图片的分享
     */
    private void shareImage(Drawable drawable) {
        Bitmap bitmap;
        try {
            bitmap = Utils.drawableToBitmap(drawable);
        } catch (Exception e) {
            return;
        }
        // The share folder is created if missing and otherwise emptied, so only the most recent
        // shared image remains in it.
        String shareImagePath = FileManager.getShareImagePath();
        File shareImageFile = new File(shareImagePath);
        if (!shareImageFile.exists()) {
            shareImageFile.mkdirs();
        } else if (shareImageFile.isDirectory()) {
            File[] listFiles = shareImageFile.listFiles();
            for (File file : listFiles) {
                file.delete();
            }
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The name has second precision, in the form share_yyyy-MM-dd HH:mm:ss.png.
        String name = "share_" + sf.format(new Date()) + ".png";
        String path = Utils.saveImageAndReturnPath(bitmap, shareImagePath, name);
        Utils.shareMsg(ImageActivity.this, getString(R.string.HistoryViewLanguage40),
                getString(R.string.ShareManagerLanguage4), getString(R.string.ShareManagerLanguage4), path);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 通过glide进行载入图片，规定了对应加载失败显示的图片
     */
    public void loadImage(String url, ImageView image, int position) {
        // A local copy, so the -1 fallback does not overwrite the field.
        int defaultErrorImageID = this.defaultErrorImageID;
        if (defaultErrorImageID == -1) {
            defaultErrorImageID = R.mipmap.img_load_failed;
        }
        // Entries with no type use the activity-wide error image. Typed entries take their error
        // image from MessageEntity.getErrorIdAndTextId. Both load at source resolution instead of
        // fitting the view size.
        if (list.get(position).getType() == null) {
            RequestOptions options2 = new RequestOptions()
                    .error(defaultErrorImageID)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Glide.with(this).load(url).apply(options2).into(image);
        } else {
            MsgPara msgPara = MessageEntity.getErrorIdAndTextId(list.get(position));
            RequestOptions options1 = new RequestOptions()//加载失败时显示对应的图片
                    .error(msgPara.imageErrorId)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Glide.with(this).load(url).apply(options1).into(image);
        }

    }

    private class ImageAdapter extends PagerAdapter {
        private View currentView;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A failed removal is only logged, so paging carries on.
            try {
                container.removeView((View) object);
            } catch (Exception e) {
                LogUtils.d(TAG, "destroyItem: error");
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Updated each time the pager marks a page primary. onMore reads it to find the
            // visible page.
            currentView = (View) object;
        }

        public View getCurrentView() {
            return currentView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added to the container by hand, which destroyItem
            // later undoes.
            View view = LayoutInflater.from(ImageActivity.this).inflate(R.layout.item_activity_image_view_pager, null);
            ScaleView image = (ScaleView) view.findViewById(R.id.iv_event);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
            loadImage(list.get(position).getImgUrl(), image, position);
            container.addView(view);
            // The long-press listener routes to onLongClick, which opens the share/save dialog for
            // this page's drawable.
            image.setLongClickListener(ImageActivity.this);
            return view;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page index is saved so initData can restore it. The dialog is dismissed so it is not
        // left open across recreation.
        outState.putInt("position", p);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
