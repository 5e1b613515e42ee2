/*
 * Static helpers over the local database for file-share records. Each method fetches the DAO from
 * DBManager's session on every call and runs one query or write against it. Records are matched by
 * fid or by local path, and single lookups return the first match or null. The upsert stamps the
 * current time, so queryAll, which sorts newest first by that stamp, lists recently saved files
 * first. The Observable wrapper runs the same upsert on the io scheduler, and deleteAll clears
 * three tables in turn.
 */
package ucux.biz;

import easy.utils.ListUtil;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import ucux.entity.common.fileshare.FileEntity;
import ucux.entity.dao.DownFileBlockDao;
import ucux.entity.dao.DownFileDao;
import ucux.entity.dao.FileEntityDao;
import ucux.mgr.db.DBManager;

public class FileShareBiz {

    /**
     * Looks for rows with the same fid. With none it inserts; otherwise it copies the first
     * match's id onto the argument so that update overwrites that row. The argument itself is
     * mutated (id and timestamp). Any exception is swallowed and gives false; true means the
     * insert or update returned normally.
     */
    public static boolean insertOrUpdateFileByFid(FileEntity fileEntity) {
        boolean isSuccess = false;
        try {
            FileEntityDao fileEntityDao = DBManager.instance().getDaoSession().getFileEntityDao();
            List<FileEntity> list = fileEntityDao.queryBuilder().where(FileEntityDao.Properties.Fid.eq(fileEntity.fid)).list();
            if (ListUtil.isNullOrEmpty(list)) {
                // Both branches stamp current epoch milliseconds, which queryAll sorts on.
                fileEntity.setUpdateTimestamp(new Date().getTime());
                fileEntityDao.insert(fileEntity);
            } else {
                fileEntity.setId(list.get(0).getId());
                fileEntity.setUpdateTimestamp(new Date().getTime());
                fileEntityDao.update(fileEntity);
            }
            isSuccess = true;
        } catch (Exception e) {
        }
        return isSuccess;
    }

    /**
     * Work is deferred until subscription and runs on Schedulers.io(); it emits exactly one
     * Boolean and then completes. Failures arrive as false rather than onError, because the
     * wrapped method catches them.
     */
    public static Observable<Boolean> insertOrUpdateFileByFidTask(final FileEntity fileEntity) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result = insertOrUpdateFileByFid(fileEntity);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Newest-updated first; returns an empty list when the table is empty.
     */
    public static List<FileEntity> queryAll(){
        FileEntityDao fileEntityDao = DBManager.instance().getDaoSession().getFileEntityDao();
        return fileEntityDao.queryBuilder()
                .orderDesc(FileEntityDao.Properties.UpdateTimestamp)
                .list();
    }

    /**
     * Deletes block rows, then download rows, then file entities, each as a separate call without
     * a shared transaction.
     */
    public static void deleteAll() {
        DownFileBlockDao downFileBlockDao = DBManager.instance().getDaoSession().getDownFileBlockDao();
        DownFileDao downFileDao = DBManager.instance().getDaoSession().getDownFileDao();

        downFileBlockDao.deleteAll();
        downFileDao.deleteAll();

        FileEntityDao fileEntityDao = DBManager.instance().getDaoSession().getFileEntityDao();
        fileEntityDao.deleteAll();
    }

    /**
     * First row whose fid matches, or null when none does.
     */
    public static FileEntity queryFileByFid(long fid) {
        FileEntityDao fileEntityDao = DBManager.instance().getDaoSession().getFileEntityDao();
        List<FileEntity> list = fileEntityDao.queryBuilder().where(FileEntityDao.Properties.Fid.eq(fid)).list();
        return ListUtil.isNullOrEmpty(list) ? null : list.get(0);
    }

    public static FileEntity queryFileByLocalUrl(String localUrl) {
        FileEntityDao fileEntityDao = DBManager.instance().getDaoSession().getFileEntityDao();
        List<FileEntity> list = fileEntityDao.queryBuilder().where(FileEntityDao.Properties.LocalUrl.eq(localUrl)).list();
        return ListUtil.isNullOrEmpty(list) ? null : list.get(0);
    }

    /**
     * Returns 0 when no row has this path, which callers cannot tell apart from a row stored with
     * fid 0.
     */
    public static long queryFidByLocalUrl(String localUrl) {
        FileEntity file = queryFileByLocalUrl(localUrl);
        return file != null ? file.fid : 0;
    }

}
