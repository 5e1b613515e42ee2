/*
 * Calls the sns endpoints for group dictionaries, members, guardians, family members, search and
 * user registration, returning RxJava Observables. checkService builds SnsService once from the
 * shared Retrofit and each request carries the fixed path and version. Responses pass through
 * either the ucux ApiCheckResultFunc or MSApi.ApiCheckResultFunc, depending on the method. The
 * update methods run a fetch and, as the list arrives, replace the matching local table through an
 * SnsBiz saveXWithClear call before re-emitting the same list, so storage changes only when a
 * subscriber runs the stream. Registration builds the device description eagerly at call time.
 */
package ucux.frame.api;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.functions.Func1;

import ucux.entity.common.FuncControl;
import ucux.entity.relation.contact.GroupPermission;
import ucux.entity.relation.contact.GroupType;
import ucux.entity.relation.contact.Member;
import ucux.entity.relation.contact.MemberRelateApiModel;
import ucux.entity.relation.contact.MemberSearch;
import ucux.entity.relation.contact.MemberType;
import ucux.entity.relation.user.User;
import ucux.entity.relation.user.UserFamilyMember;
import ucux.frame.api.impl.SnsService;
import ucux.frame.biz.SnsBiz;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

public class SnsApi {
	static final String PATH = "sns";
	static final String VER = "v3";

	/**
	 * Public static and created on first use; checkService leaves any non-null value as it is.
	 */
	public static SnsService service;

	private static void checkService() {
		if (service == null)
			service = ApiClient.getInstance().getRetrofit().create(SnsService.class);
	}
	/**
	 * 全局字典数据
	 * @return 群组全局字典
	 */
	public static Observable<List<GroupPermission>> getGroupPermissionsAsync() {
		checkService();
		// The true argument is a fixed value passed to the service on every call; callers cannot
		// change it.
		return service.getGroupPermissions(PATH, VER, true).flatMap(new ApiCheckResultFunc<List<GroupPermission>>());
	}

	public static Observable<List<GroupPermission>> updateGroupPermissionsAsync() {

		return getGroupPermissionsAsync()
				.map(new Func1<List<GroupPermission>, List<GroupPermission>>() {
					@Override
					public List<GroupPermission> call(List<GroupPermission> groupPermissions) {
						// The save runs inside map, after the fetch succeeds and before
						// subscribers receive the list; a failed fetch never reaches it, so stored
						// permissions stay as they were.
						SnsBiz.saveGroupPermissionsWithClear(groupPermissions);
						return groupPermissions;
					}
				});
	}

	public static Observable<List<GroupType>> getGroupTypeAsync() {
		checkService();
		return service.getGroupType(PATH, VER).flatMap(new MSApi.ApiCheckResultFunc<List<GroupType>>());
	}

	public static Observable<List<GroupType>> updateGroupTypeAsync() {

		return getGroupTypeAsync()
				.map(new Func1<List<GroupType>, List<GroupType>>() {
					@Override
					public List<GroupType> call(List<GroupType> groupTypes) {
						SnsBiz.saveGroupTypeWithClear(groupTypes);
						return groupTypes;
					}
				});
	}

	public static Observable<List<MemberType>> getMemberTypeAsync() {
		checkService();
		return service.getGroupMemberType(PATH, VER).flatMap(new MSApi.ApiCheckResultFunc<List<MemberType>>());
	}

	public static Observable<List<MemberType>> updateMemberTypeAsync() {

		return getMemberTypeAsync()
				.map(new Func1<List<MemberType>, List<MemberType>>() {
					@Override
					public List<MemberType> call(List<MemberType> memberTypes) {
						SnsBiz.saveMemberTypeWithClear(memberTypes);
						return memberTypes;
					}
				});
	}

	/**
	 * Sends the group and the chosen guardian member id, and emits the list of members the server
	 * returns.
	 */
	public static Observable<List<Member>> setMainGuardianParentAsync(long gid, long myGuardianMId) {
		checkService();
		return service.setMainGuardianParent(PATH, VER, gid, myGuardianMId).flatMap(new ApiCheckResultFunc<List<Member>>(ApiConfig.RET_DEF_HANDLER));
	}

	public static Observable<Member> addGuardianParent(long gid, long mid, String tel, String title) {
		checkService();
		return service.addGuardianParent(PATH, VER, gid, mid, tel, title).flatMap(new ApiCheckResultFunc<Member>(ApiConfig.RET_DEF_HANDLER));
	}

	public static Observable<List<FuncControl>> getGroupFuncControlInfosAsync() {
		checkService();
		return service.getGroupFuncControlInfos(PATH, VER).flatMap(new MSApi.ApiCheckResultFunc<List<FuncControl>>());
	}

	public static Observable<List<FuncControl>> updateAllFuncControlAsync() {

		// flatMap with Observable.just gives the same result as map here: save first, then emit
		// the identical list once.
		return getGroupFuncControlInfosAsync().flatMap(new Func1<List<FuncControl>, Observable<List<FuncControl>>>() {
			@Override
			public Observable<List<FuncControl>> call(List<FuncControl> results) {
				SnsBiz.saveFuncControlWithClear(results);
				return Observable.just(results);
			}
		});
	}

	public static Observable<List<UserFamilyMember>> getUserFamiliesAsync() {
		checkService();
		return service.getUserFamilies(PATH, VER).flatMap(new MSApi.ApiCheckResultFunc<List<UserFamilyMember>>());
	}

	/**
	 * 删除家长
	 */
	public static Observable<Object> removeParentAsync(long gid, long mid) {
		checkService();
		return service.removeParent(PATH, VER, gid, mid).flatMap(new MSApi.ApiCheckResultFunc<Object>());
	}



	public static Observable<List<MemberSearch>> getSearchMembersAsync(String strSearchMsg) {
		checkService();
		return service.getSearchMembers(PATH, VER, strSearchMsg).flatMap(new MSApi.ApiCheckResultFunc<List<MemberSearch>>());
	}



	public static Observable<Member> getMemberAsync(long gid, long mid ,boolean isGetBySearch) {
		checkService();
		// Uses the no-argument ApiCheckResultFunc constructor, unlike the guardian calls above,
		// which pass RET_DEF_HANDLER.
		return service.getMember(PATH, VER, gid, mid,isGetBySearch).flatMap(new ApiCheckResultFunc<Member>());
	}

	/**
	 * Shortcut that fixes isGetBySearch to false.
	 */
	public static Observable<Member> getMemberAsync(long gid, long mid ) {
		return getMemberAsync(gid,mid,false);
	}



	/**
	 * name, iniCode and type are sent unchanged and the result is a list of search entries, which
	 * may include several members.
	 */
	public static Observable<List<MemberSearch>> getMembersForInviteCodeAsync(String name,
																			  String iniCode, int type) {
		checkService();
		return service.getMembers(PATH, VER, name, iniCode, type).flatMap(new MSApi.ApiCheckResultFunc<List<MemberSearch>>());
	}


	/**
	 * BaseApi.getDeviceApiModelString runs when this method is called, not on subscribe, so its
	 * checked exceptions reach the caller directly before any Observable is returned.
	 */
	public static Observable<User> registerUserByInitCodeAsync(String iniCode, String name,
                                                               long mid, String uCode, int uGender, String uPass,
                                                               String verifyCodeKey, String verifyCode) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		checkService();
		return service.registerUserByInitCode(PATH, VER, iniCode, name, mid, uCode, uGender, uPass,
				verifyCodeKey, verifyCode, BaseApi.getDeviceApiModelString()).flatMap(new MSApi.ApiCheckResultFunc<User>());
	}




	public static Observable<User> registerUserByInitCodeAsync(Map<String,String> param) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		checkService();
		// Mutates the caller's map: the device string is added only when the key is absent, so a
		// value the caller supplied is kept. A null map fails here with NullPointerException.
		if(!param.containsKey("deviceApiModelStr"))
            param.put("deviceApiModelStr", BaseApi.getDeviceApiModelString());
		return service.registerUserByInitCode(PATH, VER, param).flatMap(new MSApi.ApiCheckResultFunc<User>());
	}


	/**
	 * Collects registration fields under fixed keys in a HashMap; mid and rid become Long and
	 * uGender an Integer, which is why values are typed Object rather than String.
	 */
	private static Map<String,Object> getRegisterParamMap(
			String iniCode, String name, long mid, String uCode,String uName,
			int uGender, String uPass, long rid, String verifyCodeKey, String verifyCode
	){
		Map<String, Object> registerParamMap = new HashMap<String, Object>();
		registerParamMap.put("initCode", iniCode);
		registerParamMap.put("mName", name);
		registerParamMap.put("mid", mid);
		registerParamMap.put("uCode", uCode);
		registerParamMap.put("uName", uName);
		registerParamMap.put("gender", uGender);
		registerParamMap.put("uPwd", uPass);
		registerParamMap.put("rid", rid);
		return registerParamMap;
	}

    /**
     * Takes no arguments; only path and version are sent, and the result is checked with the MSApi
     * check function.
     */
    public static Observable<Object> relateUserMembersAsync(){
        checkService();
        return service.relateUserMembers(PATH,VER).flatMap(new MSApi.ApiCheckResultFunc<Object>());
    }

	/**
	 * 获取会员信息
	 */
	public static Observable<List<MemberRelateApiModel>> getMyMembersAsync(int RelationType){
		// RelationType is sent unchanged to choose which member relations come back.
		checkService();
		return service.getMyMembers(PATH,VER,RelationType).flatMap(new MSApi.ApiCheckResultFunc<List<MemberRelateApiModel>>());
	}
}
