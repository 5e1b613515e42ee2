/*
 * Declares the Retrofit endpoints for authentication, user, favorite and common services; Retrofit
 * builds the implementation from these annotations, and wrappers such as UserApi call it. Almost
 * every method takes path and v strings that fill the first two URL segments, so the same method
 * can target any prefix and version; getUserFavorites alone fixes comment as its first segment.
 * Every method returns an RxJava Observable of ApiResult, the envelope callers unwrap before using
 * the payload. Simple values travel as query parameters, lists, models and logs as bodies, and the
 * attachment upload as a multipart part.
 */
package ucux.frame.api.impl;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

import ucux.entity.base.AccessToken;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.DeviceApiModel;
import ucux.entity.base.Region;
import ucux.entity.base.SysMsg;
import ucux.entity.base.UpdateVer;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.Favorite;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.common.fileshare.OSSConfig;
import ucux.entity.content.WebPageContent;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserAddrBookMatchExtApiModel;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserSetting;
import ucux.frame.bean.AppLog;
import ucux.frame.network.ApiResult;
import ucux.pb.PageViewModel;

public interface BaseApiService {

    /**
     * oldPwd and newPwd are query parameters even though this is a POST, and the method takes no
     * body argument.
     */
    @POST("{path}/{v}/Auth/ChangePassword")
    Observable<ApiResult<Object>> changePassword(@Path("path") String path, @Path("v") String v, @Query("oldPwd") String oldPwd, @Query("newPwd") String newPwd);

    /// <summary>
    /// 获取手机验证码
    /// </summary>
    /// <param name="verifyCodeType">验证码类型，0=注册，1=找回密码，2=更换手机</param>
    /// <param name="smsMsg">短信内容</param>
    @GET("{path}/{v}/Auth/GetVerifyCode")
    Observable<ApiResult<Object>> getVerifyCode(@Path("path") String path, @Path("v") String v,
                                                @Query("verifyCodeType") int verifyCodeType, @Query("devSN") String devSN,
                                                @Query("tel") String tel, @Query("smsMsg") String smsMsg);

    /**
     * Returns ApiResult<Boolean>, the only boolean payload in this interface.
     */
    @GET("{path}/{v}/Auth/CheckUserCode")
    Observable<ApiResult<Boolean>> checkUserCode(@Path("path") String path, @Path("v") String v, @Query("code") String code);

    /// <summary>
    /// 更换手机
    /// </summary>
    @POST("{path}/{v}/Auth/ChangeTel")
    Observable<ApiResult<Object>> changeTel(@Path("path") String path, @Path("v") String v, @Query("tel") String tel, @Query("verifyCode") String verifyCode);

    /// <summary>
    /// 更换邮箱
    /// </summary>
    @POST("{path}/{v}/Auth/ChangeEmail")
    Observable<ApiResult<Object>> changeEmail(@Path("path") String path, @Path("v") String v, @Query("email") String email, @Query("verifyCode") String verifyCode);

    /// <summary>
    /// 获取邮箱验证码
    /// </summary>
    /// <param name="verifyCodeType">验证码类型：0=注册新用户，1=重置密码，2=更换邮箱</param>
    /// <param name="email">邮箱</param>
    /// <param name="smsMsg">短信内容</param>
    @GET("{path}/{v}/Auth/GetEmailVerifyCode")
    Observable<ApiResult<Object>> getEmailVerifyCode(@Path("path") String path, @Path("v") String v,
                                                     @Query("verifyCodeType") int verifyCodeType,
                                                     @Query("email") String email, @Query("smsMsg") String smsMsg);

    /// <summary>
    /// 验证验证码是否正确（更换手机号，注册时验证手机号可调用）
    /// </summary>
    /// <param name="tel">手机号</param>
    /// <param name="verifyCode">验证码</param>
    @GET("{path}/{v}/Auth/ValidateVerifyCode")
    Observable<ApiResult<Object>> validateVerifyCode(@Path("path") String path, @Path("v") String v,
                                                     @Query("tel") String tel, @Query("verifyCode") String verifyCode);

    /// <summary>
    /// 验证邮箱验证码是否正确（更换邮箱时验证邮箱可调用）
    /// </summary>
    /// <param name="email">邮箱</param>
    /// <param name="verifyCode">验证码</param>
    @GET("{path}/{v}/Auth/ValidateEmailVerifyCode")
    Observable<ApiResult<Object>> validateEmailVerifyCode(@Path("path") String path, @Path("v") String v,
                                                          @Query("email") String email, @Query("verifyCode") String verifyCode);

    /// <summary>
    /// 从黑名单删除
    /// </summary>
    @POST("{path}/{v}/User/DeleteBlackList")
    Observable<ApiResult<Object>> deleteBlackList(@Path("path") String path, @Path("v") String v, @Query("fuid") long fuid);

    /// <summary>
    /// 设置用户设备
    /// </summary>
    @POST("{path}/{v}/User/SetUserDevice")
    Observable<ApiResult<Object>> setUserDevice(@Path("path") String path, @Path("v") String v, @Body DeviceApiModel device);

    /// <summary>
    /// 注册用户
    /// </summary>
    /// <param name="tel">手机号</param>
    /// <param name="verifyCode">验证码</param>
    /// <param name="name">用户名</param>
    /// <param name="gender">性别，0=无，1=男，2=女</param>
    /// <param name="pwd">密码</param>
    /// <param name="rid">所在区域ID</param>
    @POST("{path}/{v}/Auth/RegisterUser")
    Observable<ApiResult<Object>> register(@Path("path") String path, @Path("v") String v, @Query("tel") String tel, @Query("verifyCode") String verifyCode,
                                           @Query("name") String name, @Query("gender") int gender, @Query("pwd") String pwd,
                                           @Query("rid") long rid, @Query("deviceApiModelStr") String deviceApiModelStr);

    /// <summary>
    /// 重置密码
    /// </summary>
    /// <param name="tel">手机号</param>
    /// <param name="newPwdEncrypt">加密后的密码</param>
    /// <param name="verifyCode">验证码</param>
    @POST("{path}/{v}/Auth/ResetPassword")
    Observable<ApiResult<User>> resetPassword(@Path("path") String path, @Path("v") String v,
                                              @Query("tel") String tel, @Query("newPwd") String newPwdEncrypt, @Query("verifyCode") String verifyCode);

    /**
     * Second mapping of the same ResetPassword URL with one more query parameter, type; Retrofit
     * handles each overload as a separate method.
     */
    @POST("{path}/{v}/Auth/ResetPassword")
    Observable<ApiResult<User>> resetPassword(@Path("path") String path, @Path("v") String v,
                                              @Query("tel") String tel, @Query("newPwd") String newPwdEncrypt, @Query("verifyCode") String verifyCode, @Query("type") int type);


    /**
     * Resets by uid rather than by phone and verification code; newPwd carries the encrypted
     * password, as in ResetPassword.
     */
    @POST("{path}/{v}/Auth/ResetPasswordByInitCode")
    Observable<ApiResult<User>> resetPasswordByInitCode(@Path("path") String path, @Path("v") String v,
                                                        @Query("uid") long uid, @Query("newPwd") String newPwdEncrypt);

    /// <summary>
    /// 获取用户通讯录匹配信息(返回通讯录匹配的用户总数，未添加数，以及一个或多个未添加的匹配用户)
    /// </summary>
    @GET("{path}/{v}/User/GetUserAddrBookExtInfo")
    Observable<ApiResult<UserAddrBookMatchExtApiModel>> getUserAddrBookExtInfo(@Path("path") String path, @Path("v") String v);

    /// <summary>
    /// 获取用户通讯录匹配用户列表（分页返回）
    /// </summary>
    @GET("{path}/{v}/User/GetUserAddrBookMatches")
    Observable<ApiResult<PageViewModel<UserAddrBookMatchModel>>> getUserAddrBookMatches(@Path("path") String path, @Path("v") String v,
                                                                                        @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);

    /// <summary>
    /// 添加用户好友
    /// </summary>
    /// <param name="fuid">要申请添加的用户id</param>
    /// <param name="remark">添加时附加的设置的好友备注</param>
    /// <param name="desc">申请好友描述</param>
    @POST("{path}/{v}/User/AddUserFriend")
    Observable<ApiResult<UserFriend>> addUserFriend(@Path("path") String path, @Path("v") String v,
                                                    @Query("fuid") long fuid, @Query("remark") String remark, @Query("desc") String desc);

    /// <summary>
    /// 批量通过手机号邀请注册
    /// </summary>
    /// <param name="msg">留言</param>
    /// <param name="telList">手机号列表</param>
    @POST("{path}/{v}/User/BatchInviteRegister")
    Observable<ApiResult<Object>> batchInviteRegister(@Path("path") String path, @Path("v") String v,
                                                      @Query("msg") String msg, @Body List<String> telList);

    /// <summary>
    /// 通过手机号邀请注册
    /// </summary>
    /// <param name="tel">手机号</param>
    /// <param name="msg">留言</param>
    @POST("{path}/{v}/User/InviteRegister")
    Observable<ApiResult<Object>> inviteRegister(@Path("path") String path, @Path("v") String v, @Query("tel") String tel,
                                                 @Query("msg") String msg, @Query("inviteOnly") boolean inviteOnly);


    /// <summary>
    /// AppToken
    /// </summary>
    @GET("{path}/{v}/Auth/GetFirstDevAppToken")
    Observable<ApiResult<AccessToken>> getFirstDevAppToken(@Path("path") String path, @Path("v") String v,
                                                           @QueryMap Map<String, String> paramMap);

    /// <summary>
    /// 校验码
    /// </summary>
    @GET("{path}/{v}/Auth/GetFirstDevVerfiyCode")
    Observable<ApiResult<Object>> getFirstDevVerifyCode(@Path("path") String path, @Path("v") String v,
                                                        @Query("uxcode") String uxcode, @Query("devSN") String devSN);


    /**
     * Same shape as getFirstDevAppToken but against Auth/GetAppToken: each entry of paramsMap
     * becomes one query parameter, so keys a and b give ?a=...&b=...; Retrofit rejects a null map,
     * a null key or a null value.
     */
    @GET("{path}/{v}/Auth/GetAppToken")
    Observable<ApiResult<AccessToken>> getAppToken(@Path("path") String path, @Path("v") String v, @QueryMap Map<String, String> paramsMap);

    /**
     * Takes no user id, in contrast to getUserInfo, which names the user by uid.
     */
    @GET("{path}/{v}/User/GetCurUserInfo")
    Observable<ApiResult<User>> getCurUserInfo(@Path("path") String path, @Path("v") String v);

    /**
     * Returns the full settings list in one response; setUserSetting posts a list of the same type
     * back.
     */
    @GET("{path}/{v}/User/GetUserSetting")
    Observable<ApiResult<List<UserSetting>>> getUserSetting(@Path("path") String path, @Path("v") String v);

    /**
     * The settings list is the request body, so its wire form is set by the converter rather than
     * by query encoding.
     */
    @POST("{path}/{v}/User/SetUserSetting")
    Observable<ApiResult<Object>> setUserSetting(@Path("path") String path, @Path("v") String v, @Body List<UserSetting> settings);

    /**
     * The Java name delAddress maps to the DeleteUserAddress action, with addrID as the only query
     * parameter.
     */
    @POST("{path}/{v}/User/DeleteUserAddress")
    Observable<ApiResult<Object>> delAddress(@Path("path") String path, @Path("v") String v, @Query("addrID") long addrID);

    /**
     * Lookup of one user by uid under User/GetUserInfo.
     */
    @GET("{path}/{v}/User/GetUserInfo")
    Observable<ApiResult<User>> getUserInfo(@Path("path") String path, @Path("v") String v, @Query("uid") long uid);

    /// <summary>
    /// 获取用户收藏列表
    /// </summary>
    /// <param name="minID">上次请求返回记录中的最小ID, 首次传0</param>
    /// <param name="cnt">返回记录数</param>
    @GET("comment/{v}/Favorite/GetUserFavorites")
    Observable<ApiResult<List<Favorite>>> getUserFavorites(@Path("v") String v, @Query("minID") long minID, @Query("rcdCnt") int cnt);

    /// <summary>
    /// 上传附件
    /// </summary>
    /// <param name="attachmentStr">附件类型字符串</param>
    @Multipart
    @POST("{path}/{v}/Common/UploadAttachment")
    Observable<ApiResult<AttachmentApi>> uploadAttachment(@Path("path") String path, @Path("v") String v, @Query("attachmentStr") String attachmentStr, @Part MultipartBody.Part file);

    /// <summary>
    /// 获取推送消息列表
    /// </summary>
    /// <param name="lastMaxID">上次请求返回记录中的最大ID</param>
    /// <param name="isFirstGet">是否首次请求，第一次传true</param>
    /// <param name="cnt">返回记录数</param>
    @POST("{path}/{v}/Common/GetPushConfirmList")
    Observable<ApiResult<List<BasePushMsg>>> getPushConfirmList(@Path("path") String path, @Path("v") String v,
                                                                @Query("lastMaxID") long lastMaxID, @Query("firstGet") boolean isFirstGet, @Query("cnt") int cnt);

    /// <summary>
    /// 获取参数列表
    /// </summary>
    /// <param name="pageIndex">分页请求时，当前第几页(> = 0)</param>
    /// <param name="pageSize">分页请求时，每页的数量</param>
    @GET("{path}/{v}/Common/GetValueList")
    Observable<ApiResult<PageViewModel<ValueListApiModel>>> getValueList(@Path("path") String path, @Path("v") String v,
                                                                         @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Takes only path and v; getOSSVideoAccessToken below has the same shape against
     * GetOSSVideoAccessToken, and both return an OSSConfig.
     */
    @GET("{path}/{v}/Common/GetOSSAccessToken")
    Observable<ApiResult<OSSConfig>> getOSSAccessToken(@Path("path") String path, @Path("v") String v);

    /**
     * Video counterpart of getOSSAccessToken with the same OSSConfig payload type.
     */
    @GET("{path}/{v}/Common/GetOSSVideoAccessToken")
    Observable<ApiResult<OSSConfig>> getOSSVideoAccessToken(@Path("path") String path, @Path("v") String v);

    /**
     * One endpoint serves both values of isBind for the given pushUID.
     */
    @POST("{path}/{v}/Common/PushBind")
    Observable<ApiResult<Object>> pushBind(@Path("path") String path, @Path("v") String v,
                                           @Query("isBind") boolean isBind, @Query("pushUID") String pushUID);

    /**
     * devType is an int query parameter; its values are defined by the server, not in this
     * interface.
     */
    @GET("{path}/{v}/Auth/GetUpdateVers")
    Observable<ApiResult<UpdateVer>> getUpdateVers(@Path("path") String path, @Path("v") String v,
                                                   @Query("devType") int devType);

    /**
     * A single AppLog goes in the request body; the payload type is Object.
     */
    @POST("{path}/{v}/Common/SetAppLogs")
    Observable<ApiResult<Object>> setAppLogs(@Path("path") String path, @Path("v") String v, @Body AppLog appLog);

    /**
     * The phone number goes in the tel query parameter and the reply is one Region.
     */
    @GET("{path}/{v}/Common/GetRegionByTel")
    Observable<ApiResult<Region>> getRegionByTel(@Path("path") String path, @Path("v") String v, @Query("tel") String tel);

    /**
     * Takes one ID, maxMsgID, not a list of message IDs.
     */
    @POST("{path}/{v}/Common/DelSysMsg")
    Observable<ApiResult<Object>> delSysMsg(@Path("path") String path, @Path("v") String v,
                                            @Query("maxMsgID") long maxMsgID);

    /**
     * No paging arguments: the whole SysMsg list comes back in one response.
     */
    @GET("{path}/{v}/Common/GetSysMsg")
    Observable<ApiResult<List<SysMsg>>> getSysMsg(@Path("path") String path, @Path("v") String v);

    /**
     * Retrofit URL-encodes the url value, so characters such as & and = inside it do not split the
     * outer query string.
     */
    @GET("{path}/{v}/Common/GetUrlWebPage")
    Observable<ApiResult<WebPageContent>> getUrlWebPage(@Path("path") String path, @Path("v") String v, @Query("url") String url);

    /**
     * The Java name getOSSFileFullPath maps to GetOSSFileFullFileName; count, modulePath and
     * attachType are all query parameters and the reply is a list of strings.
     */
    @GET("{path}/{v}/Common/GetOSSFileFullFileName")
    Observable<ApiResult<List<String>>> getOSSFileFullPath(@Path("path") String path, @Path("v") String v, @Query("count") int count, @Query("modulePath") String modulePath, @Query("attachType") String attachType);
}
