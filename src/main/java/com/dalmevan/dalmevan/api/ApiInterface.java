/*
 * Declares the Retrofit HTTP endpoints the app calls for accounts, login, devices, sharing,
 * friends and event records. Retrofit builds an implementation from the annotations: @Path
 * arguments fill the {brace} segments, @Query values are appended to the URL, @HeaderMap entries
 * become request headers, and @Body objects are serialized by the instance's converter. Methods
 * returning Call run only when the caller executes or enqueues them. Observable methods need an
 * RxJava call adapter on the Retrofit instance and send their request when subscribed. Relative
 * paths resolve under the base URL, but the two paths that start with a slash resolve from the
 * host root.
 */
package com.dalmevan.dalmevan.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalmevan.dalmevan.apconfig.OnlineVo;
import com.dalmevan.dalmevan.model.AddDeviceResult;
import com.dalmevan.dalmevan.model.LiveTokenVo;
import com.dalmevan.dalmevan.model.NormalNetResultVo;
import com.dalmevan.dalmevan.model.QrCodeConfigVo;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
       //获取设备在线状态
    @GET("v1/api/device/online")
    Observable<List<OnlineVo>>  getDeviceLastOnlineTime2(@HeaderMap Map<String, String> headers, @Query("uid") String uid
            , @Query("online_type")String lamp);

    /**
     * The reply is parsed into a Gson JsonObject, so reading fields and checking their types is
     * left to the caller, as with every Call<JsonObject> and Call<JsonArray> method here.
     */
    @POST("v1/api/app/link")
    Call<JsonObject> recordLiveBroadcasts(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * The long argument, though named uid, fills the {id} segment; only the annotation value
     * decides which placeholder is bound.
     */
    @DELETE("v1/api/user/devices/{id}/event_record")
    Observable<NormalNetResultVo> deleteEventRecord(@HeaderMap Map<String, String> headers
            , @Path("id") long uid);

    //上传离线消息的标签
    @POST("v1/api/users/event/member")
    Observable<NormalNetResultVo> setLockEventRemarks(@HeaderMap Map<String, String> headers, @Body Map<String,Object> params);

    //获取二维码表
    @GET("v1/api/user/device/qr/code/list")
    Observable<List<QrCodeConfigVo>> checkQrCode(@HeaderMap Map<String, String> headers,@Query("user_key") String userKey);

    //设置分享设备的推送
    @PUT("v1/api/device/share/per/{uid}")
    Call<JsonObject> setShareDevicePush(@HeaderMap Map<String, String> headers, @Path("uid") String uid, @Body RequestBody params);

    //获取共享群和设备列表
    @GET("/v1/api/user/all/device/list")
    Call<JsonObject> getDeviceAndShareList(@HeaderMap Map<String, String> headers);

    //登录获取二维码token的
    @POST("v1/api/user/app/qr/code")
    Observable<Map<String,String> > getQrCodeUserKey(@HeaderMap Map<String, String> headers, @Body Map<String,Object> params);

    //转移分享设备
    @POST("v1/api/device/app/transfer")
    Call<JsonObject> transferCall(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    //删除设备
    @DELETE("v1/api/user/device/{id}")
    Call<JsonObject> deleteDevice(@HeaderMap Map<String, String> headers, @Path("id") long id);

    //获取缓存离线消息每个对应的日期的数量
    @POST("v1/api/user/device/event/total/time/stamp")
    Observable<List<MessageDateEntity>> getMessageDateList(@HeaderMap Map<String, String> headers, @Body Map<String,Object> params);

    /**
     * Wrapping the list in Response means a non-2xx reply arrives as a normal emission whose code
     * and error body the caller must check, not as an error event. The map body is serialized by
     * the converter.
     */
    @POST("v1/api/user/choose/event/time/stamp")
    Observable<Response<List<MessageEntity>>> getEventsByTimeStampInterval(@HeaderMap Map<String, String> headers, @Body Map<String,Object> params);

    /**
     * 查询是否有门锁
     **/
    @GET("v1/api/app/door/lock")
    Call<JsonObject> hasLock(@HeaderMap Map<String, String> headers, @Query("uid") String uid);

    /**
     * 修改服务器的用户昵称
     **/
    @PUT("v1/api/user/username")
    Call<JsonObject> renameUserName(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * 修改共享设备名字
     **/
    @PUT("v1/api/device/share/name/{uid}")
    Call<JsonObject> renameShareDevice(@HeaderMap Map<String, String> headers, @Path("uid") String uid, @Body RequestBody params);

    /**
     * 获取导航的广告条
     **/
    @GET("v1/api/user/business/list")
    Call<JsonArray> getGuideInfo(@HeaderMap Map<String, String> headers, @Query("token") String token, @Query("uid") String uid);

    /**
     * 获取服务器公告
     **/
    @GET("v1/api/server/uptime/list")
    Call<JsonArray> getServerNotification(@HeaderMap Map<String, String> headers, @Query("language") String language);

    /**
     * 根据关键字查找用户
     **/
    @GET("v1/api/selecte/share/friend")
    Call<JsonArray> searchUserByName(@HeaderMap Map<String, String> headers, @Query("name") String name);

    /**
     * 添加好友
     **/
    @POST("v1/api/add/share/friend")
    Call<JsonObject> addFriend(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * 设置好友备注
     **/
    @PUT("v1/api/device/share/friend/{id}")
    Call<JsonObject> renameFriendNickName(@HeaderMap Map<String, String> headers, @Path("id") long id, @Body RequestBody params);

    /**
     * 获取可以分享给好友的好友列表
     **/
    @GET("v1/api/shield/share/friend")
    Call<JsonArray> getShareAbleFriendsList(@HeaderMap Map<String, String> headers, @Query("uid") String uid);

    /**
     * 获取自己加别人的好友列表
     **/
    @GET("v1/api/add/share/friend")
    Call<JsonArray> getSelfFriendsList(@HeaderMap Map<String, String> headers);

    /**
     * 获取别人加自己的好友列表
     **/
    @GET("v1/api/add/friend/share")
    Call<JsonArray> getOtherFriendsList(@HeaderMap Map<String, String> headers);

    /**
     * 获取双向好友
     *
     **/
    @GET("v1/api/device/share/friend")
    Call<JsonArray> getBothFriendsList(@HeaderMap Map<String, String> headers);

    /**
     * 同意好友请求
     **/
    @POST("v1/api/device/share/friend")
    Call<JsonObject> agreeAddFriend(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * 删除别人加自己的好友
     **/
    @DELETE("v1/api/add/friend/{id}/friend")
    Call<JsonObject> deleteOtherFriend(@HeaderMap Map<String, String> headers, @Path("id") long id);

    /**
     * 删除自己的好友
     **/
    @DELETE("/v1/api/add/share/friend/{id}")
    Call<JsonObject> deleteSelfFriend(@HeaderMap Map<String, String> headers, @Path("id") long id);

    /**
     * 删除双向好友
     **/
    @DELETE("v1/api/device/share/friend/{id}")
    Call<JsonObject> deleteBothFriend(@HeaderMap Map<String, String> headers, @Path("id") long id);

    /**
     * 通过用户名，设备uid获取好友
     **/
    @GET("v1/api/device/share/device")
    Call<JsonArray> getFriendsByUid(@HeaderMap Map<String, String> headers, @Query("uid") String uid);

    /**
     * 分享设备给好友
     **/
    @POST("v1/api/device/app/share")
    Call<JsonObject> shareDeviceToFriends(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * 获取一个设备的Token
     **/
    @GET("v1/api/share/app/share")
    Call<JsonObject> getShareDeviceToken(@HeaderMap Map<String, String> headers, @Query("duid") String duid);

    /**
     * 获取分享的设备列表
     **/
    @GET("v1/api/device/share/app")
    Call<JsonArray> getShareDeviceList(@HeaderMap Map<String, String> headers);


    /**
     * 上传个人头像
     **/
    @POST("v1/api/user/avatar/logo")
    Call<JsonObject> updateUserAvatar(@HeaderMap Map<String, String> headers, @Body MultipartBody params);

    /**
     * 获取分享分组列表
     **/
    @GET("v1/api/device/app/group/share")
    Call<JsonArray> getShareGroupList(@HeaderMap Map<String, String> headers);

    /**
     * 分享分组重命名
     **/
    @PUT("v1/api/device/share/app/{group}")
    Call<JsonObject> renameShareGroup(@HeaderMap Map<String, String> headers, @Path("group") String group, @Body RequestBody params);

    /**
     * 获取分享分组信息
     **/
    @GET("v1/api/device/share/group")
    Call<JsonArray> getShareGroupInfo(@HeaderMap Map<String, String> headers, @Query("group") String group);

    /**
     * 修改共享设备的共享分组信息
     **/
    @PUT("v1/api/device/share/group/{group_name}")
    Call<JsonObject> modifyShareGroupInfo(@HeaderMap Map<String, String> headers, @Path("group_name") String group_name, @Body RequestBody params);

    /**
     * 删除分享分组
     **/
    @DELETE("v1/api/device/delete/group/share/{group}")
    Call<JsonObject> deleteShareGroup(@HeaderMap Map<String, String> headers, @Path("group") String group);

    /**
     * 退出分享设备
     **/
    @DELETE("v1/api/app/device/share/{uid}")
    Call<JsonObject> exitShareDevice(@HeaderMap Map<String, String> headers, @Path("uid") String uid);

    /**
     * 登出
     **/
    @POST("v1/api/user/logout")
    Call<JsonObject> logout(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * 修改密码
     **/
    @PUT("v1/api/user/password")
    Call<JsonObject> modifyPassword(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * 通过邮箱重置密码
     **/
    @PUT("v1/api/user/email/reset/password")
    Call<JsonObject> modifyPasswordByEmail(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * 邮箱验证码获取
     **/
    @PUT("v1/api/user/passwordcode/email")
    Call<JsonObject> getCodeByEmail(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * Takes no header map, only the baseUrl header; the token and openid travel as query
     * parameters in the URL.
     */
    @GET("sns/userinfo")
    Call<JsonObject> getWxUserInfo(@Header("baseUrl") String baseUrl, @Query("access_token") String access_token, @Query("openid") String openid);

    /**
     * The body is a prebuilt RequestBody, so its media type and content are set by the caller, not
     * by a converter.
     */
    @POST("v1/api/user/weixin/app/login")
    Call<JsonObject> wxLogin(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    @POST("v1/api/user/google/app/login")
    @FormUrlEncoded
    Call<JsonObject> googleLogin(@Header("baseUrl") String baseUrl, @Field("access_token") String access_token);

    @GET("v1/api/user/device")
    Call<JsonArray> getDeviceList(@HeaderMap Map<String, String> headers);

    @GET("v1/api/user/device/event/recode")
    Call<JsonArray> getEventsDate(@HeaderMap Map<String, String> headers);

    /**
     * page and page_number are primitive ints, so both always appear in the query string, even
     * when zero.
     */
    @GET("v1/api/user/device/event/info")
    Call<JsonArray> getEventsByDate(@HeaderMap Map<String, String> headers, @Query("time") String time, @Query("page") int page,
                                    @Query("page_number") int page_number);

    //根据uid获取设备信息
    @GET("v1/api/cloud/user/device/{uid}")
    Call<JsonArray> getDeviceInfoByUid(@HeaderMap Map<String, String> headers, @Path("uid") String uid);

    /**
     * The form fields use the OAuth 2.0 authorization-code token request names. The relative path
     * token resolves against whatever base URL the Retrofit instance was built with.
     */
    @FormUrlEncoded
    @POST("token")
    Call<JsonObject> requestGoogleToken(@HeaderMap Map<String, String> headers, @Field("client_id") String client_id,
                                        @Field("client_secret") String client_secret, @Field("code") String code,
                                        @Field("redirect_uri") String redirect_uri, @Field("grant_type") String grant_type);

    @GET("v1/api/user")
    Call<JsonArray> getUserInfo(@HeaderMap Map<String, String> headers);

    @POST("v1/api/phone/register")
    Call<JsonObject> registerByPhone(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * Sends appid, secret, code and grant_type as query parameters, so all of them are part of the
     * request URL. Only the baseUrl header is attached.
     */
    @GET("sns/oauth2/access_token")
    Call<JsonObject> getWxToken(@Header("baseUrl") String baseUrl, @Query("appid") String appId, @Query("secret") String secret,
                                @Query("code") String code, @Query("grant_type") String grant_type);

    /**
     * PUT on this path; resetPasswordByPhone uses POST on the same path, so the HTTP method alone
     * tells the two requests apart.
     */
    @PUT("v1/api/phone/retrieve")
    Call<JsonObject> requestResetPasswordPhoneCaptcha(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * encoded = true makes Retrofit insert the email value as given, without percent-encoding it,
     * so the caller must pre-encode any characters that need it. The other two query values are
     * encoded normally.
     */
    @GET("v1/api/email/register")
    Call<JsonObject> requestRegisterEmailCaptcha(@HeaderMap Map<String, String> headers, @Query(value = "email", encoded = true) String email,
                                                 @Query("appname") String appName, @Query("language") String language);

    @POST("v1/api/phone/retrieve")
    Call<JsonObject> resetPasswordByPhone(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * Same path as requestRegisterEmailCaptcha: GET there, POST with a body here.
     */
    @POST("v1/api/email/register")
    Call<JsonObject> registerByEmail(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * Neither a header map nor any parameter; only the baseUrl header is sent.
     */
    @GET("v1/api/app/country")
    Call<JsonObject> getCountry(@Header("baseUrl") String baseUrl);

    @GET("v1/api/area/code")
    Call<JsonArray> getPhoneCode(@HeaderMap Map<String, String> headers, @Query("language") String language);

    @POST("v1/api/user")
    Call<JsonObject> registerCount(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    @POST("v1/api/user/login")
    Call<JsonObject> userNameLogin(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    @PUT("v1/api/user/time/zone")
    Call<JsonObject> setTimezone(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * Looks a device up by numeric id in the path; getDeviceInfoByUid uses a uid string on a
     * different path.
     */
    @GET("v1/api/user/device/{id}")
    Call<JsonArray> getDeviceById(@HeaderMap Map<String, String> headers, @Path("id") long id);

    /**
     * Same request as getLiveToken2, but the reply is left as a raw JsonObject inside a Call.
     */
    @GET("v1/api/user/device/all/{uid}/token")
    Call<JsonObject> getLiveToken(@HeaderMap Map<String, String> headers, @Path("uid") String uid);

    /**
     * Same request as getLiveToken, with the reply converted into LiveTokenVo and delivered
     * through an Observable.
     */
    @GET("v1/api/user/device/all/{uid}/token")
    Observable<LiveTokenVo> getLiveToken2(@HeaderMap Map<String, String> headers, @Path("uid") String uid);

    /**
     * Call form of getDeviceLastOnlineTime2 with a raw JSON array reply. online_type is a free
     * string chosen by the caller.
     */
    @GET("v1/api/device/online")
    Call<JsonArray> getDeviceLastOnlineTime(@HeaderMap Map<String, String> headers, @Query("uid") String uid
            , @Query("online_type") String online_type);

    @GET("v1/api/user/device/{id}/token")
    Call<JsonObject> getDeviceToken(@HeaderMap Map<String, String> headers, @Path("id") long id);

    /**
     * Overloaded with the Observable form below; Java picks between them by the body's type,
     * RequestBody here and Map there.
     */
    @POST("v1/api/user/device")
    Call<JsonObject> addDevice(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * The map body is serialized by the converter, and the reply is converted into
     * AddDeviceResult.
     */
    @POST("v1/api/user/device")
    Observable<AddDeviceResult> addDevice(@HeaderMap Map<String, String> headers, @Body Map<String, Object> params);

    /**
     * PUT to the same device path that getDeviceById reads with GET; the long fills {id}.
     */
    @PUT("v1/api/user/device/{id}")
    Call<JsonObject> updateDevice(@HeaderMap Map<String, String> headers, @Path("id") long id, @Body RequestBody params);

    /**
     * Same path as getMessageDateList, but with a prebuilt body and a raw JSON array reply through
     * Call.
     */
    @POST("v1/api/user/device/event/total/time/stamp")
    Call<JsonArray> getEventDateByTimeStamp(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**
     * Posts a prebuilt body and returns the raw event array; unlike getEventsByTimeStampInterval,
     * a non-2xx reply surfaces through the Call callback's failure-or-response handling, not as a
     * Response emission.
     */
    @POST("v1/api/user/device/event/time/stamp")
    Call<JsonArray> getEventsByDateAndTimeStamp(@HeaderMap Map<String, String> headers, @Body RequestBody params);
    //给服务器上传消息的token
    @POST("v1/api/user/message/token")
    Call<JsonObject> bindNotifyPushToken(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    //给服务器上传来电token
    @POST("v1/api/user/token")
    Call<JsonObject> bindCallPushToken(@HeaderMap Map<String, String> headers, @Body RequestBody params);
    @POST("v1/api/user/facebook/app/login")
    Call<JsonObject> facebookLogin(@HeaderMap Map<String, String> headers, @Body RequestBody params);
    /**申请删除账号**/
    @POST("v1/api/app/user/apply/logoff")
    Call<JsonObject> getDeleteAccountCaptcha(@HeaderMap Map<String, String> headers, @Body RequestBody params);
    //根据手机号获取用户昵称
    @POST("v1/api/user/friend/username")
    Observable<List<Map<String,String>>>  getNickNameByUsername2(
            @HeaderMap Map<String, String> headers, @Body Map<String,String> params);

    //根据手机号获取用户昵称
    @POST("v1/api/user/friend/username")
    Call<JsonArray> getNickNameByUsername(@HeaderMap Map<String, String> headers, @Body RequestBody params);

    /**注销账号(有验证时)**/
    @POST("v1/api/app/user/confirm/logoff")
    Call<JsonObject> deleteAccountByCaptcha(@HeaderMap Map<String, String> headers, @Body RequestBody params);
    /**注销账号(没有验证时)**/
    @POST("v1/api/users/cancel/account")
    Call<JsonObject> deleteAccountNoPhoneAndEmail(@HeaderMap Map<String, String> headers, @Body RequestBody params);

}
