/*
 * Downloads a device-recorded video for one MessageEntity at a time through a process-wide
 * singleton. downLoadVideo records the entity, reports onLoading and posts a delayed token request
 * on a main-looper Handler. The token reply creates an AvClient; when the client opens, it sends a
 * download request and arms an inactivity timeout. Each file-progress command restarts that
 * timeout and goes to handlerFileResp, which reports progress or success, or closes the download.
 * The entity, client and callback fields are shared by all these paths, and closeClient tears down
 * by cancelling pending messages, shutting the client and clearing entity and client.
 */
package com.dalmevan.dalmevan.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.FileVo;
import com.dalmevan.dalmevan.model.LiveTokenVo;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.widget.PlaybackView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * 设备端录制视频下载
 */
public class DeviceVideoDownloadManager {

    /**
     * Must be volatile for double-checked locking, so a thread that skips the lock never sees a
     * half-constructed instance.
     */
    private static volatile DeviceVideoDownloadManager sInstance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static DeviceVideoDownloadManager getInstance(){
        if(sInstance == null){
            synchronized (DeviceVideoDownloadManager.class){
                if(sInstance == null){
                    sInstance = new DeviceVideoDownloadManager();
                }
            }
        }

        return sInstance;
    }

    private DeviceVideoDownloadManager(){}

    /**
     * 当前正在下载的数据
     */
    private MessageEntity entity = null;
    /**
     * Inactivity window of 15 000 ms. It restarts on every progress command, and if it runs out
     * the timeout message closes the client.
     */
    private int downloadTimeoutMs = 15 * 1000;
    private AvClient client;
    /**
     * What-codes for the delayed messages posted to handler; closeClient removes all three.
     */
    private static final int TAG_DOWNLOAD_TIMEOUT = 0, TAG_DEVICE_OFFLINE = 1, TAG_GET_TOKEN = 2;
    /**
     * Bound to the main looper, so timeout, offline and delayed token handling all run on the UI
     * thread, where toasts can be shown.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case TAG_DOWNLOAD_TIMEOUT:
                    closeClient();
                    //当前设备视频下载超时
                    App.showToast(App.getInstance().getString(R.string.tips15));
                    break;
                // Posted 1500 ms after the client fails to open. A 10002 command or closeClient
                // removes it before it fires.
                case TAG_DEVICE_OFFLINE:
                    closeClient();
                    App.showToast(App.getInstance().getString(R.string.LiveViewLanguage12));
                    break;
                case TAG_GET_TOKEN:
                    // Reads the field at fire time; closeClient clears entity and removes this
                    // message, so it never fires after a close.
                    requestToken(entity.getUid());
                    break;
            }
            return false;
        }
    });

    public interface DownloadCallback{

        /**
         * 当前数据下载成功
         * @param entity
         * @param filePath
         */
        void onLoadSuccess(MessageEntity entity,String filePath);

        /**
         * 当前数据下载过程中回调
         * @param entity
         */
        void onLoading(MessageEntity entity);

        /**
         * 客户端关闭的回调
         */
        void onClientClose(MessageEntity entity);

        /**
         * 当前设备的电量过低
         */
        void onDeviceLowPower(MessageEntity entity);
    }

    /**
     * Only one listener is held; calling initCallback again replaces the previous one.
     */
    private DownloadCallback callback;

    public void initCallback(DownloadCallback callback){
        this.callback = callback;
    }

    /**
     * Returns the entity being downloaded, or null once closeClient has run.
     */
    public MessageEntity getLoadingMessage(){
        return entity;
    }

    /**
     * Reads the scale from the client's downloadMessage while a client exists, otherwise from
     * entity. Any exception, such as no entity being set, yields 0.
     */
    public float getDownloadScale(){
        try {
            return client == null ? entity.getMediaVo().getScale() : client.downloadMessage.getMediaVo().getScale();
        }catch (Exception e){
            return 0F;
        }
    }

    /**
     * 下载数据
     * @param entity
     */
    public void downLoadVideo(MessageEntity entity){

        if(entity == null){
            System.out.println("下载数据不能为空");
            return;
        }

        // With the same id as the current download, a pending TAG_GET_TOKEN means a second tap
        // inside the 600 ms delay, which is ignored. Otherwise a repeated tap pauses by closing. A
        // different id closes the current download before switching.
        if(this.entity != null){
            //将当前的数据和之前的数据对比
            if(this.entity.getId() == entity.getId()){
                //通过当前数据和之前的数据id作比较，如果是和之前的数据相同，需要认为是重复点击操作
                if(handler.hasMessages(TAG_GET_TOKEN)){
                    System.out.println("重复点击，不作处理");
                    return;
                }
                //暂停下载
                closeClient();
                System.out.println("当前下载的数据和之前下载的数据一样，暂停下载");
                return;
            }

            // closeClient clears this.entity, so the new entity is assigned afterwards.
            closeClient();
        }

        //不相同的情况下--之前有下载数据更新本地数据即可
        this.entity = entity;

        // The entity stays recorded here, but without a MediaVo no token request is posted, so no
        // download starts.
        if(this.entity.getMediaVo() == null){
            System.out.println("下载数据的MediaVo不能为空");
            return;
        }

        if(client != null)closeClient();

        // Reported before the token arrives so the caller can show a loading state at once.
        if(callback != null)callback.onLoading(entity);

        //延时获取Token，之后创建Client客户端
        handler.sendEmptyMessageDelayed(TAG_GET_TOKEN, 600);
    }

    /**
     * Captures the entity at request time. onNext drops the reply if another download started or
     * this one closed meanwhile, so a stale token never opens a client.
     */
    private void requestToken(String uid){
        final MessageEntity requested = entity;
        WXDoorbellAPI.getAPIInstance().getLiveToken(uid, new Observer<LiveTokenVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LiveTokenVo liveTokenVo) {
                if(entity != requested)return;
                String token = liveTokenVo.getToken();
                createClient(token);
            }

            @Override
            public void onError(Throwable e) {
                App.showToast(App.getInstance().getString(R.string.tv_tip_get_token_failed));
                entity = null;
                closeClient();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 创建客户端
     * @param token
     */
    private void createClient(String token){
        // The client is built for whatever entity is current when the token arrives. Its callback
        // routes device commands and the open result.
        client = new AvClient(entity, token, new AvClient.AvClientCallback() {
            @Override
            public void commandCallback(String token, int command, byte[] bData, Object payLoad) {
                switch (command){
                    case 27:
                        closeClient();
                        break;

                    // Only a null bData is treated as low power. Any payload returns with no
                    // action.
                    case 115:

                        if(bData != null){
                            return;
                        }

                        //当前设备的电量过低
                        closeClient();
                        if(callback != null)callback.onDeviceLowPower(entity);
                        break;

                    // Restarting the timeout here makes it measure silence between progress
                    // packets, not total download time. A null payload reaches handlerFileResp,
                    // which ignores it.
                    case 127:
                        //下载文件的回调，重置超时
                        handler.removeMessages(TAG_DOWNLOAD_TIMEOUT);
                        handler.sendEmptyMessageDelayed(TAG_DOWNLOAD_TIMEOUT, downloadTimeoutMs);

                        //处理返回的数据
                        FileVo fileVo = null;
                        if(payLoad != null)fileVo = (FileVo) payLoad;
                        handlerFileResp(fileVo);
                        break;

                    case 153:
                        // Only a first byte equal to 2 disconnects. Other values and empty data
                        // are ignored.
                        if(bData != null && bData.length > 0 && (bData[0] & 0xFF) == 2){
                            //设备繁忙，断开连接
                            App.showToast(App.getInstance().getString(R.string.LiveViewLanguage54));
                            closeClient();
                        }
                        break;

                    // Cancels any pending offline message. It then reads "username" from the JSON
                    // in bData and looks up a display name, and that lookup ends in the toast and
                    // close.
                    case 10002:
                        handler.removeMessages(TAG_DEVICE_OFFLINE);
                        //解析result，得到username ，调用API获取当前用户的nickName
                        String username = (String) AvClient.getJsonObject(new String(bData),"username","");
                        //显示用户中断当前下载的提示 -- 调用获取用户nickName接口
                        getNickNameByUsername(username);
                        break;
                }
            }

            @Override
            public void clientResultCallBack(String token, int result) {
                // A non-negative result means the client opened. The request covers the entity's
                // start and end time and media size, with the last PlaybackVo argument fixed at 0.
                // A negative result posts the offline message for 1500 ms later.
                if (result >= 0) {
                    //client 开启成功
                    //构建vo对象，进行文件请求操作
                    long startTime = entity.getStarttime();
                    long endTime = entity.getEndtime();
                    long fileSize = entity.getMediaVo().getSize();
                    PlaybackView.PlaybackVo playbackVo = new PlaybackView.PlaybackVo(startTime, endTime, fileSize, (byte) 0);
                    System.out.println("创建成功");
                    client.requestDownload(playbackVo);
                    handler.sendEmptyMessageDelayed(TAG_DOWNLOAD_TIMEOUT, downloadTimeoutMs);
                } else {
                    //client 开启失败，1500Ms之后判定当前设备离线
                    handler.sendEmptyMessageDelayed(TAG_DEVICE_OFFLINE, 1500);
                }

                // Reported on both outcomes so the caller refreshes its loading state.
                if(callback != null)callback.onLoading(entity);

            }
        });
    }

    /**
     * A total size of 0 closes. An offset equal to the total means complete. Anything else is
     * progress, e.g. total 1000 with offset 400 reports onLoading, and offset 1000 triggers
     * success.
     */
    private void handlerFileResp(FileVo fileVo){
        if(fileVo == null)return;

        if(fileVo.getTotalSize() == 0){
            //总大小为0，数据异常 -- 做关闭处理
            closeClient();

        }else  if(fileVo.getTotalSize() == fileVo.getOffset()){

            //数据下载成功-弹窗提醒
            App.showToast(App.getInstance().getString(R.string.LiveViewLanguage52));
            //通知系统媒体文件更新
            App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + entity.getMediaVo().getPath())));

            //判断列表空指针问题
            if(callback != null && entity != null && entity.getMediaVo() != null)callback.onLoadSuccess(entity,entity.getMediaVo().getPath());

            // Runs after onLoadSuccess because closeClient clears entity, which the success
            // callback reads.
            closeClient();

        } else {

            //下载过程中的回调
            if(callback != null)callback.onLoading(entity);

        }

    }

    /**
     * Falls back to the raw username when the lookup fails or gives no alias. An "invalid token"
     * error logs out instead of showing the toast.
     */
    private void getNickNameByUsername(String username){
        WXDoorbellAPI.getAPIInstance().getNickNameByUsername(username, new Observer<List<Map<String, String>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Map<String, String>> maps) {

                String nickName = username;
                // Only the first map in the result is checked for an "alias" key.
                if(maps != null && maps.size() > 0 && maps.get(0).containsKey("alias")){
                    nickName = maps.get(0).get("alias");
                }

                showOnLineUserName(nickName);
            }

            @Override
            public void onError(Throwable e) {
                if("invalid token".equals(WXDoorbellAPI.getAPIInstance().getFailedMessage(e))){
                    //登录无效 跳转登录
                    App.getInstance().logout();
                    return;
                }
                
                showOnLineUserName(username);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Closes the download, then shows the formatted message with the name.
     */
    private void showOnLineUserName(String nickName){
        closeClient();
        App.showToast(String.format(App.getInstance().getString(R.string.LiveViewLanguage6), nickName));
    }



    /**
     * Notifies the callback first, while entity is still set. Removing all three message codes
     * means no delayed timeout, offline or token step fires after a close. Before shutting the
     * client it sends command 21 with a single zero byte. With nothing active, it just notifies
     * with null and clears empty fields.
     */
    public void closeClient(){
        if(callback != null)callback.onClientClose(entity);

        handler.removeMessages(TAG_DOWNLOAD_TIMEOUT);
        handler.removeMessages(TAG_DEVICE_OFFLINE);
        handler.removeMessages(TAG_GET_TOKEN);
        if(client != null){
            //关闭下载的指令
            client.send(21,new byte[1],0);
            client.closeClient();
        }
        client = null;
        entity = null;
    }
}
