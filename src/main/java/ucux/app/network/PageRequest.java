/*
 * Fetches every page of a paged API through chained asynchronous Volley requests and delivers all
 * items to the caller at once. get wraps the caller's listener so each page's items are appended
 * to totalResults, and the caller's listener runs only when a page reports it is the last,
 * receiving the combined list. getViewPageRequest builds the request for one page, and its
 * response handler queues the next page itself, so the caller starts only the first request.
 * Failures go to the error listener, including exceptions thrown inside the callbacks.
 */
package ucux.app.network;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ucux.app.UXApp;
import ucux.app.biz.PBBiz;
import ucux.app.utils.ExceptionUtil;
import ucux.pb.PageViewModel;

/**
 * 分页请求
 */
public class PageRequest<T> {

    int pageIndex;
    int pageSize;
    PBBiz.OnBizViewPageSize<T> successLstener;
    Response.ErrorListener errorListener;
    TypeReference<PageViewModel<T>> typeReference;
    List<T> totalResults;

    public PageRequest(PBBiz.OnBizViewPageSize<T> sl, Response.ErrorListener el,  TypeReference<PageViewModel<T>> tr) {
        successLstener = sl;
        errorListener = el;
        typeReference = tr;
        totalResults = new ArrayList<>();
    }

    public Request<?> get(int pageSize, int pageIndex) {

        // Page index 0 is treated as 1, so callers may start from either. The request is only
        // built here, not queued, so the caller must start it.
        APITRequest2<PageViewModel<T>> currentRequest = (APITRequest2<PageViewModel<T>>) getViewPageRequest(pageSize, pageIndex == 0 ? 1 : pageIndex, new PBBiz.OnBizViewPageSize<T>() {
            @Override
            public String getUrl(int pageSize0, int pageIndex0) {
                return successLstener.getUrl(pageSize0, pageIndex0);
            }

            @Override
            public void onBizSuccessBack(List<T> datas, boolean isFinish) {
                try {
                    // Null or empty pages add nothing but still reach the isFinish check below.
                    if (datas != null && datas.size() > 0)
                        totalResults.addAll(datas);

                    if (isFinish) {
                        successLstener.onBizSuccessBack(totalResults, true);
                    }

                } catch (Exception ex) {
                    errorListener.onErrorResponse(new VolleyError(ExceptionUtil.getMessage(ex)));
                }
            }
        }, errorListener, typeReference);

        return currentRequest;
    }

    public static <T> Request<?> getViewPageRequest(final int pageSize, final int pageIndex, final PBBiz.OnBizViewPageSize<T> successLstener, final Response.ErrorListener errorListener, final TypeReference<?> typeReference) {

        String url = successLstener.getUrl(pageSize, pageIndex);
        APITRequest2<PageViewModel<T>> request
                = new APITRequest2<>(url, null, typeReference, new Response.Listener<PageViewModel<T>>() {
            @Override
            public void onResponse(PageViewModel<T> result) {
                try {
                    boolean isFinish;
                    if (result == null) {
                        // A null body ends the paging with an empty list.
                        successLstener.onBizSuccessBack(new ArrayList<T>(), true);
                    } else {
                        // Paging ends when the server reports zero pages or the index has reached
                        // the page count. For example, pages=3 with pageIndex=3 finishes, while
                        // pageIndex=2 queues a request for page 3.
                        isFinish = (result.getPages() == 0) || result.getPageIndex() >= result.getPages();
                        successLstener.onBizSuccessBack(result.getViewModelList(), isFinish);

                        if (!isFinish) {
                            Request<?> request = getViewPageRequest(pageSize, result.getPageIndex() + 1, successLstener, errorListener, typeReference);
                            VolleyUtil.start(UXApp.instance(), request);
                        }
                    }
                } catch (Exception ex) {
                    errorListener.onErrorResponse(new VolleyError(ExceptionUtil.getMessage(ex)));
                }
            }
        }, errorListener);

        return request;
    }
}
