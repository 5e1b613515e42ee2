/*
 * Shows the cabinet as two tabs, recent files and the folder area, and swaps child fragments
 * beneath them. The host activity is reached through two interfaces. ISupportFileSelect supplies
 * the selection state and notifies this fragment, as a java.util Observer, when the selection
 * changes. IFileCabinetContainer supplies the current folder, which decides whether the second tab
 * shows folders or one folder's files. Each child fragment is created once, tagged by its class
 * name, and afterwards only hidden and shown.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ms.frame.manager.MSLogger;
import ms.tool.ListUtil;
import ms.widget.CacheViewFragment;

import ucux.app.R;
import ucux.app.views.widgets.FileSelectedLayout;
import ucux.entity.common.fileshare.GroupFile;

public class FileCabinetFragment extends CacheViewFragment implements Observer {
    public static FileCabinetFragment newInstance() {
        Bundle args = new Bundle();
        FileCabinetFragment fragment = new FileCabinetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_cabinet, container, false);
    }

    private ISupportFileSelect mISupportSelect;
    private IFileCabinetContainer mIFileCabinetContainer;

    /**
     * The host must implement both interfaces, because onCreate, initViews and the tab logic use
     * these references without null checks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISupportFileSelect) {
            mISupportSelect = (ISupportFileSelect) context;
        }
        if (context instanceof IFileCabinetContainer){
            mIFileCabinetContainer = (IFileCabinetContainer)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mISupportSelect = null;
        mIFileCabinetContainer = null;
    }

    /**
     * Registration relies on onAttach having already set mISupportSelect. onDestroy undoes it so
     * the host stops notifying this fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSelectedFilesObserver();
    }

    private void addSelectedFilesObserver() {
        mISupportSelect.registerSelectedFilesObserver(this);
    }

    private void removeSelectedFilesObserver() {
        mISupportSelect.unregisterSelectedFilesObserver(this);
    }

    /**
     * The host may notify before initViews has run, so the bar is rebound only once the
     * selected-files layout exists. Both arguments are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (mLayoutFileSelected != null) {
            mLayoutFileSelected.bindValue(mISupportSelect.getSelectedList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeSelectedFilesObserver();
    }

    private TabLayout mTabLayout;
    private FileSelectedLayout mLayoutFileSelected;
    private boolean isSelectMode() {
        return mISupportSelect.isSelectMode();
    }

    @Override
    protected void initViews(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mLayoutFileSelected = (FileSelectedLayout) view.findViewById(R.id.layout_file_selected);

        // The selected-files bar is visible only in selection mode. Files removed from the bar are
        // passed back to the host.
        mLayoutFileSelected.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
        mLayoutFileSelected.setOnFileRemoveListener(new FileSelectedLayout.OnFileRemoveListener() {
            @Override
            public void onRemoveFiles(List<GroupFile> removedFiles) {
                mISupportSelect.removeSelectedItems(removedFiles);
            }
        });
        mLayoutFileSelected.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = FileSelectWayActivity.newIntent(getContext(), mISupportSelect.getSelectedList());
                // CLEAR_TOP with SINGLE_TOP reuses an existing FileSelectWayActivity lower in the
                // task and closes the screens above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        // Adding the first tab selects it before the listener is attached, so no child is shown
        // yet. The branch at the end of this method picks the first child explicitly.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.file_recent));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.file_cabinet));
        mTabLayout.setOnTabSelectedListener(mOnTabSelectedListener);

        // Fills the bar with the selection that already existed before this view was built.
        if (mISupportSelect.isSelectMode()) {
            update(null, null);
        }

        if (mIFileCabinetContainer.getCurrentFolder() != null) {
            selectFileListFragment();
        } else {
            selectRecentFragment();
        }
    }

    /**
     * Only a change of tab loads a child. Reselecting the current tab does nothing.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0) {
                selectFragment(FileRecentFragment.class);
            } else if (tab.getPosition() == 1) {
                displaySecondTabFragment();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        // The second tab shows the open folder's files when a current folder is set, and the
        // folder list otherwise.
        private void displaySecondTabFragment() {
            if (mIFileCabinetContainer.getCurrentFolder() != null) {
                selectFragment(FileListFragment.class);
            } else {
                selectFragment(FileFolderFragment.class);
            }
        }
    };

    /**
     * Selecting the tab that is already selected only fires onTabReselected, which is empty. So
     * when tab 0 is current the child is shown directly; otherwise selecting tab 0 lets the
     * listener show it.
     */
    public void selectRecentFragment() {
        if (mTabLayout.getSelectedTabPosition() == 0) {
            selectFragment(FileRecentFragment.class);
        } else {
            TabLayout.Tab firstTab = mTabLayout.getTabAt(0);
            if (firstTab != null) {
                firstTab.select();
            }
        }
    }

    /**
     * Same pattern for tab 1, but when already on tab 1 it forces the folder list. On a tab switch
     * the listener decides from the current folder, which the activity clears beforehand.
     */
    public void selectFolderFragment() {
        if (mTabLayout.getSelectedTabPosition() == 1) {
            selectFragment(FileFolderFragment.class);
        } else {
            TabLayout.Tab secondTab = mTabLayout.getTabAt(1);
            if (secondTab != null) {
                secondTab.select();
            }
        }
    }

    /**
     * Throws unless the container already holds a folder. When switching from tab 0, the listener
     * then shows FileListFragment because that folder is set.
     */
    public void selectFileListFragment(){
        if (mIFileCabinetContainer.getCurrentFolder() == null) {
            throw new RuntimeException("folderId must to apply first");
        }

        if (mTabLayout.getSelectedTabPosition() == 1) {
            selectFragment(FileListFragment.class);
        } else {
            TabLayout.Tab secondTab = mTabLayout.getTabAt(1);
            if (secondTab != null) {
                secondTab.select();
            }
        }
    }

    /**
     * Builds one transaction that hides every other visible child, then either adds the target
     * under its class-name tag on first use or shows the existing one. The transaction runs
     * immediately, and the log records whether anything was executed.
     */
    private void selectFragment(Class<? extends Fragment> fragClazz) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        hideAllFragment(transaction, fragClazz);

        Fragment showFragment = fm.findFragmentByTag(fragClazz.getName());
        if (showFragment == null) {
            showFragment = Fragment.instantiate(getContext(), fragClazz.getName());
            transaction.add(R.id.fragment_container, showFragment, fragClazz.getName());
        } else {
            transaction.show(showFragment);
        }

        transaction.commitAllowingStateLoss();
        MSLogger.d("executePendingTransactions", String.valueOf(fm.executePendingTransactions()));
    }

    /**
     * Null entries in the manager's list are skipped. Matching is by exact class, so the target
     * itself is never hidden.
     */
    private void hideAllFragment(FragmentTransaction transaction, Class<? extends Fragment> excludeFragClazz) {
        FragmentManager fm = getChildFragmentManager();
        if (!ListUtil.isNullOrEmpty(fm.getFragments())) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && !fragment.isHidden() && fragment.getClass() != excludeFragClazz) {
                    transaction.hide(fragment);
                }
            }
        }
    }
}
