/*
 * Base for contact-book rows that holds two optional style objects set by a list, plus a selection
 * flag. Display, index and sort values come from the attached style when one is set, and otherwise
 * from the subclass's own pinyin and names. Subclasses supply those through getPY, getPrimaryKey
 * and getMainName. Both style fields are kept out of fastjson reading and writing, so an entry
 * parsed from JSON starts with no style.
 */
package ucux.entity.relation.contact;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IContactSelect;
import ucux.impl.IStickHeader;

/**
 * What the contact-book rows (groups, members, friends) share: the adapter and sticky-header styles a
 * list sets on them, the selection mark, and the pinyin the index and sorting read.
 */
public abstract class ContactBookEntry implements IContactBook, IContactSelect {

    /**
     * Null means every method that consults it falls back to the entry's own fields.
     */
    @JSONField(serialize = false, deserialize = false)
    protected IContactBookAdapterStyle adapterStyle;

    /**
     * When non-null it replaces the results of getPYCode, getFirstChar and getHeaderString
     * completely, not only their fallback.
     */
    @JSONField(serialize = false, deserialize = false)
    protected IStickHeader stickHeaderStyle;

    private boolean isSelected;

    /**
     * Raw pinyin of the row's name; may be null, which getPYCode and getFirstChar both tolerate.
     */
    public abstract String getPY();

    /** the picked row's key: its kind and primary key */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMapKey() {
        // getClass() gives the runtime subclass, so a Groups with GID 42 maps to "Groups_42" and a
        // Member with MID 42 maps to "Member_42", keeping equal numeric keys of different kinds
        // apart.
        return getClass().getSimpleName() + "_" + getPrimaryKey();
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSelectName() {
        return getMainName();
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public boolean isShowArrow() {
        // False whenever no adapter style is attached.
        return adapterStyle != null && adapterStyle.isShowArrow();
    }

    @Override
    public int sourceType() {
        return 0;
    }

    @Override
    public void setOtherViewStyle(View otherView) {
        if (adapterStyle != null) {
            adapterStyle.setOtherViewStyle(otherView);
        }
    }

    @Override
    public void setOtherView2Style(TextView otherView2) {
        if (adapterStyle != null) {
            adapterStyle.setOtherView2Style(otherView2);
        }
    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {
        this.adapterStyle = adapterStyle;
    }

    @Override
    public void setStickHeaderStyle(IStickHeader stickHeaderStyle) {
        this.stickHeaderStyle = stickHeaderStyle;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getPYCode() {
        // A null pinyin becomes "", so callers comparing or indexing by this code never get null.
        if (stickHeaderStyle != null) return stickHeaderStyle.getPYCode();
        return getPY() == null ? "" : getPY();
    }

    /**
     * The upper-case first letter of the pinyin, or "#" when it does not start with a letter.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getFirstChar() {
        // Traced: "zhang" gives "Z", "3ban" gives "#", and null or "" gives "#".
        // Character.isLetter also accepts letters outside A to Z, which toUpperCase leaves
        // unchanged when they have no case.
        if (stickHeaderStyle != null) return stickHeaderStyle.getFirstChar();
        if (!TextUtils.isEmpty(getPY()) && Character.isLetter(getPY().charAt(0))) {
            return String.valueOf(Character.toUpperCase(getPY().charAt(0)));
        }
        return "#";
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getHeaderString() {
        // Without a style the header is the same letter as getFirstChar, so a row's header matches
        // its index letter.
        return stickHeaderStyle != null ? stickHeaderStyle.getHeaderString() : getFirstChar();
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSortFieldOne() {
        // Both numeric sort fields are constant 0 here, so entries differ only in
        // getSortFieldThree, the pinyin code.
        return 0;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSortFieldTwo() {
        return 0;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSortFieldThree() {
        return getPYCode();
    }
}
