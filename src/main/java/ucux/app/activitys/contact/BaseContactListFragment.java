/*
 * Base for contact list screens: a sticky-header list with a side index bar, whose rows a subclass
 * supplies by turning a data object of type T into IContactBook items. Data reaches the list
 * through tryRefreshData. When the fragment is visible it draws at once; otherwise it keeps the
 * object in attachData and sets flagRefreshData so that onResume draws it later. doRefreshData
 * passes the items to FragmentBiz.refreshDatas together with the adapter and index bar, then
 * clears the flag.
 */
package ucux.app.activitys.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.contact.ContactAdapter;
import ucux.app.contact.FragmentBiz;
import ucux.frame.activity.base.impl.UxFragment;
import ucux.impl.IContactBook;

public abstract class BaseContactListFragment<T> extends UxFragment implements IIndexBarFilter {
    /**
     * Marks a pending refresh: initViews sets it so the first onResume loads data, tryRefreshData
     * sets it when hidden, and doRefreshData clears it.
     */
    boolean flagRefreshData = false;
    /**
     * If a subclass turns this off, onResume never refreshes, so data stored by tryRefreshData
     * while hidden is not drawn; a visible tryRefreshData still draws at once.
     */
    protected boolean enabledFlagRefresh = true;
    protected TextView navBack;
    protected TextView navTitle;
    protected ImageView navMore;
    protected StickyListHeadersListView mListView;
    protected TextView vEmpty;
    protected IndexBarView indexBar;
    protected TextView floatText;
    protected ContactAdapter mAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the inflater does not apply the root's layout params
        // from XML.
        return inflater.inflate(R.layout.fragment_base_contact_list, null);
    }


    private void findViews(View view) {
        navBack = (TextView) view.findViewById(R.id.navBack);
        navTitle = (TextView) view.findViewById(R.id.navTitle);
        navMore = (ImageView) view.findViewById(R.id.navMore);
        mListView = (StickyListHeadersListView) view.findViewById(R.id.list_view);
        vEmpty = (TextView) view.findViewById(R.id.empty_view);
        indexBar = (IndexBarView) view.findViewById(R.id.index_bar);
        floatText = (TextView) view.findViewById(R.id.floating_textview);
    }

    /**
     * Protected so subclasses can install their own adapter; doRefreshData and filterList both use
     * whatever is in mAdapter.
     */
    protected void setListViewAdapter() {
        mAdapter = new ContactAdapter(getActivity());
        mAdapter.setEmptyView(true, "无联系人");
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initViews(final View view) {
        findViews(view);

        mListView.setEmptyView(vEmpty);
        vEmpty.setText("你还没有任何联系人信息哦。");
        setListViewAdapter();
        indexBar.setIndexBarFilter(this);

        flagRefreshData = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enabledFlagRefresh && flagRefreshData) {
            // attachData is null until tryRefreshData stores an object, so the first resume passes
            // null to getDataList.
            doRefreshData(attachData);
        }
    }

    protected void doRefreshData(T obj) {
        FragmentBiz.refreshDatas(getActivity(), mAdapter, indexBar, getDataList(obj));
        flagRefreshData = false;
    }

    protected abstract List<IContactBook> getDataList(T obj);

    protected void tryRefreshData(T obj) {

        // isVisible is false before the fragment is shown or while hidden; the object is then kept
        // for the next onResume, and a second call before that replaces the first.
        if (isVisible()) {
            doRefreshData(obj);
        } else {
            attachData = obj;
            flagRefreshData = true;
        }
    }
    /**
     * Latest data object waiting to be drawn; only the most recent one is kept.
     */
    protected T attachData;


    @Override
    public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
        try {
            // The index bar gives a section position, and the adapter maps it to the first row of
            // that section; any exception from the lookup is only logged.
            int selection = mAdapter.getPositionForSection(position);
            mListView.setSelection(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
