/*
 * Holds one pending group request (group id, name, picture, requesting member and request id) and
 * presents it as a contact-book entry. Display details such as the placeholder image, arrow
 * visibility and extra view styling are delegated to an optional adapter style. Sort and header
 * text come from an optional sticky-header style. Until each style is injected through its setter,
 * the delegating methods return fixed defaults instead.
 */
package ucux.entity.relation;

import UXBL.DROID.R;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.entity.relation.contact.Member;
import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;

public class GroupRequest implements IContactBook {

    private long GID;
    private String GName;
    private String GPic;
    private Member member;
    private long requestID;

    /**
     * Both collaborators stay null until setAdapterStyle or setStickHeaderStyle is called, so
     * every method that uses them checks for null first.
     */
    IContactBookAdapterStyle adapterStyle;
    IStickHeader stickHeaderStyle;

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public String getGName() {
        return GName;
    }

    public void setGName(String GName) {
        this.GName = GName;
    }

    public String getGPic() {
        return GPic;
    }

    public void setGPic(String GPic) {
        this.GPic = GPic;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public long getRequestID() {
        return requestID;
    }

    public void setRequestID(long requestID) {
        this.requestID = requestID;
    }

    /**
     * Excluded from JSON serialization, like the other derived display getters here; without an
     * adapter style it falls back to the group placeholder drawable.
     */
    @Override
    @JSONField(serialize = false)
    public int getDefResId() {
        return adapterStyle != null ? adapterStyle.getDefResId() : R.drawable.placeholder_group;
    }

    @Override
    @JSONField(serialize = false)
    public String getMainName() {
        return this.GName;
    }

    @Override
    @JSONField(serialize = false)
    public String getRemarkName() {
        return "";
    }

    @Override
    @JSONField(serialize = false)
    public String getPYCode() {
        // Returns a single space as the pinyin code when no header style is set.
        return stickHeaderStyle != null ? stickHeaderStyle.getPYCode() : " ";
    }
    @Override
    @JSONField(serialize = false)
    public String getFirstChar() {
        // The initial label survives only if the header style throws, because the exception is
        // swallowed; a null style yields a single space instead.
        String returnValue = "未分类";
        try {
            returnValue = stickHeaderStyle != null ? stickHeaderStyle.getFirstChar() : " ";
        }catch (Exception ex){
        }
        return returnValue;
    }
    @Override
    @JSONField(serialize = false)
    public String getHeaderString() {
        // Unlike getFirstChar, the fallback is a single space both when the style is null and when
        // it throws.
        String returnValue = " ";
        try {
            returnValue = stickHeaderStyle != null ? stickHeaderStyle.getHeaderString() : " ";
        }catch (Exception ex){
        }
        return returnValue;
    }
    @Override
    @JSONField(serialize = false)
    public boolean isShowArrow() {
        return adapterStyle != null ? adapterStyle.isShowArrow() : false;
    }

    /**
     * Keyed by the request id rather than the group id, so two requests for the same group remain
     * distinct entries.
     */
    @Override
    public long getPrimaryKey() {
        return this.requestID;
    }

    @Override
    public String getHead() {
        return this.GPic;
    }

    @Override
    public String getSortFieldThree() {
        return this.GName;
    }

    /**
     * Selection is not tracked: setSelected ignores its argument, and this always reports false.
     */
    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public void setOtherViewStyle(View view) {
        if (adapterStyle != null) {
            adapterStyle.setOtherViewStyle(view);
        }
    }

    @Override
    public void setOtherView2Style(TextView view) {
        if (adapterStyle != null) {
            adapterStyle.setOtherView2Style(view);
        }
    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle contactBookAdapterStyle) {
        this.adapterStyle = contactBookAdapterStyle;
    }

    @Override
    public void setStickHeaderStyle(IStickHeader stickHeader) {
        this.stickHeaderStyle = stickHeader;
    }

    /**
     * All three numeric sort and source fields are fixed at zero, which leaves the group name from
     * getSortFieldThree as the only varying sort field among them.
     */
    @Override
    public int getSortFieldOne() {
        return 0;
    }

    @Override
    public int getSortFieldTwo() {
        return 0;
    }

    @Override
    public int sourceType() {
        return 0;
    }
}
