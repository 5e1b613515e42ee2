package ucux.frame.api.request;

import rx.Observable;

import ucux.pb.PageViewModel;

/**
 * One paged server request for PageRequestCreator: the page size, the first page index and the
 * request for a given page.
 */
public interface PageRequest<T> {

    int getPageSize();

    /**
     * The pageIndex handed to genApiRequest for the first page.
     */
    int getOriginalIndex();

    Observable<PageViewModel<T>> genApiRequest(int pageIndex, int pageSize);
}
