/*
 * Declares Retrofit endpoints for the Sns area. They cover adding, promoting and removing a
 * student's parents, looking up and searching members, and reading the user's families and member,
 * group and permission types. They also read function controls and register a user from an
 * invitation code. Retrofit generates the implementation, and each call yields an RxJava
 * Observable of an ApiResult wrapping the typed payload. No state is shared between methods, and
 * no call depends on another having run first. Reads use GET and changes use POST. No method sends
 * a request body: every input travels in the query string.
 */
package ucux.frame.api.impl;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

import ucux.entity.common.FuncControl;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberRelateApiModel;
import ucux.entity.relation.contact.MemberSearch;
import ucux.entity.relation.contact.MemberType;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserFamilyMember;
import ucux.frame.network.ApiResult;

/**
 * Each method's first two arguments fill the {path} and {v} template segments, and the result is
 * resolved against the Retrofit base URL. Several query keys differ from the Java parameter names.
 * mTitle is sent as title, regStatus as status, and getByMemberIDIsTrueOrPhone1IsFalse as
 * isGetBySearch. Example: getMember("p", "v1", 5, 7, true) requests
 * p/v1/Sns/GetMember?gid=5&mid=7&isGetBySearch=true. Primitive long, int and boolean values are
 * written as their decimal or true/false text.
 */
public interface SnsService {

    /**
     * 子女增加家长
     *
     * @param gid    组织ID
     * @param mid    学生ID
     * @param tel    电话号码
     * @param mTitle 家长属性（爸、妈、家长）
     */
    @POST("{path}/{v}/Sns/AddParent")
    Observable<ApiResult<Member>> addGuardianParent(@Path("path") String path,
                                                    @Path("v") String v,
                                                    @Query("gid") long gid,
                                                    @Query("mid") long mid,
                                                    @Query("tel") String tel,
                                                    @Query("title") String mTitle);

    /**
     * 获取成员详细信息
     *
     * @param gid                    组织ID
     * @param mid                    成员ID
     * @param getByMemberIDIsTrueOrPhone1IsFalse 标记获取方式
     */
    @GET("{path}/{v}/Sns/GetMember")
    Observable<ApiResult<Member>> getMember(@Path("path") String path,
                                            @Path("v") String v,
                                            @Query("gid") long gid,
                                            @Query("mid") long mid,
                                            @Query("isGetBySearch") boolean getByMemberIDIsTrueOrPhone1IsFalse);

    /**
     * 修改成员默认家长
     *
     * @param gid 组织ID
     * @param mid 成员ID
     */
    @POST("{path}/{v}/Sns/SetMainParent")
    Observable<ApiResult<List<Member>>> setMainGuardianParent(@Path("path") String path,
                                                              @Path("v") String v,
                                                              @Query("gid") long gid,
                                                              @Query("mid") long mid);

    /**
     * 移除家长
     *
     * @param gid 组织ID
     * @param mid 家长ID
     */
    @POST("{path}/{v}/Sns/RemoveParent")
    Observable<ApiResult<Object>> removeParent(@Path("path") String path,
                                               @Path("v") String v,
                                               @Query("gid") long gid,
                                               @Query("mid") long mid);

    /**
     * 搜索成员信息
     *
     * @param mName           成员名称
     * @param initCode
     * @param joinGroupStatus 用户与群的关系 1.未加入 2.已经加入 3.已经申请 4.全部
     */
    @GET("{path}/{v}/Sns/GetMembers")
    Observable<ApiResult<List<MemberSearch>>> getMembers(@Path("path") String path,
                                                         @Path("v") String v,
                                                         @Query("strMName") String mName,
                                                         @Query("strInitCode") String initCode,
                                                         @Query("type") int joinGroupStatus);

    /**
     * 查询组织
     *
     * @param searchStion 搜索条件
     */
    @GET("{path}/{v}/Sns/GetSearchMembers")
    Observable<ApiResult<List<MemberSearch>>> getSearchMembers(@Path("path") String path,
                                                               @Path("v") String v,
                                                               @Query("strSearchMsg") String searchStion);

    /**
     * 批量获取用户所属组织下的成员
     *
     * @param regStatus 限制条件中的用户注册状态 1.未注册或注册中 2.已注册 3.全部
     */
    @GET("{path}/{v}/Sns/GetMyMembers")
    Observable<ApiResult<List<MemberRelateApiModel>>> getMyMembers(@Path("path") String path,
                                                                   @Path("v") String v,
                                                                   @Query("status") int regStatus);

    /**
     * 获取用户家庭信息
     */
    @GET("{path}/{v}/Sns/GetUserFamilies")
    Observable<ApiResult<List<UserFamilyMember>>> getUserFamilies(@Path("path") String path,
                                                                  @Path("v") String v);

    /**
     * 获取组织成员类型
     */
    @GET("{path}/{v}/Sns/GetGroupMemberType")
    Observable<ApiResult<List<MemberType>>> getGroupMemberType(@Path("path") String path,
                                                               @Path("v") String v);

    /**
     * 获取组织类型
     */
    @GET("{path}/{v}/Sns/GetGroupType")
    Observable<ApiResult<List<GroupType>>> getGroupType(@Path("path") String path,
                                                        @Path("v") String v);
    /**
     *获取功能列表
     */
    @GET("{path}/{v}/Sns/GetGroupPermissions")
    Observable<ApiResult<List<GroupPermission>>> getGroupPermissions(@Path("path") String path,
                                                                     @Path("v") String v,
                                                                     @Query("isGetExtPer") boolean isGetExtPer);

    /**
     * 注册用户
     *
     * @param initCode 邀请码
     * @param mName   注册用户昵称
     * @param mid      用户在Uclass记录的ID
     * @param uCode    注册用户Code
     * @param gender   注册用户性别
     * @param uPwd     注册用户的密码
     * @param key      验证码的key
     * @param verifyCode 验证码
     * @param deviceModel 模型设备信息保存
     */
    @POST("{path}/{v}/Sns/RegisterUserByInitCode")
    Observable<ApiResult<User>> registerUserByInitCode( @Path("path") String path,
                                                                        @Path("v") String v,
                                                                        @Query("initCode") String initCode,
                                                                        @Query("mName") String mName,
                                                                        @Query("mid") long mid,
                                                                        @Query("uCode") String uCode,
                                                                        @Query("gender") int gender,
                                                                        @Query("uPwd") String uPwd,
                                                                        @Query("key") String key,
                                                                        @Query("verifyCode") String verifyCode,
                                                                        @Query("deviceApiModelStr") String deviceModel);

    /**
     * This overload posts to the same RegisterUserByInitCode action as the one above, but the
     * caller picks the keys. Each map entry becomes one query parameter, and numbers must already
     * be strings, e.g. mid "42" or gender "1". The request matches the typed overload only if the
     * map uses the same keys: initCode, mName, mid, uCode, gender, uPwd, key, verifyCode and
     * deviceApiModelStr. Retrofit rejects a QueryMap holding a null key or value with an
     * IllegalArgumentException when the call is built.
     */
    @POST("{path}/{v}/Sns/RegisterUserByInitCode")
    Observable<ApiResult<User>> registerUserByInitCode( @Path("path") String path,
                                                                        @Path("v") String v,
                                                                        @QueryMap Map<String, String> params);
    /**
     * 获取组织功能控制
     */
    @GET("{path}/{v}/Sns/GetGroupFuncControlInfos")
    Observable<ApiResult<List<FuncControl>>> getGroupFuncControlInfos(@Path("path") String path,
                                                                      @Path("v") String v);

    /**
     * 邀请码重新邀请
     */
    @POST("{path}/{v}/Sns/RelateUserMembers")
    Observable<ApiResult<Object>> relateUserMembers(@Path("path") String path,
                                                    @Path("v") String v);

}
