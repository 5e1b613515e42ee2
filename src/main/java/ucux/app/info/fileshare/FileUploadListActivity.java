/*
 * Uploads a list of local file paths one by one on an io thread and shows each file's state in a
 * list: waiting, uploading, done or failed. For every path, uploadSync either reuses a server
 * record found by the file's hash or uploads the file to OSS and registers a new record; in both
 * cases the record is saved locally. The worker reports progress as [index, state] pairs that the
 * main thread turns into row texts. onAllDone closes the screen only when every file succeeded.
 */
package ucux.app.info.fileshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.biz.FileShareBiz;
import ucux.entity.common.fileshare.FileEntity;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.PublicApi;
import ucux.frame.util.AppUtil;
import ucux.lib.util.JsonUtil;

/**
 * Uploads local files to the OSS file server, one after the other, and registers each with the
 * file server (File/AddFile); a file whose hash the server already knows is not uploaded again.
 * The type is the AliOssFactory module. The registered files go back as a JSON list in
 * "extra_result_data" with RESULT_OK once all are done.
 */
public class FileUploadListActivity extends BaseActivityWithSkin implements View.OnClickListener {
    private static final String EXTRA_FILE_PATHS = "extra_data";
    private static final String EXTRA_TYPE = "extra_type";

    public static Intent newIntent(Context context, ArrayList<String> filePaths, int type) {
        Intent intent = new Intent(context, FileUploadListActivity.class);
        intent.putStringArrayListExtra(EXTRA_FILE_PATHS, filePaths);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    private List<String> mPaths;
    private String[] mStates;
    private List<FileEntity> mUploaded = new ArrayList<>();
    private int mType;
    private UploadAdapter mAdapter;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_file_upload_list);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("上传文件");

            mPaths = getIntent().getStringArrayListExtra(EXTRA_FILE_PATHS);
            if (mPaths == null) mPaths = new ArrayList<>();
            // A missing type falls back to the file-share module, which picks the OSS processor
            // used by uploadSync.
            mType = getIntent().getIntExtra(EXTRA_TYPE, AliOssFactory.MODULE_FILE_SHARE);
            // Holds one state text per path, at the same index as in mPaths, all starting as
            // waiting.
            mStates = new String[mPaths.size()];
            for (int i = 0; i < mStates.length; i++) mStates[i] = "等待上传";

            mAdapter = new UploadAdapter();
            ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);
            startUpload();
        } catch (Exception e) {
            // Any exception thrown while setting up the screen goes to the shared load-error
            // handling.
            ucux.app.utils.AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker checks isUnsubscribed before each file, so a file already uploading runs to
        // its end, no later file starts, and onCompleted is not sent.
        if (mSubscription != null) mSubscription.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }

    private void setState(int index, String state) {
        mStates[index] = state;
        mAdapter.notifyDataSetChanged();
    }

    private void startUpload() {
        // Indexed by the second element of each emitted pair: 0 uploading, 1 success, 2 failure.
        final String[] states = {"正在上传...", "上传成功", "上传失败"};
        mSubscription = Observable.create(new Observable.OnSubscribe<int[]>() {
            @Override
            public void call(Subscriber<? super int[]> subscriber) {
                for (int i = 0; i < mPaths.size(); i++) {
                    // Returning here skips onCompleted, so onAllDone does not run after the screen
                    // is gone.
                    if (subscriber.isUnsubscribed()) return;
                    subscriber.onNext(new int[]{i, 0});
                    try {
                        // mUploaded is written on the io thread and read in onAllDone only after
                        // onCompleted has been delivered on the main thread.
                        mUploaded.add(uploadSync(mPaths.get(i)));
                        subscriber.onNext(new int[]{i, 1});
                    } catch (Exception e) {
                        // A failed file is only marked as failed and the loop goes on, so one bad
                        // file does not stop the batch.
                        subscriber.onNext(new int[]{i, 2});
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<int[]>() {
                    @Override
                    public void onCompleted() {
                        onAllDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtil.showToast(FileUploadListActivity.this, e);
                    }

                    @Override
                    public void onNext(int[] state) {
                        setState(state[0], states[state[1]]);
                    }
                });
    }

    /**
     * Runs on a worker thread: hash, known-file check, OSS upload under a new object key, then the
     * file record on the server and locally.
     */
    private FileEntity uploadSync(String path) throws Exception {
        File file = new File(path);
        String hashCode = FileShareUtil.getFileHashCode(path);
        FileEntity known = null;
        // An empty hash skips both the lookup and the later object-key record, and the file is
        // uploaded.
        if (!TextUtils.isEmpty(hashCode)) {
            try {
                known = PublicApi.getFileByHashCode(hashCode).toBlocking().first();
            } catch (Exception ignored) {
                // unknown to the server: uploaded below
            }
        }
        // A known record with a positive fid is reused without uploading; only its local path is
        // set and saved.
        if (known != null && known.getFid() > 0) {
            known.setLocalUrl(path);
            FileShareBiz.insertOrUpdateFileByFid(known);
            return known;
        }

        AliOssProcessor processor = AliOssFactory.getAliOssProcessor(mType);
        // initSync is called first, before the object key and the upload task are requested from
        // the processor.
        processor.initSync();
        String objectKey = processor.getObjectKey().toBlocking().first();
        OSSAsyncTask task = processor.createResumableUploadTask(processor.getBucketName(), objectKey, path);
        // throws the client or service error of a failed upload
        task.getResult();
        if (!TextUtils.isEmpty(hashCode)) {
            // Maps the hash to the new object key only after getResult has returned, so a failed
            // upload records nothing.
            FileShareUtil.writeObjectKey(this, hashCode, objectKey);
        }

        String rootUrl = processor.getRootUrl();
        FileEntity entity = new FileEntity();
        entity.setName(file.getName());
        entity.setSize(file.length());
        entity.setExtension(FileShareUtil.getFileExtension(file.getName()));
        entity.setHashCode(hashCode);
        // Joins root and key with exactly one slash: root "r/" or "r" with key "k" both give
        // "r/k".
        entity.setRemoteUrl(rootUrl.endsWith("/") ? rootUrl + objectKey : rootUrl + "/" + objectKey);
        FileEntity added = PublicApi.addFile(entity).toBlocking().first();
        // If the server returns nothing, the local entity, whose fid is not set here, is stored
        // and returned instead.
        if (added == null) added = entity;
        added.setLocalUrl(path);
        FileShareBiz.insertOrUpdateFileByFid(added);
        return added;
    }

    private void onAllDone() {
        // Any successes set RESULT_OK with their JSON list, even when other files failed.
        if (mUploaded.size() > 0) {
            Intent result = new Intent();
            result.putExtra("extra_result_data", JsonUtil.toJson(mUploaded));
            setResult(Activity.RESULT_OK, result);
        }
        // With any failure the screen stays open and the failed rows remain visible; for example,
        // 3 paths with 1 failure set the result with 2 files but do not finish.
        if (mUploaded.size() == mPaths.size()) {
            AppUtil.showToast(this, "上传成功");
            finish();
        }
    }

    /**
     * Rows follow mPaths by position and take their state text from mStates at the same index.
     */
    private class UploadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_upload_item, parent, false);
            }
            String name = new File(getItem(position)).getName();
            ((ImageView) convertView.findViewById(R.id.file_icon)).setImageResource(FileShareUtil.getFileDrawByName(name));
            ((TextView) convertView.findViewById(R.id.file_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.file_state)).setText(mStates[position]);
            return convertView;
        }
    }
}
