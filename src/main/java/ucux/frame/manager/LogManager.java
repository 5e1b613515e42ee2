/*
 * Lays out log files under a Log root as <type>/<yyyyMMdd>/ folders and picks which ones to
 * upload. Crash logs get a fresh file named by time of day on each call, while push logs append to
 * one file per day. Upload selection scans today's folder and earlier day folders, keeping files
 * modified after the later of three days ago and the last recorded upload. HX logs are found as
 * one fixed file per date folder under a per-app-key directory. isLogUploading is a shared flag
 * that LogFileUploader's fallback listener sets and clears.
 */
package ucux.frame.manager;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ms.tool.DateUtil;

import ucux.frame.FrameApp;
import ucux.frame.util.PathUtil;
import ucux.lib.util.DateFormater;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;

public class LogManager {

    //region Constant
    private static final String PUSH_DIR = "log_push";
    private static final String CRASH_DIR = "log_crash";
    /**
     * Days back from today: the scan loop is inclusive, so 3 means four day folders, today plus
     * three earlier. Push log selection uses the same value.
     */
    private static final int CRASH_MAX_DAY_BEFORE = 3;
    public static boolean isLogUploading = false;
    //endregion

    //region LogDir and File
    /**
     * Log文件夹路径
     */
    private static final String getLogRootDirPath() {
        return PathUtil.getDirRootPath() + java.io.File.separator + "Log";
    }

    /**
     * 获取Log文件子目录
     */
    private static final String getLogTypeDirPath(String logType) {
        return getLogRootDirPath() + java.io.File.separator + logType;
    }

    /**
     * 获取Log文件存储子目录
     */
    private static final String getLogFilePath(Date date, String type) {
        // Example: type log_crash gives <root>/Log/log_crash/yyyyMMdd with the given date filled
        // in.
        return String.format("%s%s%s", getLogTypeDirPath(type), java.io.File.separator,
                DateFormater.toString(date, "yyyyMMdd"));
    }

    /**
     * 获取log文件名称
     */
    private static final String getLogFileName() {
        // Time of day down to milliseconds, so file names in one day folder sort by creation time.
        return DateFormater.toString(new Date(), "HHmmssSSS")+".log";
    }

    /**
     * 检查目录，判断给定文件的目录文件夹是否存在，不存在则创建
     */
    private static void createFileParentDir(File file) throws Exception {
        File dirF = file.getParentFile();
        if (dirF != null && !dirF.exists()) {
            // mkdirs also creates missing parent folders; a false result becomes an exception so
            // no file is created in a folder that is not there.
            if (!dirF.mkdirs()) {
                throw new Exception("文件目录创建失败.");
            }
        }
    }

    /**
     * 检查文件是否存在，如不存在，则表示首次创建该文件否则删除给定文件重新创建该文件
     */
    private static void createNewFile(File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        } else {
            // An existing file is emptied by deleting and recreating it; the boolean results of
            // both calls are ignored.
            file.delete();
            file.createNewFile();
        }
    }

    /**
     * 创建File文件
     *
     * @return File
     */
    public static File createLogFile(String type) throws Exception {
        String dir = getLogFilePath(new Date(), type);
        String fileName = getLogFileName();

        File file = new File(dir + java.io.File.separator + fileName);
        createFileParentDir(file);
        createNewFile(file);
        return file;
    }

    public static File createCrashLogFile() throws Exception {
        return createLogFile(CRASH_DIR);
    }

    /**
     * One file per day, named <yyyyMMdd>.log inside that day's folder, and it is never truncated,
     * so writes on one day accumulate.
     */
    public static File getOrCreatePushLogFile() throws Exception {
        String dir = getLogFilePath(new Date(), PUSH_DIR);
        String fileName =  DateFormater.toString(new Date(), "yyyyMMdd") + ".log";
        File file = new File(dir + java.io.File.separator + fileName);
        createFileParentDir(file);
        if(!file.exists())
            file.createNewFile();

        return file;
    }

    public static void writePushContent(String extraTag,String content) throws Exception {
        File file = getOrCreatePushLogFile();
        BufferedWriter bw = null;
        try{
            // Opened in append mode; each entry is a blank line, then the tag directly followed by
            // the content with no separator, then a line break, in UTF-8.
            FileOutputStream fos = new FileOutputStream(file, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos,"UTF-8"));
            bw.newLine();
            if(!TextUtils.isEmpty(extraTag))
                bw.write(extraTag);
            bw.write(content);
            bw.newLine();
            bw.flush();
        }finally {
            // Closing the writer in finally also closes the underlying stream, even when a write
            // throws.
            if(bw!= null) bw.close();
        }
    }
    //endregion

    //region Log files to Upload
    public static List<File> getCrashFilesToUpload(){
        return getFilesToUpload(new ILogParentDirListener() {
            @Override
            public String getLogParentDirPath(Date date) {
                return getLogFilePath(date, CRASH_DIR);
            }

            @Override
            public int getLogMaxDayBefore() {
                return CRASH_MAX_DAY_BEFORE;
            }
        });
    }

    public static List<File> getPushFilesToUpload(){
        return getFilesToUpload(new ILogParentDirListener() {
            @Override
            public String getLogParentDirPath(Date date) {
                return getLogFilePath(date, PUSH_DIR);
            }

            @Override
            public int getLogMaxDayBefore() {
                return CRASH_MAX_DAY_BEFORE;
            }
        });
    }

    /**
     * Lists the qualifying files from each day folder from today back to getLogMaxDayBefore days
     * ago; missing folders are skipped and an empty list is returned when none match.
     */
    private static List<File> getFilesToUpload(final ILogParentDirListener listener){
        final long after = getAfterTimeMillis();
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Strictly greater, so a file modified exactly at the cutoff is left out.
                return f.lastModified() > after;
            }
        };

        List<File> files = new ArrayList<>();
        for (int i = 0; i <= listener.getLogMaxDayBefore(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i);
            Date date = calendar.getTime();
            String dirPath = listener.getLogParentDirPath(date);
            File dir = new File(dirPath);
            if(dir.exists()){
                File[] dirFiles = dir.listFiles(filter);
                if (dirFiles != null && dirFiles.length > 0){
                    files.addAll(Arrays.asList(dirFiles));
                }
            }
        }
        return files;
    }


    private static long getAfterTimeMillis() {
        // Three days in milliseconds is 259,200,000, within int range; taking the max means that
        // after an upload an hour ago, only files changed in that hour qualify.
        long afterShould = System.currentTimeMillis() - ( 1000 * 60 * 60 * 24 * 3);
        long afterLast = UserCache.getLastUploadLogTime(AppDataCache.instance().getUID());
        return Math.max(afterShould, afterLast);
    }
    //endregion

    //region HX Log
    public static String getHxRelateDirPath(String appkey) {
        // Ends with a separator so a date folder name can be appended directly.
        return  Environment.getExternalStorageDirectory().toString()
                + File.separator + "Android" + File.separator + "data" + File.separator
                + FrameApp.Companion.instance().getPackageName() + File.separator
                + appkey + File.separator + "log" + File.separator;
    }

    /**
     * 日志文件日期最新的在前
     */
    public static List<File> getHxLogFilesToUpload(String dirPath){
        // Walks back one day at a time from today to the cutoff day inclusive, comparing yyyyMMdd
        // strings whose fixed width makes text order match date order. Only 000.html in each
        // folder is taken, newest day first, and the cutoff applies per day, not per modification
        // time.
        long afterTime = getAfterTimeMillis();
        String afDtStr = DateUtil.toString(new Date(afterTime),"yyyyMMdd");
        List<File> files = new ArrayList<>(3);
        String dateStr = null,path = null;
        File file = null;
        Calendar nowCal = Calendar.getInstance();
        for(dateStr = DateUtil.toString(nowCal.getTime(),"yyyyMMdd"); dateStr.compareTo(afDtStr) >= 0 ;){
            path = dirPath + dateStr + File.separator + "000.html";
            nowCal.add(Calendar.DATE,-1);
            dateStr = DateUtil.toString(nowCal.getTime(),"yyyyMMdd");
            file = new File(path);
            if(file.exists())
                files.add(file);
        }
        return files;
    }
    //endregion

    public interface ILogParentDirListener{
        String getLogParentDirPath(Date date);
        int getLogMaxDayBefore();
    }
}
