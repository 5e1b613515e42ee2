package ucux.pb;

import java.util.List;

/**
 * One page of a paged server list: the page index (from 1), page size, page count, total record
 * count and the items.
 */
public class PageViewModel<T> {

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPages() {
        return pages;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public List<T> getViewModelList() {
        return viewModelList;
    }

    /**
     * Starts at 1, so the last page is reached when pageIndex equals pages.
     */
    public int pageIndex;
    public int pageSize;
    public int pages;
    public int totalRecords;
    /**
     * Only this page's items; totalRecords counts the items on all pages.
     */
    public List<T> viewModelList;
}
