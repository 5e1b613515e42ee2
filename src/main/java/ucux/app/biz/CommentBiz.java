/*
 * Builds paged request URLs for comment lists and reads and writes the locally cached comments,
 * split by scene (Info or Fblog), through the greenDAO CommentDao; pages hold 20 comments.
 */
package ucux.app.biz;

import java.util.List;

import ucux.entity.dao.CommentDao;
import ucux.entity.session.Comment;
import ucux.enums.Scence;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;

public class CommentBiz {
    /**
     * Page size used both for the request URLs and for the local queries.
     */
    public static final int COMMENT_PAGE_SIZE = 20;


    public static String getInfoCommentListUrl(long comID, long minID) {
        // Example: comID 5 and minID 0 give "/Info/GetCommentListByUser?gID=5&minID=0&pSize=20"
        // before PBBiz completes it.
        String relURL = String.format("/Info/GetCommentListByUser?gID=%d&minID=%d&pSize=%d", comID, minID, COMMENT_PAGE_SIZE);
        return PBBiz.getInfoCompleteUrl(relURL, true);
    }

    public static String getFBlogCommentListUrl(long minID) {
        // roomID is always 0 and uID comes from AppDataCache, so only minID varies between pages.
        String relURL = String.format("/FBlog/GetUserComments?uID=%d&roomID=%d&minID=%d&cnt=%d", AppDataCache.instance().getUID(), 0, minID, COMMENT_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relURL, true);
    }

    public static List<Comment> getComments(Scence appType, long maxId) {
        CommentDao commentDao = DBManager.instance().getDaoSession().getCommentDao();
        // maxId 0 asks for the first page: the 20 newest comments of the scene by Date.
        if (maxId == 0)
        {
            return commentDao.queryBuilder()
                    .where(CommentDao.Properties.Scence.eq(appType.getValue()))
                    .orderDesc(CommentDao.Properties.Date)
                    .limit(COMMENT_PAGE_SIZE)
                    .list();
        }
        else
        {
            // Later pages keep comments whose CommID is below maxId, still ordered by Date, 20 at
            // most.
            return commentDao .queryBuilder()
                    .where(
                            CommentDao.Properties.Scence.eq(appType.getValue()),
                            CommentDao.Properties.CommID.lt(maxId)
                    )
                    .orderDesc(CommentDao.Properties.Date)
                    .limit(COMMENT_PAGE_SIZE)
                    .list();
        }
    }

    public static List<Comment> getInfoComments(long maxId) {
        return getComments(Scence.Info, maxId);
    }

    public static List<Comment> getFBlogComments(long maxId) {
        return getComments(Scence.Fblog, maxId);
    }

    public static void saveCommentsAndClear(List<Comment> comments, Scence appScence) {
        // An empty or null list returns before the delete, so the cached comments of that scene
        // stay.
        if (comments == null || comments.size() == 0) {
            return;
        }
        CommentDao commentDao = DBManager.instance().getDaoSession().getCommentDao();

        // 清空
        commentDao .queryBuilder()
                .where(
                        CommentDao.Properties.Scence.eq(appScence.getValue())
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // Deletes every cached comment of the scene first, so only the given list remains for it.
        commentDao.insertOrReplaceInTx(comments);
    }

    /**
     * Adds or replaces by key without deleting existing comments.
     */
    public static void saveComments(List<Comment> comments) {
        if (comments == null || comments.size() == 0) {
            return;
        }
        CommentDao commentDao = DBManager.instance().getDaoSession().getCommentDao();
        commentDao.insertOrReplaceInTx(comments);
    }
}
