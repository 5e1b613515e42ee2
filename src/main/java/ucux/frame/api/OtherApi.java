/*
 * Calls the ext endpoints through OtherService, built once by checkService, with path and version
 * written as literals rather than constants.
 */
package ucux.frame.api;

import java.util.List;

import ms.frame.network.MSApi;

import rx.Observable;

import ucux.entity.session.sd.AppSD;
import ucux.frame.api.impl.OtherService;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiResult;

public class OtherApi {

	public static OtherService service;

	private static void checkService() {
		if (service == null)
			service = ApiClient.getInstance().getRetrofit().create(OtherService.class);
	}
	
	
	/**
	 * AppSd列表获取
	 */

	public static Observable<List<AppSD>> getCustomAppSdListAsync() {
		checkService();
		// The custom AppSD list goes through MSApi.ApiCheckResultFunc, a different result check
		// from the ApiConfig handler used in most other API classes.
		return service.getCustomSds("ext", "v3").flatMap(new MSApi.ApiCheckResultFunc<List<AppSD>>());
	}

    /***
     * 用于调用系统命令
     * @param action 命令
     * @param entity 命令参数
     */
	public static Observable<ApiResult<Object>> doSystemCommandAsync(String action, String entity) {
		checkService();
		// Returns the raw ApiResult with no result-check flatMap, so a subscriber gets failed
		// results as values and must inspect them itself.
		return service.doSystemCommand("ext", "v3", action, entity);
	}
}
