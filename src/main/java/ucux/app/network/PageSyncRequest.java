/*
 * Fetches every page of a paged API synchronously, blocking the calling thread on one Volley
 * request per page through a RequestFuture. getPagesSync requests the first page and learns the
 * page count from it. It then loops over the remaining pages and appends their items to
 * totalResults.
 */
package ucux.app.network;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ucux.app.UXApp;
import ucux.pb.PageViewModel;

/**
 * 同步获取分页数据
 */
public class PageSyncRequest<T> {

    int pageIndex;
    int pageSize;
    PageRequestListener pageListener;
    Response.ErrorListener errorListener;
    TypeReference<PageViewModel<T>> typeReference;
    List<T> totalResults;

    public interface PageRequestListener {
        String getPageUrl(int pageSize, int pageIndex);
    }

    public PageSyncRequest(PageRequestListener pl, TypeReference<PageViewModel<T>> tr) {
        pageListener = pl;
        typeReference = tr;
        totalResults = new ArrayList<>();
    }

    public static <T> PageViewModel<T> getPageSync(String url, TypeReference<?> typeReference) throws InterruptedException, ExecutionException {
        RequestFuture<PageViewModel<T>> future = RequestFuture.newFuture();
        APITRequest2<PageViewModel<T>> request
                = new APITRequest2<>(url, null, typeReference, future, future);
        VolleyUtil.addToQueue(UXApp.instance(), request);
        // Blocks until the future is completed by the response or the error listener, which both
        // point at it. Errors surface as ExecutionException.
        return future.get();
    }

    public List<T> getPagesSync(int pageSize, int pageIndex) throws InterruptedException, ExecutionException {
        if (pageIndex == 0)
            pageIndex = 1;

        String url = pageListener.getPageUrl(pageSize, pageIndex);
        PageViewModel<T> r = getPageSync(url, typeReference);

        // A null first page or null item list returns null rather than an empty list, while null
        // or empty later pages are skipped.
        if (r == null || r.getViewModelList() == null) {
            return null;
        } else {
            totalResults.addAll(r.getViewModelList());
            if (r.getPages() > pageIndex) {
                // For example, pageIndex 1 with 4 reported pages fetches pages 2, 3 and 4.
                for (int i = pageIndex + 1; i <= r.getPages(); i++) {
                    url = pageListener.getPageUrl(pageSize, i);
                    PageViewModel<T> rn = getPageSync(url, typeReference);
                    if (rn != null && rn.getViewModelList() != null && rn.getViewModelList().size() > 0)
                        totalResults.addAll(rn.getViewModelList());
                }
                return totalResults;
            } else
                return totalResults;
        }
    }
}
