/*
 * Static helpers for a file-sharing feature: app-private storage paths, a local record linking a
 * file's content hash to its OSS object key, size, date and extension formatting, and conversions
 * between FileEntity, FileContent and VideoContent. For uploads, the caller first starts a system
 * picker with selectFileFromLocal and passes the returned Uri to uploadFile, which resolves a
 * path, checks it against the processor's size limit and opens FileUploadListActivity.
 * getFileHashCode produces the SHA-1 hex name under which writeObjectKey stores a key and
 * getObjectKey reads it back. deleteFileCache clears the database records, the in-memory cache and
 * both on-disk directories together.
 */
package ucux.app.info.fileshare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.easemob.util.TextFormater;

import easy.utils.ListUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import ms.tool.UriUtil;

import ucux.app.R;
import ucux.app.info.fileshare.AliOssFactory;
import ucux.app.info.fileshare.CacheFileLocal;
import ucux.app.info.fileshare.FileUploadListActivity;
import ucux.biz.FileShareBiz;
import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.content.FileContent;
import ucux.entity.content.VideoContent;

/**
 * 文件共享辅助工具
 */
public class FileShareUtil {

    /**
     * MessageDigest algorithm names; getFileHashCode's public overload uses HASHTYPE_SHA1.
     */
    public static final String HASHTYPE_MD5 = "MD5";
    public static final String HASHTYPE_SHA1 = "SHA1";
    public static final String HASHTYPE_SHA_256 = "SHA-256";
    public static final String HASHTYPE_SHA_384 = "SHA-384";
    public static final String HASHTYPE_SHA_512 = "SHA-512";

    /**
     * Keys are lower-case extensions with the leading dot, matching getFileExtension's output.
     * Lookup is case-sensitive, so "photo.JPG" yields ".JPG", finds no entry and falls back to the
     * default icon.
     */
    public static HashMap<String, Integer> TYPE_DRAW_MAP
            = new HashMap<String, Integer>() {
        {
            put(".jpg", R.drawable.file_icon_pic);
            put(".png", R.drawable.file_icon_pic);
            put(".doc", R.drawable.file_icon_word);
            put(".docx", R.drawable.file_icon_word);
            put(".xls", R.drawable.file_icon_excel);
            put(".mp3", R.drawable.file_icon_mp3);
            put(".mp4", R.drawable.file_icon_mp4);
            put(".avi", R.drawable.file_icon_video);
            put(".pdf", R.drawable.file_icon_pdf);
            put(".ppt", R.drawable.file_icon_ppt);
        }
    };


    /**
     * 获取应用包路径, 形如:/storage/emulated/0/Android/data/ucux.app
     *
     * @return
     */
    public static String getAppDirPath(Context context) {
        // getExternalFilesDir(null) is ".../Android/data/<package>/files", so its parent is the
        // package directory that holds Download and oss_record.
        return context.getExternalFilesDir(null).getParentFile().getAbsolutePath();
    }

    /**
     * 获取下载文件
     *
     * @return
     */
    public static String getDownLoadDirPath(Context context) {
        // Ends with a separator so getDownloadFilePath can append a relative name directly.
        return getAppDirPath(context) + File.separator + "Download" + File.separator;
    }


    public static String getDownloadFilePath(Context context, String filePath) {
        return getDownLoadDirPath(context) + filePath;
    }

    /**
     * Oss文件记录路经：用于记录上传文件的objectKey
     *
     * @return
     */
    public static String getOssRecordDirPath(Context context) {
        return getAppDirPath(context) + File.separator + "oss_record" + File.separator;
    }

    /**
     * oss 文件记录路径：用于记录文件的hashCode与objectKey对应文件，便于直接获取文件的objectKey
     *
     * @param context
     * @return
     */
    public static String getOssObjectKeyDirPath(Context context) {
        // Nested inside oss_record, so deleting getOssRecordDirPath in deleteFileCache also
        // removes every hash-to-key record.
        return getAppDirPath(context) + File.separator + "oss_record" + File.separator + "object_key" + File.separator;
    }

    /**
     * 写入objectKey
     *
     * @param hashCode  文件的hashCode
     * @param objectKey 文件在oss上的objectKey
     */
    public static void writeObjectKey(Context context,
                                      String hashCode, String objectKey) {
        // Each record is a file named by hashCode (see getFileHashCode) whose whole content is the
        // object key; getObjectKey reads it back.
        String dirPath = FileShareUtil.getOssObjectKeyDirPath(context);
        File recordDir = new File(dirPath);
        if (!recordDir.exists()) {
            // Creates any missing parent directories.
            recordDir.mkdirs();
        }

        FileOutputStream out = null;
        try {
            File file = new File(recordDir, hashCode);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so writing the same hash again replaces
            // the old key rather than appending.
            out = new FileOutputStream(file);
            // Encodes with the platform default charset; getObjectKey decodes with the same
            // default.
            out.write(objectKey.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件的objectKey
     *
     * @param context
     * @param hashCode 文件的hashCode
     * @return 存在则返回文件的objectKey，否则返回null
     */
    public static String getObjectKey(Context context, String hashCode) {
        // Returns null for an empty hash, a missing record file, or any read error.
        String objectKey = null;
        if (!TextUtils.isEmpty(hashCode)) {
            String dirPath = FileShareUtil.getOssObjectKeyDirPath(context);
            File file = new File(dirPath, hashCode);
            if (file.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    // A single read of up to 1024 bytes. For an empty record file read returns -1,
                    // so the String constructor throws, the catch logs it, and null is returned.
                    int bytesRead = fileInputStream.read(buffer);
                    objectKey = new String(buffer, 0, bytesRead);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return objectKey;
    }

    /**
     * 解析得到objectKey,即url路径去掉开头的"/"
     *
     * @param url
     * @return
     */
    public static String parseToObjectKey(String url) {
        String objectKey = null;
        URL temp = null;
        try {
            temp = new URL(url);
            String path = temp.getPath();
            if (!TextUtils.isEmpty(path)) {
                objectKey = path.substring(1);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return objectKey;
    }

    /**
     * 格式化文件大小
     *
     * @param size
     * @return
     */
    public static String formatFileSize(long size) {
        String formatSize = null;
        // Thresholds are binary: below 1024 bytes the raw count is shown, below 1024*1024 the
        // value is in KB, otherwise in M, both with two decimals. Examples: 500 -> "500B", 1536 ->
        // "1.50KB", 5242880 -> "5.00M".
        long KB = 1 * 1024;
        long MB = 1 * 1024 * 1024;
        if (size < KB) {
            formatSize = size + "B";
        } else if (size < MB) {
            Double result = size / 1024.0;
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            formatSize = String.format("%.2fKB", result);
        } else {
            Double result = size / (1024.0 * 1024.0);
            formatSize = String.format("%.2fM", result);
        }
        return formatSize;
    }

    /**
     * 获取文件扩展名
     *
     * @param name
     * @return
     */
    public static String getFileExtension(String name) {
        // Returns null for an empty name, "" when there is no dot, and otherwise the suffix
        // including the dot, e.g. "a.b.pdf" -> ".pdf".
        String extension = null;
        if (TextUtils.isEmpty(name)) {
            return extension;
        }
        int index = name.lastIndexOf(".");
        extension = index < 0 ? "" : name.substring(index);
        return extension;
    }

    /**
     * 获得文件图标
     *
     * @param name 文件名
     * @return
     */
    public static int getFileDrawByName(String name) {
        // Falls back to the default icon both when there is no extension and when the extension is
        // not a key in TYPE_DRAW_MAP.
        int resId = R.drawable.file_icon_def;
        String extension = getFileExtension(name);
        if (TextUtils.isEmpty(extension)) {
            return resId;
        }

        Integer res = TYPE_DRAW_MAP.get(extension);
        if (res == null) {
            return resId;
        } else {
            return res;
        }
    }


    /**
     * 转换为date型时间
     *
     * @param str
     * @return
     */
    public static Date parseToDate(String str) {
        Date date = null;
        if (TextUtils.isEmpty(str)) {
            return date;
        }

        try {
            // First tries the UTC ISO-8601 form with milliseconds, e.g.
            // "2020-01-02T03:04:05.678Z"; the literal 'Z' is matched as text and the zone comes
            // from setTimeZone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = sdf.parse(str);

        } catch (Exception e) {
            e.printStackTrace();
            //没办法，有两种格式时间
            date = new Date(str);
        }
        return date;
    }

    /**
     * 方法描述：判断当前网络是否为wifi连接
     *
     * @param mContext
     * @return
     */
    public static boolean isWifi(Context mContext) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null and therefore false; only the WIFI connection type counts,
        // so Ethernet or mobile data return false.
        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }


    /**
     * The chosen document's Uri arrives in the caller's onActivityResult under requestCode and can
     * be passed to uploadFile(Activity, Uri, int).
     */
    public static void selectFileFromLocal(Activity activity, int requestCode) {
        Intent i;
        // API 19 is where ACTION_OPEN_DOCUMENT appears; older versions use GET_CONTENT with
        // CATEGORY_OPENABLE so only streamable content is offered.
        if (Build.VERSION.SDK_INT < 19) {
            i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.setType("*/*");
        }
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * 获取文件的hashCode值
     *
     * @param loacaFilePath
     * @return
     */
    public static String getFileHashCode(String loacaFilePath) {
        return getFileHashCode(loacaFilePath, HASHTYPE_SHA1);
    }

    /**
     * Streams the file through the digest in 1024-byte chunks, so large files are not loaded into
     * memory. Any failure (missing file, unknown algorithm) is logged and null is returned. For
     * SHA-1 the 20-byte digest becomes 40 upper-case hex characters.
     */
    private static String getFileHashCode(String localFilePath, String alg) {
        String result = null;
        InputStream fis;
        try {
            fis = new FileInputStream(localFilePath);
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance(alg);
            int numRead = 0;
            do {
                numRead = fis.read(buffer);
                // read may return 0 without reaching end of stream, so only positive counts are
                // fed to the digest; the loop stops on -1.
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            fis.close();

            result = bytesToHex(complete.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first. Example: byte 0xA3 -> v = 163, 163 >>>
     * 4 = 10 -> 'A', 163 & 0x0F = 3 -> '3'. Masking with 0xFF prevents negative bytes from
     * sign-extending into a bad index.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * A Uri that UriUtil cannot resolve to a path gets a "file does not exist" toast; an actual
     * path then goes through the same checks as a direct path upload.
     */
    public static void uploadFile(Activity activity, Uri fileUri, int requestCode) {
        String filePath = UriUtil.getPath(activity, fileUri);
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(activity, String.format("选择文件不存在"), Toast.LENGTH_LONG).show();
            return;
        }
        uploadFile(activity, filePath, requestCode);
    }

    /**
     * 上传文件
     *
     * @param activity
     * @param filePath    文件路径
     * @param requestCode
     */
    public static void uploadFile(Activity activity, String filePath, int requestCode) {
        // Type 0 selects the general-file processor from AliOssFactory and type 1 selects the
        // video processor; the same type is passed on to FileUploadListActivity.
        uploadFile(activity, filePath, 0, requestCode);
    }

    /**
     * 上传视频
     *
     * @param activity
     * @param filePath 文件路径
     */
    public static void uploadVideo(Activity activity, String filePath, int requestCode) {
        uploadFile(activity, filePath, 1, requestCode);
    }

    /**
     * 上传视频
     *
     * @param fragment Fragment
     * @param filePath 文件路径
     */
    public static void uploadVideo(Fragment fragment, String filePath, int requestCode) {
        uploadFile(fragment, filePath, 1, requestCode);
    }

    /**
     * 上传文件
     *
     * @param activity
     * @param filePath 文件路径
     * @param type     AliOssFactory中的类型
     */
    private static void uploadFile(Activity activity, String filePath, int type, int requestCode) {
        // A missing file returns without any message to the user, unlike the Uri overload's toast.
        File file = new File(filePath);
        if (!file.exists()) {
            //判断文件是否存在
            return;
        }
        //判断文件大小
        long MaxSize = AliOssFactory.getAliOssProcessor(type).getUploadMaxSize();
        // The comparison is strict, so a file exactly at the limit is accepted; the limit is shown
        // to the user through formatFileSize.
        if (file.length() > MaxSize) {
            String formatMaxSizeText = formatFileSize(MaxSize);
            Toast.makeText(activity, String.format("上传文件大小不能超过%s", formatMaxSizeText), Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);

        // FileUploadListActivity takes a list of paths; this path always sends a single entry, and
        // the result comes back to the activity under requestCode.
        Intent intent = FileUploadListActivity.newIntent(activity, list, type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 上传文件
     *
     * @param fragment Fragment
     * @param filePath 文件路径
     * @param type     AliOssFactory中的类型
     */
    private static void uploadFile(Fragment fragment, String filePath, int type, int requestCode) {
        // Mirrors the Activity version, but uses the fragment's context for the toast and intent
        // and starts from the fragment so the result is delivered to the fragment's
        // onActivityResult.
        File file = new File(filePath);
        if (!file.exists()) {
            //判断文件是否存在
            return;
        }
        //判断文件大小
        long MaxSize = AliOssFactory.getAliOssProcessor(type).getUploadMaxSize();
        if (file.length() > MaxSize) {
            String formatMaxSizeText = formatFileSize(MaxSize);
            Toast.makeText(fragment.getContext(), String.format("上传文件大小不能超过%s", formatMaxSizeText), Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);

        Intent intent = FileUploadListActivity.newIntent(fragment.getContext(), list, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取文件大小描述
     *
     * @param size
     * @return
     */
    public static String getFileSizeText(long size) {
        // Delegates to the messaging library's formatter, so its output can differ from
        // formatFileSize.
        return TextFormater.getDataSize(size);
    }

    /**
     * 将 FileContent 转化为 FileEntity
     *
     * @param content
     * @return
     */
    public static FileEntity toFileEntity(FileContent content) {
        if (content == null) {
            return null;
        }

        FileEntity result = new FileEntity();

        // Size goes through setSize, while toFileContent reads the size field directly.
        result.fid = content.FID;
        result.remoteUrl = content.FileUrl;
        result.name = content.getTitle();
        result.setSize(content.FileSize);

        if (!TextUtils.isEmpty(result.name)) {
            // The extension keeps its leading dot (e.g. ".pdf"); when the title has no dot,
            // extension keeps FileEntity's default.
            int index = result.name.lastIndexOf(".");
            if (index >= 0) {
                result.extension = result.name.substring(index, result.name.length());
            }
        }

        return result;
    }

    /**
     * 将 FileEntity 转化为 FileContent
     *
     * @param fileEntity
     * @return
     */
    public static FileContent toFileContent(FileEntity fileEntity) {
        if (fileEntity == null) {
            return null;
        }

        // Extension is not copied, but localUrl is, unlike toFileEntity, which has no local path
        // to read.
        FileContent result = new FileContent();
        result.FID = fileEntity.fid;
        result.FileUrl = fileEntity.remoteUrl;
        result.LocalFileUrl = fileEntity.localUrl;
        result.setTitle(fileEntity.name);
        result.FileSize = fileEntity.size;

        return result;
    }

    /**
     * 将 FileEntity 转化为 VideoContent
     *
     * @param fileEntity
     * @return
     */
    public static VideoContent toVideoContent(FileEntity fileEntity) {
        if (fileEntity == null) {
            return null;
        }

        VideoContent content = new VideoContent();
        content.setFid(fileEntity.fid);
        content.setRemoteUrl(fileEntity.remoteUrl);
        content.setLocalUrl(fileEntity.localUrl);
        content.setTitle(fileEntity.name);
        // The same byte count is stored twice: as human-readable text for display and as its raw
        // decimal string in length.
        content.setVideoFileLength(TextFormater.getDataSize(fileEntity.size));
        content.setLength(String.valueOf(fileEntity.size));

        return content;
    }


    /**
     * 获取扩展名,不含".",形如"jpg"
     *
     * @param fileEntity
     * @return
     */
    public static String getExtension(FileEntity fileEntity) {
        // Example: ".jpg" -> "jpg". replace strips every dot, so the result differs from
        // getExtension(String), which keeps the dot.
        String pic_extension = fileEntity.getExtension();
        if (!TextUtils.isEmpty(pic_extension)) {
            pic_extension = pic_extension.replace(".", "");
        }
        return pic_extension;
    }

    /**
     * 获取扩展名,形如".jpg"
     */
    public static String getExtension(String filePath) {
        // Returns "" rather than null for an empty path or one with no dot; the dot is kept, e.g.
        // "/a/b/c.png" -> ".png".
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf(".");
            if (index != -1) {
                return filePath.substring(index, filePath.length());
            }
        }
        return "";
    }


    /**
     * 获取不带后缀名的文件名,如:IMAG0091
     *
     * @param name
     * @return
     */
    public static String getNameWithoutSuffix(String name) {
        // Only the last dot is removed: "IMAG0091.jpg" -> "IMAG0091", "a.tar.gz" -> "a.tar", and
        // ".nomedia" -> "".
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        String container = new String(name);

        int index = container.lastIndexOf(".");

        return index == -1 ? container : container.substring(0, index);
    }

    /**
     * 删除文件缓存
     *
     * @param context
     */
    public static void deleteFileCache(Context context) {
        // The database records and the in-memory cache are cleared before the files, and the
        // boolean results of the directory deletions are ignored.
        FileShareBiz.deleteAll();
        CacheFileLocal.instance().clear();

        File downloadDir = new File(FileShareUtil.getDownLoadDirPath(context));
        deleteDirectory(downloadDir);

        File ossRecordDir = new File(FileShareUtil.getOssRecordDirPath(context));
        deleteDirectory(ossRecordDir);

    }

    /**
     * 删除目录及其下的文件
     */
    private static boolean deleteDirectory(File directory) {
        // Deletes depth-first because File.delete only removes empty directories. The first failed
        // child returns false at once, leaving later siblings and the parent in place; a path that
        // does not exist also returns false.
        if (directory.isDirectory()) {
            String[] children = directory.list();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    boolean result = deleteDirectory(new File(directory, child));
                    if (!result) {
                        return false;
                    }
                }
            }
        }
        return directory.delete();
    }

    /**
     * 打开文件
     *
     * @param context
     * @param filePath
     */
    public static void openFile(Context context, String filePath) {
        Intent intent = new Intent();
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(filePath);
        String type = getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        boolean isSupportOpen = false;

        // MATCH_DEFAULT_ONLY limits the query to handlers with CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!ListUtil.isNullOrEmpty(resInfos)) {
            isSupportOpen = true;
            // Only a sole handler is checked against UNSUPPORT_OPEN_WAYS; when there are several,
            // the intent is still started even if one of them is listed.
            if (resInfos != null && resInfos.size() == 1) {
                ResolveInfo resolveInfo = resInfos.get(0);
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null
                        && UNSUPPORT_OPEN_WAYS.contains(resolveInfo.activityInfo.applicationInfo.packageName)) {
                    isSupportOpen = false;
                }
            }
        }
        try {
            if (isSupportOpen) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception from startActivity gets the same "no app found" toast as an
            // unsupported type.
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Package names that must not count as a usable viewer when they are the only match in
     * openFile.
     */
    private static Set<String> UNSUPPORT_OPEN_WAYS = new HashSet<String>() {
        {
            add("com.tencent.mobileqq");
        }
    };


    private static String getMIMEType(File file) {
        String fileName = file.getName();
        // Takes the text after the last dot in lower case, e.g. "Report.PDF" -> "pdf" ->
        // "application/pdf". A name without a dot uses the whole name, and an unknown extension
        // yields a null MIME type.
        String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }


    public static String getFridendlyDateString(Date dateTime) {
        String fridendlyResult = "-";

        if (dateTime == null
                || dateTime.before(new GregorianCalendar(1, 1, 1).getTime())) {
            return fridendlyResult;
        }

        Calendar currentDateTime = Calendar.getInstance();
        currentDateTime.setTime(new Date());
        Calendar userCalendar = Calendar.getInstance();
        userCalendar.setTime(dateTime);

        // A negative difference (a future date) is also below ten minutes and is shown as "刚刚".
        long diff = currentDateTime.getTimeInMillis() - userCalendar.getTimeInMillis();

        //10分钟内
        if (diff < 10 * 60 * 1000) {
            fridendlyResult = "刚刚";
        } else {
            // Within one year, days counts calendar-day changes via DAY_OF_YEAR, so 23:00
            // yesterday seen at 09:00 today gives 1 even though only 10 hours passed. Across a
            // year boundary, whole elapsed days plus one are used: 20:00 on 31 Dec seen at 08:00
            // on 1 Jan gives 0 + 1 = 1, i.e. "昨天 20:00".
            long days = diff / (1000 * 60 * 60 * 24);
            if (currentDateTime.get(Calendar.YEAR) == userCalendar.get(Calendar.YEAR)) {
                days = currentDateTime.get(Calendar.DAY_OF_YEAR) - userCalendar.get(Calendar.DAY_OF_YEAR);
            } else {
                days = days + 1;
            }

            if (days == 0) {
                //今天
                fridendlyResult = new SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(dateTime);
            } else if (days == 1) {
                //昨天 17:00
                fridendlyResult = String.format("%s %s", "昨天",
                        new SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(dateTime));
            } else if (days == 2) {
                //前天
                fridendlyResult = String.format("%s %s", "前天",
                        new SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(dateTime));
            } else if (currentDateTime.get(Calendar.YEAR) != userCalendar.get(Calendar.YEAR)) {
                // Three or more days back in another year shows the full date; within the current
                // year, the year is omitted.
                fridendlyResult = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(dateTime);
            } else {
                fridendlyResult = new SimpleDateFormat("MM-dd", java.util.Locale.getDefault()).format(dateTime);
            }
        }
        return fridendlyResult;
    }
}
