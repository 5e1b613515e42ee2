/*
 * Turns a PageRequest into an Observable that, on subscription, fetches pages one by one by
 * blocking on each genApiRequest call, then emits one list holding every item collected.
 */
package ucux.frame.api.request;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import ucux.pb.PageViewModel;

public class PageRequestCreator {
    public static <T> Observable<List<T>> create(PageRequest<T> api) {
        return Observable.just(api).flatMap(new Func1<PageRequest, Observable<List<T>>>() {
            final static long TIME_OUT = 100 * 1000;
            long startTime;

            @Override
            public Observable<List<T>> call(PageRequest api) {
                // Paging starts at the request's original index, raised to 1 if lower; for example
                // an index of 0 becomes 1.
                int pageIndex = Math.max(api.getOriginalIndex(), 1);
                List<T> results = new ArrayList<>();
                startTime = System.currentTimeMillis();
                // The 100-second limit is checked only before each fetch, so a slow request
                // already in progress is not cut short.
                while (!isTimeOut()) {
                    PageViewModel<T> pageData = (PageViewModel<T>) api.genApiRequest(pageIndex, api.getPageSize()).toBlocking().first();
                    if (null == pageData || ListUtil.isNullOrEmpty(pageData.getViewModelList()))
                        break;
                    results.addAll(pageData.getViewModelList());
                    if (pageData.getPageIndex() >= pageData.getPages())
                        break;
                    pageIndex++;
                }
                return Observable.just(results);
            }

            private boolean isTimeOut() {
                return System.currentTimeMillis() - startTime > TIME_OUT;
            }
        });
    }
}
