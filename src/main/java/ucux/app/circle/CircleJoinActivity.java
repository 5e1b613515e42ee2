/*
 * Shows a tag menu of radio buttons, and checking one filters a shared list of rooms into a single
 * CircleCategoryFragment. initViews first tries the tags and unfollowed rooms stored by FBlogBiz.
 * With stored tags it builds the menu at once and refreshes quietly in the background. With none
 * it shows a loading dialog and waits. onResponse stores the fetched data, replaces the rooms list
 * and rebuilds the menu. Every checked change then filters that rooms list again for the checked
 * tag. Page tracking begins in onCreate and ends in onDestroy.
 */
package ucux.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.activitys.CategoryBaseActivity;
import ucux.app.biz.FBlogBiz;
import ucux.app.managers.MTAManager;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.RoomTag;
import ucux.entity.session.blog.Tag;
import ucux.entity.session.blog.TagAndRoom;
import ucux.impl.ICategoryMenuView;
import ucux.mgr.cpt.Comparators;

public class CircleJoinActivity extends CategoryBaseActivity implements
        Response.Listener<TagAndRoom>, Response.ErrorListener {

    SweetAlertDialog dialog;
    CircleCategoryFragment fragment;
    /**
     * Shared by setFragmentDatas and onResponse; it stays null until storage or the network fills
     * it.
     */
    List<Room> rooms = null;

    @Override
    protected void onCreate(Bundle arg0) {
        try {
            super.onCreate(arg0);
            MTAManager.trackBeginPage(this, getPageId());
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTAManager.trackEndPage(this, getPageId());
    }

    /**
     * Same id passed to both trackBeginPage and trackEndPage, so the two calls pair up.
     */
    public String getPageId() {
        return "3002";
    }

    @Override
    protected void initViews() {
        titleText.setText("圈子");
        headRightText.setText("申请创建");

        // The fragment must exist before the menu is built, because checking the first button
        // calls setFragmentDatas, which calls fragment.refreshData.
        fragment = new CircleCategoryFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(contentLayoutId, fragment);
        trans.commit();

        List<Tag> tags = FBlogBiz.getTags();
        if (tags == null || tags.size() == 0) {
            // The dialog is shown only when there is nothing stored to display yet; otherwise the
            // request refreshes the stored data without blocking the screen.
            initMenusAsync(true);
        } else {
            rooms = FBlogBiz.getUnfollowedPBRooms();
            initMenuGroup2(tags);
            initMenusAsync(false);
        }
        mSearchView.setHint("输入圈号");
    }

    private void initMenusAsync(boolean showDialog) {
        if (showDialog) {
            dialog = AppUtil.showLoading(this, "正在加载，请稍后");
        }
        APITRequest<TagAndRoom> request = new APITRequest<TagAndRoom>(
                FBlogBiz.getGetTagAndRoomsUrl(), null, TagAndRoom.class, this, this);
        VolleyUtil.start(this, request);
    }

    protected void initMenuGroup2(List<Tag> tags) {
        menuGroup.setVisibility(View.VISIBLE);
        menuGroup.removeAllViews();
        if (tags != null) {
            // Sorts the caller's list in place, so the first tag after sorting is the one checked
            // by default.
            Collections.sort(tags, Comparators.SNO_CPT_ASC);
            RadioGroup.LayoutParams lp =
                    new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < tags.size(); i++) {
                Tag menu = tags.get(i);
                RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.view_category_menu,
                        menuGroup, false);
                rb.setLayoutParams(lp);
                // Ids run from 1 to the tag count, giving each button in the RadioGroup a distinct
                // id.
                rb.setId(i + 1);
                rb.setText(menu.getMenuName());
                rb.setOnCheckedChangeListener(this);
                rb.setTag(menu);
                // The listener is already attached, so this fires onCheckedChanged and fills the
                // fragment for the first tag right away.
                if (i == 0) rb.setChecked(true);
                menuGroup.addView(rb);
            }
        }
    }

    /**
     * A room is kept when any of its RoomTags has the tag's ID, and rooms with null or empty tags
     * are skipped. For example, with rooms A {1,3}, B {2} and C {} and tag 3, only A is passed on.
     * With rooms still null, the fragment receives an empty list.
     */
    private void setFragmentDatas(Tag tag) {
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        ArrayList<Room> filteRooms = new ArrayList<>();
        for (Room item : rooms) {
            List<RoomTag> roomTags = item.getRoomTags();
            if (roomTags == null || roomTags.size() == 0) continue;
            for (RoomTag roomTag : roomTags) {
                if (roomTag.getTagID() == tag.getTagID()) {
                    filteRooms.add(item);
                }
            }
        }
        fragment.refreshData(this, filteRooms);
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onRightClick() {
        Intent it = new Intent(this, CircleCreateActivity.class);
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    @Override
    protected void onSearchClick() {
        Intent it = new Intent(this, CircleSearchActivity.class);
        it.putExtra("extra_data", mSearchView.getText());
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    /**
     * Returns null; the one fragment created in initViews serves every tag.
     */
    @Override
    protected Fragment getFragment(ICategoryMenuView menu) {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            try {
                Tag tag = (Tag) buttonView.getTag();
                setFragmentDatas(tag);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // If the loading dialog is up, the error is shown inside it; otherwise it appears as a
            // plain message.
            if (dialog != null) AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
            else AppUtil.showExceptionMsg(this, error);
        } catch (Exception e) {
            dialog = null;
        }
    }

    @Override
    public void onResponse(TagAndRoom response) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Cleared so a later error is not routed into a dismissed dialog.
                dialog = null;
            }
            FBlogBiz.saveTagsAfterClear(response.getTags());
            FBlogBiz.saveAterClearUnFollowed(response.getRooms());
            // Rooms are replaced before the menu is rebuilt, since rebuilding checks the first tag
            // and filters this list at once.
            rooms = response.getRooms();
            initMenuGroup2(response.getTags());
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
