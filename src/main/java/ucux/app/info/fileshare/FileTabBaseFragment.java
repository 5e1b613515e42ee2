/*
 * Base for the file cabinet's tab fragments. When attached it connects to the hosting activity's
 * selection and cabinet interfaces; it inflates a list with an empty view and has subclasses set
 * up their adapter and load their data. Loading is triggered whenever the tab becomes visible,
 * either on resume while shown or when un-hidden, and each subclass decides in loadIfNeeded
 * whether a request is due. As a selection observer, it redraws a GroupFileListAdapter after every
 * selection change.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import ucux.app.R;
import ucux.entity.common.fileshare.GroupFile;

/**
 * Common part of the cabinet tabs (recent files, folders, a folder's files): the host's selection
 * and cabinet interfaces, a list with an empty text, and a file tap that toggles the selection in
 * select mode or opens the file's download screen otherwise.
 */
abstract class FileTabBaseFragment extends Fragment implements Observer, AdapterView.OnItemClickListener {
    protected ISupportFileSelect mSelectHost;
    protected IFileCabinetContainer mContainer;
    protected ListView mListView;
    protected TextView mEmptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are optional; a host lacking one leaves the matching field null, which
        // onFileClick and the subclasses check for.
        if (context instanceof ISupportFileSelect) {
            mSelectHost = (ISupportFileSelect) context;
            mSelectHost.registerSelectedFilesObserver(this);
        }
        if (context instanceof IFileCabinetContainer) {
            mContainer = (IFileCabinetContainer) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSelectHost != null) {
            // Unregistering mirrors onAttach, so a detached fragment is no longer held by the
            // host's observable.
            mSelectHost.unregisterSelectedFilesObserver(this);
        }
        mSelectHost = null;
        mContainer = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_tab_list, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);
        // Runs after mListView and mEmptyView are set so subclasses can attach their adapter;
        // onAttach has already run, so createFileAdapter sees the select host.
        initList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs skip loading; they load when onHiddenChanged reports them shown.
        if (!isHidden()) loadIfNeeded();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) loadIfNeeded();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Lists with any other adapter type are not redrawn here.
        if (mListView != null && mListView.getAdapter() instanceof GroupFileListAdapter) {
            ((GroupFileListAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    }

    protected GroupFileListAdapter createFileAdapter() {
        GroupFileListAdapter adapter = new GroupFileListAdapter(getContext());
        adapter.setSelectHost(mSelectHost);
        return adapter;
    }

    protected void onFileClick(GroupFile file) {
        // Without a select host, a tap always opens the download screen.
        if (mSelectHost != null && mSelectHost.isSelectMode()) {
            GroupFile selected = GroupFileListAdapter.findSelected(mSelectHost, file);
            if (selected != null) {
                mSelectHost.removeSelectedItem(selected);
            } else {
                mSelectHost.addSelectedItem(file);
            }
        } else {
            startActivity(FileDownloadActivity.newIntent(getContext(), file));
        }
    }

    protected abstract void initList();

    protected abstract void loadIfNeeded();
}
