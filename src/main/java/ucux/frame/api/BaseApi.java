/*
 * Static facade over the Retrofit BaseApiService for account, device, value-list, attachment, OSS,
 * system-message and push calls. checkService builds the service on first use and keeps it in a
 * static field. Each call passes PATH and VERSION with its arguments and chains the response
 * through ApiCheckResultFunc with the default handler, except the value-list page call, which uses
 * MSApi's own checker. Both token requests share a query map signed with the app secret and a
 * timestamp, and getAccessToken turns the password into an MD5 digest unless it is already 32
 * characters long.
 */
package ucux.frame.api;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.frame.network.MSApi;
import ms.frame.network.MSFileUploader;
import ms.tool.Encoder;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.base.AccessToken;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.base.DeviceApiModel;
import ucux.entity.base.Region;
import ucux.entity.base.SysMsg;
import ucux.entity.base.UpdateVer;
import ucux.entity.common.BasePushMsg;
import ucux.entity.common.ValueListApiModel;
import ucux.entity.common.fileshare.OSSConfig;
import ucux.entity.content.WebPageContent;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;
import ucux.frame.api.impl.BaseApiService;
import ucux.frame.api.request.PageRequest;
import ucux.frame.api.request.PageRequestCreator;
import ucux.frame.bean.AppLog;
import ucux.frame.biz.AttachmentBiz;
import ucux.frame.biz.BaseBiz;
import ucux.frame.biz.CommonBiz;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.PageViewModel;

public class BaseApi {

    /**
     * Path segment and API version sent with every call in this class.
     */
    protected static final String PATH = "base";
    protected static final String VERSION = "v3";
    /**
     * Public and static, so one instance serves every caller; it stays null until checkService
     * runs.
     */
    public static BaseApiService service;

    /**
     * Call before touching service: it creates the proxy from ApiClient's Retrofit on first use
     * and reuses it afterwards.
     */
    protected static void checkService() {
        if (service == null) {
            service = ApiClient.getInstance().getRetrofit().create(BaseApiService.class);
        }
    }

    /**
     * Serialises the device description built by CommonBiz to JSON with fastjson, for endpoints
     * that take it as one string parameter.
     */
    public static String getDeviceApiModelString() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        DeviceApiModel apiModel = CommonBiz.createDeviceBean();
        return JSON.toJSONString(apiModel);
    }

    /**
     * Builds the parameters shared by getAccessToken and getFirstDevAccessToken. ts is the current
     * Unix time in whole seconds, and md5ts is the MD5 of the app secret with ts appended as text,
     * so for ts 1000 the digest is taken over the secret followed by "1000".
     */
    private static Map<String, String> createAccessTokenCommonMap(String uxcode) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        long ts = System.currentTimeMillis() / 1000;
        String md5ts = Encoder.toMD5String(AppDataCache.instance().getAppSecret() + ts);
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("uxcode", uxcode);
        queryMap.put("ts", String.valueOf(ts));
        queryMap.put("appid", String.valueOf(AppDataCache.instance().getAppID()));
        queryMap.put("md5ts", md5ts);
        queryMap.put("deviceApiModelStr", getDeviceApiModelString());
        return queryMap;
    }

    /**
     * Returns null for null input, keeps any 32-character string as it is, treating it as an MD5
     * hex digest, and hashes anything else; "abc123" (6 characters) is hashed, while a
     * 32-character value is sent unchanged.
     */
    public static String wrapMd5Password(String content) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String pwd = content;
        if (pwd == null) {
            pwd = null;
        } else if (pwd.length() != 32) {
            pwd = Encoder.toMD5String(pwd);
        }
        return pwd;
    }

    public static Observable<AccessToken> getAccessToken(String uxcode, String pwd) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();
        String s = wrapMd5Password(pwd);
        Map<String, String> queryMap = createAccessTokenCommonMap(uxcode);
        // The password digest is added on top of the common signed parameters.
        queryMap.put("md5pwd", s);
        return service.getAppToken(PATH, VERSION, queryMap).flatMap(new ApiCheckResultFunc<AccessToken>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> getFirstDevVerifyCode(String uxcode, String devSn) {
        checkService();
        return service.getFirstDevVerifyCode(PATH, VERSION, uxcode, devSn).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<AccessToken> getFirstDevAccessToken(String uxcode, String tmpToken, String verifyCode) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();
        // Reuses the signed parameters and adds the temporary token and the verification code in
        // place of a password.
        Map<String, String> queryMap = createAccessTokenCommonMap(uxcode);
        queryMap.put("tmpToken", tmpToken);
        queryMap.put("verifyCode", verifyCode);
        return service.getFirstDevAppToken(PATH, VERSION, queryMap).flatMap(new ApiCheckResultFunc<AccessToken>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> register(String tel, String verifyCode, String name, int gender, String pwd, long rid) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        checkService();
        // pwd is passed as given, together with the serialised device model.
        return service.register(PATH, VERSION, tel, verifyCode, name, gender, pwd, rid, getDeviceApiModelString()).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Region> getRegionByTel(String tel) {
        checkService();
        return service.getRegionByTel(PATH, VERSION, tel).flatMap(new ApiCheckResultFunc<Region>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<UpdateVer> getUpdateVersAsync() {
        checkService();
        return service.getUpdateVers(PATH, VERSION, 3).flatMap(new ApiCheckResultFunc<UpdateVer>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<WebPageContent> getUrlWebPageContentAsync(String url) {
        checkService();
        return service.getUrlWebPage(PATH, VERSION, url).flatMap(new ApiCheckResultFunc<WebPageContent>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<PageViewModel<ValueListApiModel>> getValueListAsync(int pageIndex, int pageSize) {
        checkService();
        // Uses MSApi's ApiCheckResultFunc with no handler argument, unlike the default-handler
        // checker used elsewhere in this class.
        return service.getValueList(PATH, VERSION, pageIndex, pageSize).flatMap(new MSApi.ApiCheckResultFunc<PageViewModel<ValueListApiModel>>());
    }

    public static Observable<List<ValueListApiModel>> updateAllValueListAsync() {
        // Requests go through getValueListAsync with 200 items per page, starting at index 1; the
        // list PageRequestCreator emits is saved with BaseBiz.saveValueListWithClear and then
        // emitted again unchanged, so subscribers receive it only after that save has run.
        return PageRequestCreator.create(new PageRequest<ValueListApiModel>() {
            @Override
            public int getPageSize() {
                return 200;
            }

            @Override
            public int getOriginalIndex() {
                return 1;
            }

            @Override
            public Observable<PageViewModel<ValueListApiModel>> genApiRequest(int pageIndex, int pageSize) {
                return getValueListAsync(pageIndex, pageSize);
            }
        }).flatMap(new Func1<List<ValueListApiModel>, Observable<List<ValueListApiModel>>>() {
            @Override
            public Observable<List<ValueListApiModel>> call(List<ValueListApiModel> results) {
                BaseBiz.saveValueListWithClear(results);
                return Observable.just(results);
            }
        });
    }

    /**
     * Attachment metadata for the scene and file name is built as a File-type record and sent as a
     * JSON string next to the multipart file part.
     */
    public static Observable<AttachmentApi> uploadFileAsync(Scence scence, String fileName, File file) {
        checkService();
        AttachmentProcessInfo info = AttachmentBiz.createFileInfo(scence, fileName, AttachmentType.File);
        String queryStr = JsonUtil.toJson(info);
        MultipartBody.Part body = MSFileUploader.createRequestBodyForRetrofit(fileName, file);
        return service.uploadAttachment(PATH, VERSION, queryStr, body).flatMap(new ApiCheckResultFunc<AttachmentApi>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Same flow as the file upload, but the attachment is marked as a Picture and its bytes come
     * from memory.
     */
    public static Observable<AttachmentApi> uploadPictureAsync(Scence scence, String fileName, byte[] content) {
        checkService();
        AttachmentProcessInfo info = AttachmentBiz.createFileInfo(scence, fileName, AttachmentType.Picture);
        String queryStr = JsonUtil.toJson(info);
        MultipartBody.Part body = MSFileUploader.createRequestBodyForRetrofit(fileName, content);
        return service.uploadAttachment(PATH, VERSION, queryStr, body).flatMap(new ApiCheckResultFunc<AttachmentApi>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Takes metadata the caller has already built, so scene and attachment type are whatever info
     * carries.
     */
    public static Observable<AttachmentApi> uploadFileAsync(AttachmentProcessInfo info, String fileName, byte[] content) {
        checkService();
        String queryStr = JsonUtil.toJson(info);
        MultipartBody.Part body = MSFileUploader.createRequestBodyForRetrofit(fileName, content);
        return service.uploadAttachment(PATH, VERSION, queryStr, body).flatMap(new ApiCheckResultFunc<AttachmentApi>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> setAppLogsAsync(AppLog appLog) {
        checkService();
        return service.setAppLogs(PATH, VERSION, appLog).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<OSSConfig> getOSSFileConfig() {
        checkService();
        return service.getOSSAccessToken(PATH, VERSION).flatMap(new ApiCheckResultFunc<OSSConfig>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<OSSConfig> getOSSVideoAccessToken() {
        checkService();
        return service.getOSSVideoAccessToken(PATH, VERSION).flatMap(new ApiCheckResultFunc<OSSConfig>(ApiConfig.RET_DEF_HANDLER));
    }

    /**
     * Asks the service for count object keys under the given module and type.
     */
    public static Observable<List<String>> getOSSObjectKey(String module, String type, int count){
        checkService();
        return service.getOSSFileFullPath(PATH, VERSION, count, module, type).flatMap(new ApiCheckResultFunc<List<String>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<SysMsg>> getSysMsgSysAsync() {
        checkService();
        return service.getSysMsg(PATH, VERSION).flatMap(new ApiCheckResultFunc<List<SysMsg>>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> delSysMsgAsync(long maxMsgId) {
        checkService();
        return service.delSysMsg(PATH, VERSION, maxMsgId).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<Object> pushBindAsync(boolean isBind, String pushUID) {
        checkService();
        return service.pushBind(PATH, VERSION, isBind, pushUID).flatMap(new ApiCheckResultFunc<Object>(ApiConfig.RET_DEF_HANDLER));
    }

    public static Observable<List<BasePushMsg>> getPushConfirmListAsync(long lastMaxID, boolean firstGet, int cnt) {
        checkService();
        return service.getPushConfirmList(PATH, VERSION, lastMaxID, firstGet, cnt).flatMap(new ApiCheckResultFunc<List<BasePushMsg>>(ApiConfig.RET_DEF_HANDLER));
    }
}
