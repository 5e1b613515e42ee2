/*
 * Keeps resumable download records in the app database, one DownFile row plus its DownFileBlock
 * rows per remote URL. It implements the load, save and delete steps that AbsLocalRecorder calls
 * on mDownFile.
 */
package ucux.app.v4.mgr.download;

import java.util.List;

import org.greenrobot.greendao.query.Query;

import ucux.entity.common.fileshare.DownFile;
import ucux.entity.common.fileshare.DownFileBlock;
import ucux.entity.dao.DownFileBlockDao;
import ucux.entity.dao.DownFileDao;
import ucux.mgr.db.DBManager;

/**
 * 使用数据库来进行记录
 */
public class LocalDBRecorder extends AbsLocalRecorder {

    private DownFileDao mFileDao;
    private DownFileBlockDao mBlockDao;

    public LocalDBRecorder(String localUrl) {
        super(localUrl);
        mBlockDao = DBManager.instance().getDaoSession().getDownFileBlockDao();
        mFileDao = DBManager.instance().getDaoSession().getDownFileDao();
    }

    @Override
    DownFile loadFileRecord(String remoteUrl) {
        DownFile file = null;
        // If several rows match, only the first is used; with no match the method returns null and
        // no blocks are loaded.
        List<DownFile> list = mFileDao.queryBuilder().where(DownFileDao.Properties.Url.eq(remoteUrl)).list();
        if (list != null && !list.isEmpty()) {
            file = list.get(0);
            List<DownFileBlock> blocks = mBlockDao.queryBuilder().where(DownFileBlockDao.Properties.Url.eq(remoteUrl)).list();
            file.setBlocks(blocks);
        }
        return file;
    }

    @Override
    void saveFileRecord(String remoteUrl) {
        // Progress is recomputed from the current state of mDownFile on every save, so the stored
        // value follows the blocks written so far.
        mDownFile.setProgress(calcProgress(mDownFile));
        mFileDao.insertOrReplace(mDownFile);
        // Blocks are written in one transaction, after the file row.
        mBlockDao.insertOrReplaceInTx(mDownFile.getBlocks());
    }

    @Override
    void deleteFileRecord(String remoteUrl) {
        Query<DownFileBlock> query = mBlockDao.queryBuilder().where(DownFileBlockDao.Properties.Url.eq(remoteUrl)).build();
        // Block rows are removed first; the file row is then deleted with the remote URL as its
        // key.
        mBlockDao.deleteInTx(query.list());
        mFileDao.deleteByKey(remoteUrl);
    }
}
