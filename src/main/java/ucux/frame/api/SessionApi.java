/*
 * Holds a lazily created SessionService built from the shared ApiClient Retrofit by checkService.
 */
package ucux.frame.api;

import ucux.frame.api.impl.SessionService;
import ucux.frame.network.ApiClient;

public class SessionApi {
	public static SessionService service;

	private static void checkService() {
		if (service == null)
			service = ApiClient.getInstance().getRetrofit()
					.create(SessionService.class);
	}
}
