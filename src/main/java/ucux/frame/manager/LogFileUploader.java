/*
 * Gathers crash, push and HX log files, uploads each file as an attachment, then posts one app-log
 * record that lists the returned file URLs. uploadAll or uploadCrashLogs builds a lazy chain that
 * yields a list of AppLogFile. startUploadAndRequest turns that list into the log-record API call,
 * and startAppLogRequest subscribes to it and reports start, finish or error to the listener. No
 * file is listed or uploaded until that subscription. The loaders add to totalTask as they find
 * files, and a completed run stores the upload time that LogManager uses as a cutoff the next
 * time.
 */
package ucux.frame.manager;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ms.frame.network.MSApi;
import ms.tool.DateUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.functions.FuncN;

import ucux.entity.base.AttachmentApi;
import ucux.enums.Scence;
import ucux.frame.api.BaseApi;
import ucux.frame.bean.AppLog;
import ucux.frame.bean.AppLogFile;
import ucux.frame.biz.CommonBiz;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

public class LogFileUploader {

    static final String TAG = "日志上传";
    /**
     * Only reset in the constructor; each loader adds its file count when it runs, so the total is
     * complete only after all sources have been listed.
     */
    private int totalTask;
    private int currentTask;
    private String hxRelateDir;
    private String desc;
    private String contactMsg;
    private String modual;
    ILogFileUploaderListener mListener;
    /**
     * Each call bumps currentTask by one and reports it against totalTask, so it reaches e.g. 3 of
     * 3 only when called once per listed file.
     */
    private Action1<AttachmentApi> processAction = new Action1<AttachmentApi>() {
        @Override
        public void call(AttachmentApi attachmentApi) {
            currentTask++;
            mListener.onLogFileUploadProcess(currentTask,totalTask);
        }
    };

    public LogFileUploader(String hxRelateDir
            ,ILogFileUploaderListener listener
            , @Nullable String desc
            , @Nullable String contactMsg
            , @Nullable String modual) {
        this.hxRelateDir = hxRelateDir;
        totalTask = 0;
        currentTask = 0;
        // With no listener, the fallback only sets and clears LogManager.isLogUploading; a
        // caller-supplied listener replaces it entirely and then this class does not touch the
        // flag.
        mListener = listener == null ? new ILogFileUploaderListener() {
            @Override
            public void onLogFileUploadStart() {
                LogManager.isLogUploading = true;}
            @Override
            public void onLogFileUploadProcess(int currentTask, int totalTask) { }
            @Override
            public void onLogFileUploadFinish() {
                LogManager.isLogUploading = false;
            }
            @Override
            public void onLogFileUploadError(Throwable error) {
                LogManager.isLogUploading = false;
            }
        } : listener ;
        this.desc = desc;
        this.contactMsg = contactMsg;
        this.modual = modual;
    }

    /**
     * Maps the collected file list to one log-record request; the request is not built or sent
     * here, only when startAppLogRequest subscribes.
     */
    public void startUploadAndRequest(Observable<List<AppLogFile>> observable){

        Observable<Object> apiServer = observable
                .flatMap(new Func1<List<AppLogFile>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(List<AppLogFile> appLogFile) {
                        try {
                            Observable<Object> observable = null;
                            // Example: all three sources find nothing, so uploadAll yields an
                            // empty list, no record is posted, yet the chain still completes and
                            // the upload time is stored.
                            if (appLogFile == null|| appLogFile.size() == 0) {
                                observable = Observable.just(null);
                            } else {
                                Log.i(TAG,"日志文件已上传服务器,总共"+appLogFile.size());
                                // The record carries the contact text, description and module
                                // passed to the constructor next to the uploaded files.
                                AppLog log = CommonBiz.createAppLogBean(appLogFile,contactMsg,desc,modual);
                                observable = BaseApi.setAppLogsAsync(log);
                            }
                            return observable;
                        } catch (Exception error) {
                            return Observable.error(error);
                        }
                    }
                });
        startAppLogRequest(apiServer);
    }

    /**
     * Only termination matters: emitted values are ignored, and the scheduling comes from the
     * MSApi.ApiSchedulers transformer.
     */
    public void startAppLogRequest(Observable<Object> observable){
        observable.compose(new MSApi.ApiSchedulers<>())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onStart() {
                        Log.i(TAG, "准备上传日志文件");
                        super.onStart();
                        // onStart runs when the subscription is made, before any loader lists
                        // files, so the listener hears start first.
                        mListener.onLogFileUploadStart();
                    }

                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "上传日志文件结束");
                        // Stored only on completion, not on error; LogManager.getAfterTimeMillis
                        // uses it so files last modified before this point are not sent again.
                        UserCache.setLastUploadLogTime(AppDataCache.instance().getUID());
                        mListener.onLogFileUploadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.i(TAG, "上传日志文件错误");
                        mListener.onLogFileUploadError(e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Zips three sources that each emit exactly one list, possibly null, so one merged list comes
     * out; example: 2 crash, 0 push and 1 HX file give a 3-item list. Any failing source fails the
     * whole result.
     */
    public Observable<List<AppLogFile>> uploadAll(){
        Observable<List<AppLogFile>> crashObsevale = uploadCrashLogs();
        Observable<List<AppLogFile>> pushObsevale = flatFileLogs("推送日志", new ILogFileLoaderListener() {
            @Override
            public List<File> getLogFileList() {
                Log.i(TAG, "获取推送日志文件");
                List<File> files = null;
                files = LogManager.getPushFilesToUpload();
                if(files != null && files.size() > 0){
                    totalTask += files.size();
                    Log.i(TAG, "获取推送日志文件:" + files.size());
                }else{
                    Log.i(TAG, "未获取到待上传的推送日志文件");
                }
                return files;
            }
        });

        Observable<List<AppLogFile>> hxObsevale = flatFileLogs("环信日志", new ILogFileLoaderListener() {
            @Override
            public List<File> getLogFileList() {
                Log.i(TAG, "获取环信日志文件");
                List<File> files = null;
                files = LogManager.getHxLogFilesToUpload(hxRelateDir);
                if(files != null && files.size() > 0){
                    totalTask += files.size();
                    Log.i(TAG, "获取环信日志文件:" + files.size());
                }else{
                    Log.i(TAG, "未获取到待上传的环信日志文件");
                }
                return files;
            }
        });

        return Observable.zip(crashObsevale, pushObsevale, hxObsevale, new Func3<List<AppLogFile>, List<AppLogFile>, List<AppLogFile>, List<AppLogFile>>() {
            @Override
            public List<AppLogFile> call(List<AppLogFile> crashFiles,List<AppLogFile> pushFiles,List<AppLogFile> hxFiles) {
                List<AppLogFile> results = new ArrayList<>();
                if(crashFiles != null && crashFiles.size() > 0) results.addAll(crashFiles);
                if(pushFiles != null && pushFiles.size() > 0) results.addAll(pushFiles);
                if(hxFiles != null && hxFiles.size() > 0) results.addAll(hxFiles);
                return results;
            }
        });

    }

    /**
     * 上传崩溃日志
     */
    public Observable<List<AppLogFile>> uploadCrashLogs() {
        // The loader runs only on subscription; LogManager limits the files to recent day folders
        // modified after the last upload.
        return flatFileLogs("崩溃日志", new ILogFileLoaderListener() {
            @Override
            public List<File> getLogFileList() {
                Log.i(TAG, "获取崩溃日志文件");
                List<File> files = null;
                files = LogManager.getCrashFilesToUpload();
                if(files != null && files.size() > 0){
                    totalTask += files.size();
                    Log.i(TAG, "获取崩溃日志文件:" + files.size());
                }else{
                    Log.i(TAG, "未获取到待上传的崩溃日志文件");
                }
                return files;
            }
        });
    }

    /**
     * The time in extraString is taken when this chain is built, not when it runs, and is attached
     * with the tag to every file of this source.
     */
    private Observable<List<AppLogFile>> flatFileLogs(String tag,final ILogFileLoaderListener loader){
        final String extraString = DateUtil.toString(new Date(), "yyyy-MM-dd HH:mm:ss") + "   " + tag;

        return Observable
                .create(new Observable.OnSubscribe<List<File>>() {
                    @Override
                    public void call(Subscriber<? super List<File>> subscriber) {
                        try {
                            subscriber.onStart();
                            List<File> crashFiles = loader.getLogFileList();
                            subscriber.onNext(crashFiles);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A listing failure goes to onError, which fails the zip in uploadAll
                            // and so the whole upload.
                            subscriber.onError(e);
                        }
                    }
                })
                .flatMap(new FileToApiResultFunc(extraString));
    }


    /**
     * Starts one upload per file and zips the results, so the list is emitted only after every
     * upload returns, and one failed upload fails the whole list. The output keeps the input file
     * order.
     */
    private class FileToApiResultFunc implements Func1<List<File>,Observable<List<AppLogFile>>>{

        private String extraString;

        public FileToApiResultFunc(String extraString) {
            this.extraString = extraString;
        }

        @Override
        public Observable<List<AppLogFile>> call(List<File> files) {
            Observable<List<AppLogFile>> observable = null;
            // Emitting a single null rather than nothing keeps the outer zip supplied with one
            // item per source.
            if (files == null || files.size() == 0) {
                observable = Observable.just(null);
            } else {
                List<Observable<AttachmentApi>> fileApis = new ArrayList<>(files.size());
                for (File item : files) {
                    // Each file is sent under its own name with the Log scene.
                    Observable<AttachmentApi> apiItem = BaseApi.uploadFileAsync(Scence.Log, item.getName(), item);
                    fileApis.add(apiItem);
                }
                observable = Observable.zip(fileApis, new FuncN<List<AppLogFile>>() {
                    @Override
                    public List<AppLogFile> call(Object... args) {
                        List<AppLogFile> logFiles = new ArrayList<>(args.length);
                        for (Object item : args) {
                            AttachmentApi api = (AttachmentApi)item;
                            // Pairs the returned URL with the shared time-and-tag string of this
                            // source.
                            AppLogFile log = new AppLogFile(api.getUrl(), extraString);
                            logFiles.add(log);
                        }
                        return logFiles;
                    }
                });
            }
            return observable;
        }
    }

    /**
     * Supplies the files of one source; the implementations in this class also add their count to
     * totalTask.
     */
    interface ILogFileLoaderListener{
        List<File> getLogFileList();
    }

    /**
     * Callbacks made from startAppLogRequest's subscriber: start on subscription, then either
     * finish or error.
     */
    public interface ILogFileUploaderListener{
        void onLogFileUploadStart();
        void onLogFileUploadProcess(int currentTask,int totalTask);
        void onLogFileUploadFinish();
        void onLogFileUploadError(Throwable throwable);
    }

}
