package ucux.app.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import ucux.app.UXApp;
import ucux.entity.base.SkinPack;
import ucux.entity.dao.SkinPackDao;
import ucux.mgr.db.DBManager;

/**
 * Skin packs: a pack (SkinPack row, by URL) is downloaded to files/skin/ and becomes the current
 * skin, whose path is kept in SP "skin_xml".
 */
public class SkinBiz {
    private static final String SP_NAME = "skin_xml";
    private static final String KEY_CURRENT_PATH = "current_skin_path";

    public static String getCurrentSkinPath(UXApp app) {
        // Returns an empty string when no skin is current.
        return getSp(app).getString(KEY_CURRENT_PATH, "");
    }

    /**
     * Makes the pack file the current skin; a missing file clears the current skin.
     */
    public static void loadSkinPack(UXApp app, String path) {
        // A stale path whose file was deleted is removed, so no skin is current.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            getSp(app).edit().remove(KEY_CURRENT_PATH).apply();
            return;
        }
        // apply() writes asynchronously, but later reads from this SharedPreferences see the value
        // at once.
        getSp(app).edit().putString(KEY_CURRENT_PATH, path).apply();
    }

    /**
     * A finished download that is a known skin pack becomes the current skin.
     */
    public static void checkAndLoadSkinByUrlComplete(String url, UXApp app) {
        if (TextUtils.isEmpty(url)) return;
        SkinPackDao dao = DBManager.instance().getDaoSession().getSkinPackDao();
        List<SkinPack> packs = dao.queryBuilder().where(SkinPackDao.Properties.Url.eq(url)).limit(1).list();
        // Only URLs stored as SkinPack rows switch the skin; other downloads are ignored.
        if (packs.isEmpty()) return;
        loadSkinPack(app, getSkinLocalPath(app, url));
    }

    public static String getSkinLocalPath(Context context, String url) {
        // ".../a/pack.zip?v=2" maps to files/skin/pack.zip. Two URLs with the same file name share
        // one local path.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        return new File(new File(context.getFilesDir(), "skin"), name).getAbsolutePath();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
