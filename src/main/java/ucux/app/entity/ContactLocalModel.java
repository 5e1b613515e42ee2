/*
 * Adapts a fixed local entry to IContactBook so the contact-book list can show it beside real
 * contacts. Only the id, name, icon, unread state and selection hold data. The style hooks do
 * nothing, and the header and sort values are constants apart from the id, so these entries differ
 * only by id.
 */
package ucux.app.entity;

import android.view.View;
import android.widget.TextView;

import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;

/**
 * A fixed local row of the contact book (1 新好友, 2 群聊, 3 订阅号, 4 我的家属): an id, a title,
 * an icon and an unread badge. The rows sit under one blank header and carry no arrow.
 */
public class ContactLocalModel implements IContactBook {
    /**
     * Serves as both the primary key and the second sort field.
     */
    private long id;
    private String name;
    private int resId;
    /**
     * Unread count for the badge, set from outside through the setter.
     */
    private int unreadCnt;
    private int tipLevel;
    /**
     * Selection state kept for the list through the IContactBook setters.
     */
    private boolean selected;

    public ContactLocalModel(long id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    public int getUnreadCnt() {
        return unreadCnt;
    }

    public void setUnreadCnt(int unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    /** 0 shows a dot instead of the count */
    public int getTipLevel() {
        return tipLevel;
    }

    public void setTipLevel(int tipLevel) {
        this.tipLevel = tipLevel;
    }

    @Override
    public long getPrimaryKey() {
        return id;
    }

    @Override
    public int getDefResId() {
        return resId;
    }

    @Override
    public String getMainName() {
        return name;
    }

    /**
     * No remark, so only the main name is available.
     */
    @Override
    public String getRemarkName() {
        return null;
    }

    @Override
    public boolean isShowArrow() {
        return false;
    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {
    }

    @Override
    public void setStickHeaderStyle(IStickHeader stickHeaderStyle) {
    }

    @Override
    public int sourceType() {
        return 1;
    }

    @Override
    public String getHead() {
        return null;
    }

    @Override
    public void setOtherViewStyle(View otherView) {
    }

    @Override
    public void setOtherView2Style(TextView otherView2) {
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getPYCode() {
        return "";
    }

    @Override
    public String getFirstChar() {
        return "";
    }

    @Override
    public String getHeaderString() {
        // Every row returns the same empty header, so all of them fall under one group header.
        return "";
    }

    @Override
    public int getSortFieldOne() {
        // Fixed at 0 for every row, so the id in the second field is what sets them apart.
        return 0;
    }

    @Override
    public int getSortFieldTwo() {
        // The cast to int keeps small ids such as 1 to 4 unchanged.
        return (int) id;
    }

    @Override
    public String getSortFieldThree() {
        return "";
    }
}
