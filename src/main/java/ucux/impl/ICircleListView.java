package ucux.impl;

import java.util.Date;
import java.util.List;

import ucux.entity.session.Comment;
import ucux.entity.session.Praise;

/**
 * A topic row in the circle lists: author, date, flags, counts, content, top comments and praises.
 */
public interface ICircleListView extends IPrimaryIDComparator {
    long getUID();

    String getPic();

    int getDefaultPic();

    String getName();

    String getDateString();

    Date getDate();

    boolean isHotArtical();

    boolean getIsPraise();

    int getFavCnt();

    int getCmtCnt();

    IInfoPBContent getContent();

    /**
     * The comments shown under the row. The total comes from getCmtCnt.
     */
    List<Comment> getTop5Comment();

    List<Praise> getTop5Praises();

    int getFloorNo();
}
