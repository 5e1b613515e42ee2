/*
 * Stores blog rooms: one path upserts rooms into the local database, the other caches recommended
 * rooms for the current user and posts a refresh event for listeners.
 */
package ucux.frame.biz;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

import ucux.entity.dao.RoomDao;
import ucux.entity.session.blog.Room;
import ucux.frame.manager.EventCenter;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;

public class FBlogBiz {
    public static void insertOrReplaceRoom(List<Room> rooms) {
        // Null or empty input is skipped, so no database session is touched.
        if (!ListUtil.isNullOrEmpty(rooms)) {
            RoomDao dao = DBManager.instance().getDaoSession().getRoomDao();
            dao.insertOrReplaceInTx(rooms);
        }
    }

    /**
     * A null list is passed to the cache as given, but the posted event always carries a non-null
     * list, empty in that case.
     */
    public static void saveRecommendRoomsWithEvent(List<Room> rooms) {
        //保存
        UserCache.setRecommandRooms(AppDataCache.instance().getUID(), rooms);
        //发消息
        if (null == rooms)
            EventCenter.CircleEvent.postRefreshRecommandRoomsEvent(new ArrayList<Room>());
        else
            EventCenter.CircleEvent.postRefreshRecommandRoomsEvent(rooms);

    }
}
