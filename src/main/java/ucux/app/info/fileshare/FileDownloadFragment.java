/*
 * Shows one shared file and downloads it through DownloadService. The current state lives in the
 * label of the operation button, which moves through the download, pause and open labels of
 * DOWN_OPERATION_TEXT. On view creation a database lookup by fid decides whether the file is
 * already on disk; if not, the download starts at once on Wi-Fi or after confirmation on mobile
 * data. Progress, completion and error arrive as event-bus events on the main thread; completion
 * stores the entity through FileShareBiz and returns it as the activity result. onDestroy
 * unregisters from the bus and stops the download.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import ms.widget.CacheViewFragment;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.app.v4.mgr.download.DownloadService;
import ucux.app.v4.mgr.download.expose.DownErrorEvent;
import ucux.app.v4.mgr.download.expose.DownProgressEvent;
import ucux.app.v4.mgr.download.expose.TaskParams;
import ucux.biz.FileShareBiz;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.content.FileContent;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.util.DialogUtil;

/**
 *
 * 文件下载
 */

public class FileDownloadFragment extends CacheViewFragment implements View.OnClickListener
{

    /**
     * Shared with FileDownloadActivity.newIntent and read back in onCreate.
     */
    public static final String EXTRA_FILE_DOWN = "file_down";
    /**
     * initViews dereferences this, so the arguments must carry the parcelable. Its localUrl comes
     * either from the database record or from startDownload.
     */
    private FileEntity mFileEntity;

    private ProgressBar mProgressBar;
    private Button mBtnDispatcher;
    private Button mBtnDownOperation;
    private ImageView mIvCover;
    private TextView mTvFileName;
    private TextView mTvFieSize;
    /**
     * Index 0 is download, 1 is pause, 2 is open. onClick compares the button's current text with
     * these entries to choose an action, so changing the wording here changes the behaviour.
     */
    private static String[] DOWN_OPERATION_TEXT = {"下载", "暂停", "打开"};

    private SweetAlertDialog mConfirmDialog;
    /**
     * The placeholder receives the formatted file size.
     */
    private static final String ALERT_NO_WIFI_FORMAT = "当前使用移动数据网络，将消耗%s流量，是否继续下载？";

    public static FileDownloadFragment newInstance(Bundle bundle)
    {

        FileDownloadFragment fragment = new FileDownloadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mFileEntity = getArguments().getParcelable(EXTRA_FILE_DOWN);
        }
        // Paired with the unregister call in onDestroy.
        AppUtil.registEventBus(this);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_progress_event")
    public void handleProgress(DownProgressEvent event)
    {
        double progress = event.progress;
        // Scales the fraction to a percentage and truncates it; for example, 0.456 becomes 45.
        mProgressBar.setProgress((int)(progress * 100));

    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_complete_event")
    public void handleComplete(String url)
    {
        // The completion event carries the remote URL, and completions for any other URL are
        // ignored.
        if (url == null || !url.equals(mFileEntity.remoteUrl))
        {
            return;
        }
        Toast.makeText(UXApp.instance(), "文件下载成功", Toast.LENGTH_SHORT).show();
        // Subscribing with no handlers just starts the save; the stored record is what lets
        // checkFileExist find the file the next time.
        FileShareBiz.insertOrUpdateFileByFidTask(mFileEntity).subscribe();
        processDownFinish();

    }

    private void processDownFinish()
    {
        // Also used at startup for a file that is already downloaded: the bar fills and the label
        // becomes open, so the next click opens localUrl.
        mProgressBar.setProgress(100);
        mBtnDownOperation.setText(DOWN_OPERATION_TEXT[2]);

        // Returns the entity, including its localUrl, under "extra_data".
        Intent intent = new Intent();
        intent.putExtra("extra_data", mFileEntity);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "tag_down_error_event")
    public void handleError(DownErrorEvent event)
    {
        Toast.makeText(getActivity().getApplicationContext(), event.error.getMessage(), Toast.LENGTH_SHORT).show();
        // Resets the label to download so that the next click retries.
        mBtnDownOperation.setText(DOWN_OPERATION_TEXT[0]);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Failures during cleanup are caught so that super.onDestroy still runs; stopDownload is
        // called whatever the download state is.
        try
        {
            AppUtil.unregistEventBus(this);
            stopDownload();
            DialogUtil.hideDialog(mConfirmDialog);
            mConfirmDialog = null;
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_file_share_download, container, false);
    }

    @Override
    protected void initViews(View view)
    {


        mProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        mBtnDispatcher = (Button)view.findViewById(R.id.btn_dispatcher);
        mBtnDownOperation = (Button)view.findViewById(R.id.btn_down_operation);
        mIvCover = (ImageView)view.findViewById(R.id.iv_cover);
        mTvFileName = (TextView)view.findViewById(R.id.tv_file_name);
        mTvFieSize = (TextView)view.findViewById(R.id.tv_file_size);

        // The icon is chosen from the file name.
        mIvCover.setImageResource(FileShareUtil.getFileDrawByName(mFileEntity.getName()));

        mTvFileName.setText(mFileEntity.getName());
        mTvFieSize.setText(FileShareUtil.formatFileSize(mFileEntity.getSize()));

        mBtnDispatcher.setOnClickListener(this);
        mBtnDownOperation.setOnClickListener(this);

        //文件数据库里已经存在表明已经下载过了，不需要再下载，直接显示文件已经下载完成
        if(checkFileExist()){
            processDownFinish();
        }else {
            mBtnDownOperation.setText(DOWN_OPERATION_TEXT[0]);
            // On Wi-Fi the download starts without asking; otherwise a confirmation dialog shows
            // the size first.
            if(FileShareUtil.isWifi(getActivity())){
                startDownload();
            }else {
                alertNoWifiDialog();
            }
        }
    }

    /**
     * Looks up the database record by fid. When one is found, its localUrl is copied into
     * mFileEntity even if the file is gone, and the method returns whether that path exists on
     * disk.
     */
    private boolean checkFileExist(){
        FileEntity file = FileShareBiz.queryFileByFid(mFileEntity.fid);
        if(file != null){
            String path = file.localUrl;
            mFileEntity.localUrl = path;
            File f = new File(path);
            return f.exists();
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_down_operation)
        {
            // The label text decides the action: download starts or asks for confirmation, pause
            // stops the download, and any other label opens the file.
            if (DOWN_OPERATION_TEXT[0].equals(mBtnDownOperation.getText()))
            {
                if (FileShareUtil.isWifi(getActivity()))
                {
                    startDownload();
                }
                else
                {
                    alertNoWifiDialog();
                }

            }
            else if (DOWN_OPERATION_TEXT[1].equals(mBtnDownOperation.getText()))
            {
                stopDownload();

            }
            else
            {
                FileShareUtil.openFile(getActivity(), mFileEntity.localUrl);
            }
        }
        else if (id == R.id.btn_dispatcher)
        {
            // Converts the entity to FileContent and shares it inside the app using its FileUrl.
            FileContent fc = FileShareUtil.toFileContent(mFileEntity);
            PBIntentUtl.shareContent(getActivity(), fc, ShareConfig.ShareType.InnerUX, fc.FileUrl);
        }
    }

    public void startDownload()
    {

        // The local name is the fid joined directly to getExtension(); if that returns ".pdf" and
        // fid is 123, the name is "123.pdf".
        mFileEntity.localUrl = FileShareUtil.getDownloadFilePath(getActivity(),
                String.format("%s", mFileEntity.fid + mFileEntity.getExtension()));

        // The task is identified by remoteUrl, which the completion check and stopDownload also
        // use.
        TaskParams taskParams = new TaskParams.Builder()
                .remoteUrl(mFileEntity.remoteUrl)
                .localUrl(mFileEntity.localUrl)
                .fileDisplayName(mFileEntity.name)
                .showNotify(true)
                .type(1)
                .build();

        DownloadService.startDownload(getActivity(), taskParams);

        // Switches to the pause label straight away, before any progress event arrives.
        mBtnDownOperation.setText(DOWN_OPERATION_TEXT[1]);
    }

    public void stopDownload()
    {
        // Stops the task by remote URL and returns the label to download, so the next click starts
        // it again.
        DownloadService.stopDownload(getActivity(), mFileEntity.remoteUrl);
        mBtnDownOperation.setText(DOWN_OPERATION_TEXT[0]);

    }

    public void alertNoWifiDialog()
    {

        mConfirmDialog = DialogUtil.createDialog(getActivity(), 3);
        mConfirmDialog.setContentText(String.format(ALERT_NO_WIFI_FORMAT,
                FileShareUtil.formatFileSize(mFileEntity.size)));

        mConfirmDialog.setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        // Dismisses the dialog first, then starts the download the user confirmed.
                        sweetAlertDialog.dismiss();
                        startDownload();
                    }
                })
                .setCancelText("取消");

        // The back key and outside touches cannot dismiss the dialog, so one of its two buttons
        // has to be tapped.
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setCanceledOnTouchOutside(false);
        DialogUtil.showDialog(mConfirmDialog);
    }
}
