/*
 * Static wrappers that turn the user and authentication endpoints of BaseApiService into
 * observables of the bare payload. Each method first calls checkService(), then calls the matching
 * method on the inherited static service field with the path segments "base" and "v3". It then
 * flatMaps the ApiResult envelope through a result-checking function, so subscribers receive only
 * the inner value. All but two methods check results with ApiCheckResultFunc and
 * ApiConfig.RET_DEF_HANDLER. getUserInfoAsync and getUserFavoritesAsync use
 * MSApi.ApiCheckResultFunc with no handler argument instead.
 */
package ucux.frame.api;

import java.util.List;

import ms.frame.network.MSApi;

import rx.Observable;

import ucux.entity.base.DeviceApiModel;
import ucux.entity.common.Favorite;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserAddrBookMatchExtApiModel;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserSetting;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiConfig;
import ucux.pb.PageViewModel;

/**
 * Holds no state of its own; every method is static and uses the service field and checkService()
 * from the BaseApi hierarchy, so callers invoke UserApi.method(...) without an instance.
 */
public class UserApi extends BaseApi {

    /**
     * The two strings fill the {path} and {v} placeholders, so this request goes to
     * base/v3/User/GetCurUserInfo relative to the Retrofit base URL; flatMap turns
     * Observable<ApiResult<User>> into Observable<User>.
     */
    public static Observable<User> getCurrentUserInfo() {
        // Runs when the wrapper is called, before service is read, not when the returned
        // observable is later subscribed.
        checkService();
        return service.getCurUserInfo("base", "v3")
                .flatMap(new ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * The whole settings list arrives as a single List<UserSetting> emission; setUserSettingAsync
     * sends a list of the same type back.
     */
    public static Observable<List<UserSetting>> getUserSettingAsync() {
        checkService();
        return service.getUserSetting("base", "v3")
                .flatMap(new ApiCheckResultFunc<List<UserSetting>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> setUserSettingAsync(List<UserSetting> settings) {
        checkService();
        return service.setUserSetting("base", "v3", settings)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /***
     * 删除收获地址
     */
    public static Observable<Object> delAddressAsync(long addrID) {
        // addrID becomes the single query parameter of a POST to base/v3/User/DeleteUserAddress.
        checkService();
        return service.delAddress("base", "v3", addrID)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Both passwords are passed through unchanged as the query parameters oldPwd and newPwd, so
     * any encoding the server expects is up to the caller.
     */
    public static Observable<Object> changePasswordAsync(String oldPwd, String newPwd) {
        checkService();
        return service.changePassword("base", "v3", oldPwd, newPwd)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //    /// <summary>
//    /// 获取手机验证码
//    /// </summary>
//    /// <param name="verifyCodeType">验证码类型，0=注册，1=找回密码，2=更换手机</param>
//    /// <param name="smsMsg">短信内容</param>
    public static Observable<Object> getVerifyCodeAsync(int verifyCodeType, String devSN, String tel, String smsMsg) {
        // devSN, tel and smsMsg go straight into query parameters; Retrofit leaves a null @Query
        // value out of the URL instead of sending it empty.
        checkService();
        return service.getVerifyCode("base", "v3", verifyCodeType, devSN, tel, smsMsg)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /// <summary>
    /// 检查用户代号是否被使用
    /// </summary>
    public static Observable<Boolean> checkUserCodeAsync(String code) {
        // The payload here is a Boolean, so after unwrapping, subscribers get the server's answer
        // about the code directly.
        checkService();
        return service.checkUserCode("base", "v3", code)
                .flatMap(new ApiCheckResultFunc<Boolean>(ApiConfig.RET_DEF_HANDLER));
    }

    //    /// <summary>
//    /// 更换手机
//    /// </summary>
    public static Observable<Object> changeTelAsync(String tel, String verifyCode) {
        // Sends tel and verifyCode as query parameters of a POST to base/v3/Auth/ChangeTel;
        // validateVerifyCodeAsync takes the same pair for a check-only request.
        checkService();
        return service.changeTel("base", "v3", tel, verifyCode)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }


    //    /// <summary>
//    /// 更换邮箱
//    /// </summary>
    public static Observable<Object> changeEmailAsync(String email, String verifyCode) {
        // Email form of changeTelAsync: a POST to base/v3/Auth/ChangeEmail with email and
        // verifyCode as query parameters.
        checkService();
        return service.changeEmail("base", "v3", email, verifyCode)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //    /// <summary>
//    /// 获取邮箱验证码
//    /// </summary>
//    /// <param name="verifyCodeType">验证码类型：0=注册新用户，1=重置密码，2=更换邮箱</param>
//    /// <param name="email">邮箱</param>
//    /// <param name="smsMsg">短信内容</param>
    public static Observable<Object> getEmailVerifyCodeAsync(int verifyCodeType, String email, String smsMsg) {
        // No device serial number is sent, unlike getVerifyCodeAsync, which also passes devSN.
        checkService();
        return service.getEmailVerifyCode("base", "v3", verifyCodeType, email, smsMsg)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //    /// <summary>
//    /// 验证验证码是否正确（更换手机号，注册时验证手机号可调用）
//    /// </summary>
//    /// <param name="tel">手机号</param>
//    /// <param name="verifyCode">验证码</param>
    public static Observable<Object> validateVerifyCodeAsync(String tel, String verifyCode) {
        // Same tel and verifyCode pair as changeTelAsync, but sent with GET to
        // base/v3/Auth/ValidateVerifyCode.
        checkService();
        return service.validateVerifyCode("base", "v3", tel, verifyCode)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //    /// <summary>
//    /// 验证邮箱验证码是否正确（更换邮箱时验证邮箱可调用）
//    /// </summary>
//    /// <param name="email">邮箱</param>
//    /// <param name="verifyCode">验证码</param>
    public static Observable<Object> validateEmailVerifyCodeAsync(String email, String verifyCode) {
        // Email counterpart of validateVerifyCodeAsync, a GET to
        // base/v3/Auth/ValidateEmailVerifyCode.
        checkService();
        return service.validateEmailVerifyCode("base", "v3", email, verifyCode)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //    /// <summary>
//    /// 从黑名单删除
//    /// </summary>
    public static Observable<Object> deleteBlackListAsync(long fuid) {
        // fuid is the single query parameter of a POST to base/v3/User/DeleteBlackList.
        checkService();
        return service.deleteBlackList("base", "v3", fuid)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    //    /// <summary>
//    /// 设置用户设备
//    /// </summary>
    public static Observable<Object> setUserDeviceAsync(DeviceApiModel deviceApiModel) {
        // The whole DeviceApiModel is sent as the request body, converted by whatever converter
        // the Retrofit instance is built with.
        checkService();
        return service.setUserDevice("base", "v3", deviceApiModel)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }


    //    /// <summary>
//    /// 重置密码
//    /// </summary>
//    /// <param name="tel">手机号</param>
//    /// <param name="encryptPsd">加密后的密码</param>
//    /// <param name="verifyCode">验证码</param>
    public static Observable<User> resetPasswordAsync(String tel, String encryptPsd, String verifyCode) {
        // The already encrypted password is sent as the newPwd query parameter; the emitted User
        // is the unwrapped payload of Auth/ResetPassword.
        checkService();
        return service.resetPassword("base", "v3", tel, encryptPsd, verifyCode)
                .flatMap(new ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Same endpoint as the three-argument overload, with type added as one more query parameter,
     * so tel, newPwd, verifyCode and type all share the one URL.
     */
    public static Observable<User> resetPasswordAsync(String tel, String encryptPsd, String verifyCode, int type) {
        checkService();
        return service.resetPassword("base", "v3", tel, encryptPsd, verifyCode, type)
                .flatMap(new ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Names the account by uid instead of phone and code, and posts newPwd to
     * base/v3/Auth/ResetPasswordByInitCode.
     */
    public static Observable<User> resetPasswordByInitCode(long uid, String encryptPsd) {
        checkService();
        return service.resetPasswordByInitCode("base", "v3", uid, encryptPsd)
                .flatMap(new ApiCheckResultFunc<User>(ApiConfig.RET_DEF_HANDLER));
    }

    /// <summary>
    /// 获取用户通讯录匹配信息(返回通讯录匹配的用户总数，未添加数，以及一个或多个未添加的匹配用户)
    /// </summary>
    public static Observable<UserAddrBookMatchExtApiModel> getUserAddrBookExtInfoAsync() {
        // No arguments; the match totals and matched users all arrive inside one
        // UserAddrBookMatchExtApiModel.
        checkService();
        return service.getUserAddrBookExtInfo("base", "v3")
                .flatMap(new ApiCheckResultFunc<UserAddrBookMatchExtApiModel>(ApiConfig.RET_DEF_HANDLER));
    }

    /// <summary>
    /// 获取用户通讯录匹配用户列表（分页返回）
    /// </summary>
    public static Observable<PageViewModel<UserAddrBookMatchModel>> getUserAddrBookMatchesAsync(int pageSize, int pageIndex) {
        // pageSize and pageIndex are forwarded as given, and the PageViewModel wrapper is kept
        // after unwrapping, so callers read the items from it.
        checkService();
        return service.getUserAddrBookMatches("base", "v3", pageSize, pageIndex)
                .flatMap(new ApiCheckResultFunc<PageViewModel<UserAddrBookMatchModel>>(ApiConfig.RET_DEF_HANDLER));
    }

    /// <summary>
    /// 添加用户好友
    /// </summary>
    /// <param name="fuid">要申请添加的用户id</param>
    /// <param name="remark">添加时附加的设置的好友备注</param>
    /// <param name="desc">申请好友描述</param>
    public static Observable<UserFriend> addUserFriendAsync(long fuid, String remark, String desc) {
        // fuid, remark and desc are all query parameters; the emitted UserFriend is the payload
        // the server returns for the request.
        checkService();
        return service.addUserFriend("base", "v3", fuid, remark, desc)
                .flatMap(new ApiCheckResultFunc<UserFriend>(ApiConfig.RET_DEF_HANDLER));
    }

    /// <summary>
    /// 批量通过手机号邀请注册
    /// </summary>
    /// <param name="msg">留言</param>
    /// <param name="telList">手机号列表</param>
    public static Observable<Object> batchInviteRegisterAsync(String msg, List<String> telList) {
        // msg is a query parameter while telList is the request body, so a long list of numbers
        // does not lengthen the URL.
        checkService();
        return service.batchInviteRegister("base", "v3", msg, telList)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /// <summary>
    /// 通过手机号邀请注册
    /// </summary>
    /// <param name="tel">手机号</param>
    /// <param name="msg">留言</param>
    public static Observable<Object> inviteRegisterAsync(String tel, String msg, boolean inviteOnly) {
        // inviteOnly is sent as a boolean query parameter next to tel and msg.
        checkService();
        return service.inviteRegister("base", "v3", tel, msg, inviteOnly)
                .flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Looks up a user by uid and unwraps with MSApi.ApiCheckResultFunc built without a handler
     * argument, so results are checked by that class rather than with ApiConfig.RET_DEF_HANDLER.
     */
    public static Observable<User> getUserInfoAsync(long uid) {
        checkService();
        return service.getUserInfo("base", "v3", uid)
                .flatMap(new MSApi.ApiCheckResultFunc<User>());
    }

    /// <summary>
    /// 获取用户收藏列表
    /// </summary>
    /// <param name="minID">上次请求返回记录中的最小ID, 首次传0</param>
    /// <param name="pageSize">返回记录数</param>
    public static Observable<List<Favorite>> getUserFavoritesAsync(long minID, int pageSize) {
        // Only "v3" is passed because the endpoint fixes its first segment as comment, giving
        // comment/v3/Favorite/GetUserFavorites; pageSize is sent under the query name rcdCnt, e.g.
        // minID 0 and pageSize 20 give ?minID=0&rcdCnt=20.
        checkService();
        return service.getUserFavorites("v3", minID, pageSize)
                .flatMap(new MSApi.ApiCheckResultFunc<List<Favorite>>());
    }
}
