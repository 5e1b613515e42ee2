/*
 * Lets the user pick files and upload them into a group folder in a single request. The host
 * activity must implement IFragmentContainer, which supplies the group id, the target folder and
 * the upload button; onAttach enforces this before initView wires anything. A list footer opens
 * FileSelectWayActivity with the current list, and the JSON it returns replaces the adapter
 * contents in onActivityResult; a long press on a row offers removal. Pressing the upload view
 * runs PublicApi.addGroupFiles on the io scheduler, and a loading dialog then turns into a success
 * or error state on the main thread.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.List;

import ms.tool.ListUtil;
import ms.view.alert.ActionSheet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.entity.common.fileshare.Folder;
import ucux.entity.common.fileshare.GroupFile;
import ucux.frame.api.PublicApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.util.AppUtil;
import ucux.frame.util.DialogUtil;
import ucux.frame.util.ExceptionUtil;

public class FileCabinetUploadFragment extends Fragment
{
    /**
     * Ties the footer's startActivityForResult call to the matching check in onActivityResult.
     */
    private static final int REQUEST_RESULT_FILES_SELECTED = 10;

    /**
     * Set in onAttach and cleared in onDetach; the folder, gid and upload-view helpers dereference
     * it, so they only work while the fragment is attached.
     */
    private IFragmentContainer mIContainer;

    /**
     * Contract the host activity must fulfil; the upload button belongs to the host layout, not
     * this fragment.
     */
    interface IFragmentContainer
    {
        View getUploadView();

        long getGid();

        Folder getFolder();
    }

    private ListView mLvFileSelected;
    private GroupFileListAdapter mAdapter;
    /**
     * The one loading dialog; showLoading replaces it, and showError and onFileUploadSuccess
     * switch this same instance into an error or success state.
     */
    private SweetAlertDialog mLoadingDialog;
    /**
     * Kept so onDestroy can unsubscribe a pending upload and stop its callbacks from reaching a
     * destroyed fragment.
     */
    private Subscription mUploadSubscription;

    public FileCabinetUploadFragment()
    {
    }


    /**
     * The arguments bundle stays empty because all data comes from the host through
     * IFragmentContainer.
     */
    public static FileCabinetUploadFragment newInstance()
    {
        Bundle args = new Bundle();

        FileCabinetUploadFragment fragment = new FileCabinetUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails at attach time when the host lacks the interface, rather than later when a helper
        // dereferences mIContainer.
        if (context instanceof IFragmentContainer)
        {
            mIContainer = (IFragmentContainer)context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_file_cabinet_upload, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private String getFolderName()
    {
        return mIContainer.getFolder().getName();
    }

    private long getFolderId()
    {
        return mIContainer.getFolder().getFolderID();
    }

    /**
     * Depends on mIContainer, so it runs from onViewCreated, which comes after onAttach.
     */
    private void initView(View view)
    {
        TextView tvFolderName = (TextView)view.findViewById(R.id.tv_folder_name);
        tvFolderName.setText(getFolderName());
        tvFolderName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the folder name closes the whole host activity.
                getActivity().finish();
            }
        });
        mLvFileSelected = (ListView)view.findViewById(R.id.lv_file_selected);
        mLvFileSelected.setFooterDividersEnabled(true);
        mAdapter = new GroupFileListAdapter(getContext());
        mLvFileSelected.setAdapter(mAdapter);

        mLvFileSelected.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // ListView positions include header rows, so subtracting the header count gives
                // the adapter index; with one header, list position 3 becomes adapter item 2.
                showActionSheet(position - mLvFileSelected.getHeaderViewsCount());
                return true;
            }
        });

        mIContainer.getUploadView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A null or empty selection only shows a toast, and no request is sent.
                if (ListUtil.isNullOrEmpty(mAdapter.getData()))
                {
                    Toast.makeText(getContext(), "请选择上传文件", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    uploadFile(mAdapter.getData());
                }
            }
        });
        initListViewFooter();
    }

    /**
     * The sheet has a single extra button, so index 0 means delete, and the item is removed at the
     * adapter index computed in the long-click handler.
     */
    private void showActionSheet(final int position)
    {
        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
            .setCancelButtonTitle("取消")
            .setOtherButtonTitles("删除")
            .setCancelableOnTouchOutside(true)
            .setListener(new ActionSheet.ActionSheetListener()
            {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel)
                {

                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index)
                {
                    if (index == 0)
                    {
                        mAdapter.remove(position);
                    }
                }
            }).show();
    }

    private void initListViewFooter()
    {
        // Guards against adding a second footer if this runs again for the same ListView.
        if (mLvFileSelected.getFooterViewsCount() < 1)
        {
            View addView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_file_list_add, mLvFileSelected, false);
            mLvFileSelected.addFooterView(addView);
            addView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes the current selection so the picker can start from the files already
                    // chosen.
                    startActivityForResult(FileSelectWayActivity.newIntent(getContext(), mAdapter.getData(), 9), REQUEST_RESULT_FILES_SELECTED);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results leave the list unchanged.
        if (requestCode == REQUEST_RESULT_FILES_SELECTED && resultCode == Activity.RESULT_OK && data != null)
        {
            if (data.hasExtra("extra_result_data"))
            {
                String resultJson = data.getStringExtra("extra_result_data");
                // The result is a JSON array of GroupFile. An empty or null parse clears the list,
                // so deselecting everything in the picker is reflected here; otherwise the whole
                // list is replaced, not appended to.
                List<GroupFile> groupFiles = JSON.parseArray(resultJson, GroupFile.class);
                if (ListUtil.isNullOrEmpty(groupFiles))
                {
                    mAdapter.clear();
                }
                else
                {
                    mAdapter.replaceAll(groupFiles);
                }
            }
        }
    }

    private long getGid()
    {
        return mIContainer.getGid();
    }

    private void showLoading(String msg)
    {
        // Hides any earlier dialog first so that only one loading dialog is on screen.
        DialogUtil.hideDialog(mLoadingDialog);
        mLoadingDialog = AppUtil.showLoading(getContext(), msg);
    }

    private void showError(String msg)
    {
        AppUtil.toError(mLoadingDialog, msg);
    }

    private void onFileUploadSuccess()
    {
        // Sets RESULT_OK before the success dialog, so the caller sees success even if the
        // activity closes without the dialog being tapped.
        getActivity().setResult(Activity.RESULT_OK);
        AppUtil.toSuccess(mLoadingDialog, "上传成功", new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                getActivity().finish();
            }
        });
    }

    private void uploadFile(List<GroupFile> uploadFiles)
    {
        showLoading("正在上传...");
        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // where the dialog in mLoadingDialog is updated.
        mUploadSubscription = PublicApi.addGroupFiles(getGid(), getFolderId(), uploadFiles)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSubscriber<Object>()
            {
                @Override
                public void onError(Throwable e)
                {
                    super.onError(e);
                    // Shows the exception's message in the loading dialog, switching it to an
                    // error state.
                    showError(ExceptionUtil.getMessage(e));
                }

                @Override
                public void onNext(Object o)
                {
                    super.onNext(o);
                    // Any emitted item counts as success, whatever its value.
                    onFileUploadSuccess();
                }
            });
    }

    @Override
    public void onDestroy()
    {
        // Null when no upload has started, since the field is only set in uploadFile.
        if (mUploadSubscription != null)
        {
            mUploadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the host reference so the detached fragment does not keep the activity.
        mIContainer = null;
    }
}
