/*
 * Getters a session list row reads: identity, type and key, name and dates, head image, unread
 * count, tips with colour, a command with its type, and background and title colours.
 */
package ucux.impl;

import java.util.Date;

import ucux.enums.SDType;

public interface ISessionAdapter {
    int getSessionSNO();
    SDType getSdType();
    String getKey();
    String getName();
    String getDateString();
    //UI显示日期
    Date getDate();
    int getMarkType();
    String getHeadUrl();
    int getDefaultHead();
    int getUnreadCnt();
    String getTips();
    String getTipsColor();
    String getCmd();
    int getCmdType();
    int getSNO();
    int getSessionBgColor();
    String getSessionTitleColor();

    /**
     * 解释说明
     */
    String getSessionDesc();
}
