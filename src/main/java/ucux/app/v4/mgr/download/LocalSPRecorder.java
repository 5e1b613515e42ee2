/*
 * Keeps resumable download records in one private SharedPreferences file, each stored as JSON of a
 * DownFile under its remote URL. The blocks live inside that JSON, so load, save and delete each
 * touch a single entry.
 */
package ucux.app.v4.mgr.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ucux.entity.common.fileshare.DownFile;

/**
 * 使用 SharedPreference 来进行记录
 */
public class LocalSPRecorder extends AbsLocalRecorder{

    private final SharedPreferences mSharedPreferences;
    private static final String FILE_DOWN_RECORD = "file_down_record";

    public LocalSPRecorder(Context context, String localUrl) {
        super(localUrl);
        mSharedPreferences = context.getSharedPreferences(FILE_DOWN_RECORD, Context.MODE_PRIVATE);
    }

    @Override
    DownFile loadFileRecord(String remoteUrl) {
        DownFile file = null;
        String json = mSharedPreferences.getString(remoteUrl, null);
        // A missing or empty entry yields null.
        if(!TextUtils.isEmpty(json)) file = JSON.parseObject(json, DownFile.class);
        return file;
    }

    @Override
    void saveFileRecord(String remoteUrl) {
        mDownFile.setProgress(calcProgress(mDownFile));
        String json = JSON.toJSONString(mDownFile);
        // apply() writes to disk in the background, so a crash right after a save can lose the
        // newest progress.
        mSharedPreferences.edit().putString(remoteUrl, json).apply();
    }

    @Override
    void deleteFileRecord(String remoteUrl) {
        // Only this URL's entry is removed; other records in the file stay.
        mSharedPreferences.edit().remove(remoteUrl).apply();
    }
}
