// Stand-in for the unserved self.lucio sticklistview library's StickyListHeadersAdapter: the list adapter that also supplies section headers for StickyListHeadersListView.
package self.lucio.component.ui.sticklistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /** The header view for the section holding this row; convertView is a header to reuse, or null. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Rows with the same id share one header; a header is shown where the id changes. */
    long getHeaderId(int position);
}
