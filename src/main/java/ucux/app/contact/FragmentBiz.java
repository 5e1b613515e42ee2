/*
 * Fills a contact list's adapter and alphabetical index bar from contact data, and builds a
 * horizontal row of radio-button tabs, one per MemberType, for switching between member groups.
 * refreshDatas pushes the list into the adapter first and then reads the adapter's section letters
 * into the index bar, so that order matters. The tab builders share createGroupTabItem for look,
 * id and tag. They give the first, middle and last tabs left, middle and right skin backgrounds,
 * and can register each tab with a skin delegate so its text color and background are tied to skin
 * resources.
 */
package ucux.app.contact;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import easy.skin.attr.SkinAttr;
import easy.skin.attr.SkinAttrSupport;
import easy.skin.impl.ISkinDelegate;
import easy.skin.util.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ResourceUtil;

import self.lucio.component.ui.widgets.IndexBarView;

import ucux.app.R;
import ucux.app.biz.MemberBiz;
import ucux.entity.relation.contact.Groups;
import ucux.entity.relation.contact.MemberType;
import ucux.impl.IContactBook;

/**
 * Fragment业务数据处理类
 */
public class FragmentBiz {
    /**
     * 刷新适配器数据及IndexBar数据
     *
     * @param contactAdapter
     * @param indexBarView
     * @param data
     */
    public static void refreshDatas(Context context, ContactAdapter contactAdapter, IndexBarView indexBarView, List<? extends IContactBook> data) {
        // The index bar is rebuilt from the adapter's section letters, so the adapter must hold
        // the new data before refreshIndexBar runs.
        refreshAdapterData(context, contactAdapter, data);
        refreshIndexBar(contactAdapter, indexBarView);
    }

    public static void refreshAdapterData(Context context, ContactAdapter contactAdapter, List<? extends IContactBook> data) {
        // A null or empty list clears the adapter instead of being passed to setDatas.
        if (data == null || data.size() == 0) {
            contactAdapter.clear();
            return;
        }
        contactAdapter.setDatas(data);
    }

    /**
     * 刷新IndexBar数据
     *
     * @param contactAdapter
     * @param indexBarView
     */
    public static void refreshIndexBar(ContactAdapter contactAdapter, IndexBarView indexBarView) {
        // A null result means no section letters are available, and the index bar then keeps
        // whatever it showed before.
        String[] chars = contactAdapter.getmSectionLetters();
        if (chars != null) {
            ArrayList<String> array = new ArrayList<>(chars.length);
            for (int i = 0; i < chars.length; i++) {
                array.add(String.valueOf(chars[i]));
            }
            indexBarView.setData(array);
        }
    }

    /**
     * 创建组标签容器
     *
     * @param context
     * @return
     */
    public static RadioGroup createGoupTabGroup(Context context) {
        RadioGroup menuGroup = new RadioGroup(context);
        menuGroup.setOrientation(RadioGroup.HORIZONTAL);
        // The layout params are of the AbsListView type, which a list view expects of the views it
        // holds.
        AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuGroup.setLayoutParams(lParams);
        // Padding is converted from dp to pixels and truncated to int: 15dp on the left and right,
        // 8dp on the top and bottom.
        int leftPadding = (int) ResourceUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        int topPadding = (int) ResourceUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        menuGroup.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        menuGroup.setBackgroundResource(android.R.color.white);
        return menuGroup;
    }

    /**
     * 生成组标签列表
     *
     * @param menuGroup       组标签容器
     * @param datas           集合
     * @param checkedListener 选择事件
     */
    public static void createGroupTabItems(Context context, RadioGroup menuGroup, List<MemberType> datas, CompoundButton.OnCheckedChangeListener checkedListener, ISkinDelegate skinDelegate) {
        // datas must hold at least one entry, or get(0) throws IndexOutOfBoundsException; the
        // first tab is checked by default.
        MemberType d = datas.get(0);
        RadioButton rb = createGroupTabItem(context, d);
        // The listener is attached before setChecked(true), so it is notified of this initial
        // selection too.
        rb.setOnCheckedChangeListener(checkedListener);
        rb.setChecked(true);
        if (skinDelegate != null) {
            addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_left_white_to_theme_checked_slt);
        }
        menuGroup.addView(rb);
        // cSize is the index of the last entry: for four entries it is 3, the loop builds middle
        // tabs for indices 1 and 2, and index 3 becomes the right tab below.
        int cSize = datas.size() - 1;
        for (int i = 1; i < cSize; i++) {
            d = datas.get(i);
            rb = createGroupTabItem(context, d);
            rb.setOnCheckedChangeListener(checkedListener);
            menuGroup.addView(rb);
            if (skinDelegate != null) {
                addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_middle_white_to_theme_checked_slt);
            }
        }
        // With a single entry, index 0 is read again here, so the same MemberType yields both a
        // left tab and a right tab.
        d = datas.get(datas.size() - 1);
        rb = createGroupTabItem(context, d);
        rb.setOnCheckedChangeListener(checkedListener);
        menuGroup.addView(rb);
        if (skinDelegate != null) {
            addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_right_white_to_theme_checked_slt);
        }
    }

    public static void createGroupTabItemsWithNumber(Context context, Groups groups, RadioGroup menuGroup, List<MemberType> datas, CompoundButton.OnCheckedChangeListener checkedListener, long dataType, boolean isClassGroup, ISkinDelegate skinDelegate) {
        // Records whether any tab matched dataType, so the first tab can be checked as a fallback
        // at the end.
        boolean isTab1Checked = false;
        MemberType d = datas.get(0);
        String data = d.getName();
        // In a class group, the tab for type ID 13 shows a fixed label instead of the type name;
        // the member count is still appended to it.
        if (isClassGroup && d.getMTypeID() == 13L) {
            data = "学生名单";
        }
        RadioButton rb = createGroupTabItem(context, groups, d, data);
        RadioButton firstRb = rb;
        rb.setOnCheckedChangeListener(checkedListener);
        // A dataType of 0 selects the first tab; otherwise the tab whose MTypeID equals dataType
        // is checked.
        if (d.getMTypeID() == dataType || dataType == 0) {
            rb.setChecked(true);
            isTab1Checked = true;
        }
        menuGroup.addView(rb);
        addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_left_white_to_theme_checked_slt);
        int cSize = datas.size() - 1;
        for (int i = 1; i < cSize; i++) {
            data = datas.get(i).getName();
            if (isClassGroup && datas.get(i).getMTypeID() == 13L) {
                data = "学生名单";
            }

            rb = createGroupTabItem(context, groups, datas.get(i), data);
            rb.setOnCheckedChangeListener(checkedListener);
            menuGroup.addView(rb);
            addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_middle_white_to_theme_checked_slt);

            if (datas.get(i).getMTypeID() == dataType) {
                rb.setChecked(true);
                isTab1Checked = true;
            }
        }
        data = datas.get(datas.size() - 1).getName();
        if (isClassGroup && datas.get(datas.size() - 1).getMTypeID() == 13L) {
            data = "学生名单";
        }
        rb = createGroupTabItem(context, groups, datas.get(datas.size() - 1), data);
        rb.setOnCheckedChangeListener(checkedListener);
        menuGroup.addView(rb);
        addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_right_white_to_theme_checked_slt);
        if (datas.get(datas.size() - 1).getMTypeID() == dataType) {
            rb.setChecked(true);
            isTab1Checked = true;
        }
        // When no tab matched dataType, for example dataType 7 with tab types 1, 2 and 13, the
        // first tab is checked so that one tab is selected in every case.
        if (!isTab1Checked) {
            firstRb.setChecked(true);
        }

    }

    /**
     * Builds the same tabs and the same initial selection as createGroupTabItems; the first tab is
     * added to the group before it is registered with the skin delegate.
     */
    public static void createGroupTabItemsForSelect(Context context, RadioGroup menuGroup, List<MemberType> datas, CompoundButton.OnCheckedChangeListener checkedListener, ISkinDelegate skinDelegate) {
        MemberType d = datas.get(0);
        RadioButton rb = createGroupTabItem(context, d);
        rb.setOnCheckedChangeListener(checkedListener);
        rb.setChecked(true);
        menuGroup.addView(rb);

        if (skinDelegate != null) {
            addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_left_white_to_theme_checked_slt);
        }

        int cSize = datas.size() - 1;
        for (int i = 1; i < cSize; i++) {
            d = datas.get(i);
            rb = createGroupTabItem(context, d);
            rb.setOnCheckedChangeListener(checkedListener);
            menuGroup.addView(rb);

            if (skinDelegate != null) {
                addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_middle_white_to_theme_checked_slt);
            }
        }
        d = datas.get(datas.size() - 1);
        rb = createGroupTabItem(context, d);
        rb.setOnCheckedChangeListener(checkedListener);
        menuGroup.addView(rb);

        if (skinDelegate != null) {
            addTabToSkinSupport(context, skinDelegate, rb, R.drawable.skin_zz_tab_right_white_to_theme_checked_slt);
        }
    }

    /**
     * 创建组标签项
     *
     * @param data
     * @return
     */
    private static RadioButton createGroupTabItem(Context context, MemberType data) {
        // Each tab gets weight 1, so the tabs spread the row's spare width evenly. Its radio
        // circle is replaced by a transparent drawable, and its MemberType is stored as the tag so
        // a checked-change listener can read it back.
        RadioButton rb = new RadioButton(context);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        rb.setLayoutParams(lp);
        rb.setTextColor(context.getResources().getColorStateList(R.color.skin_theme_to_white_checked));
        rb.setGravity(Gravity.CENTER);
        rb.setButtonDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // The view id comes from the MemberType's hashCode; RadioGroup uses the ids of its buttons
        // to track which one is checked.
        rb.setId(data.hashCode());
        rb.setTag(data);
        rb.setText(data.getName());
        return rb;
    }

    private static RadioButton createGroupTabItem(Context context, Groups groups, MemberType data) {
        RadioButton rb = createGroupTabItem(context, data);
        // The label is the type name followed by the member count in parentheses, e.g. "Name(12)"
        // when MemberBiz counts 12 members of that type in groups.
        rb.setText(String.format("%s(%d)", data.getName(), MemberBiz.getMembersCount(groups, data.getMTypeID())));
        return rb;
    }

    private static RadioButton createGroupTabItem(Context context, Groups groups, MemberType data, String tabName) {
        RadioButton rb = createGroupTabItem(context, data);
        // Uses the same format with the caller's tab name, so a relabelled tab still shows its
        // member count.
        rb.setText(String.format("%s(%d)", tabName, MemberBiz.getMembersCount(groups, data.getMTypeID())));
        return rb;
    }

    private static void addTabToSkinSupport(Context context, ISkinDelegate skinDelegate, View tab, int findDrawableId) {
        // Two attributes are built: the text color, from the color resource's entry name, and the
        // background, from the given drawable's entry name. Both are registered on the delegate
        // against this tab.
        List<SkinAttr> firstAtts = new ArrayList<>(2);
        SkinAttr sSkinAttr;
        String colorResEntryName = SkinUtil.getResourceEntryName(context, R.color.skin_theme_to_white_checked);
        SkinAttr skinAttr = SkinAttrSupport.genSkinAttr("textColor", colorResEntryName, "color");
        firstAtts.add(skinAttr);
        // The drawable's entry name is looked up through ucux.lib.util.SkinUtil, while the color's
        // entry name above comes from easy.skin.util.SkinUtil.
        String slt_normal = ucux.lib.util.SkinUtil.getResourceEntryName(context, findDrawableId);
        sSkinAttr = SkinAttrSupport.genSkinAttr("background", slt_normal, "drawable");
        firstAtts.add(sSkinAttr);
        skinDelegate.addSkinView(tab, firstAtts);
    }
}
