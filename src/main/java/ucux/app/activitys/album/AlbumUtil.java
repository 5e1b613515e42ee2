/*
 * Static helpers for the album screens: building the overflow menu entries for an album view, and
 * starting the album activities with the extras each one reads. Each menu entry pairs one of the
 * text constants with an icon, and each launcher packs its arguments under fixed extra keys.
 */
package ucux.app.activitys.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ucux.app.R;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.common.album.AlbumDisplay;
import ucux.frame.bean.ScanEntity;
import ucux.frame.bean.ScanItem;
import ucux.frame.widget.MoreMenuAdapter;
import ucux.impl.IAlbum;
import ucux.impl.IAlbumPhotoItem;

class AlbumUtil {

    public static final String ALBUM_MORE_MENU_BIG = "大图浏览";
    public static final String ALBUM_MORE_MENU_SMALL = "小图浏览";
    public static final String ALBUM_MORE_MENU_EDIT = "编辑相册";
    public static final String ALBUM_MORE_MENU_MANAGER = "管理照片";

    /**
     * For an editable album, edit always comes first; with photos it is followed by manage and a
     * toggle to the other viewing mode. For example, hasItems=true and isBigMode=true give edit,
     * manage and small view, while hasItems=false gives edit alone. A non-editable album gets only
     * the time-view menu.
     */
    public static List<MoreMenuAdapter.IMoreMenuAdapterItem> getAlbumMoreMenus(boolean hasItems, boolean isBigMode, boolean canModify) {

        List<MoreMenuAdapter.IMoreMenuAdapterItem> list;
        if (canModify) {
            // Capacity hint matching the entries added below: 3 with photos, 1 without.
            list = new ArrayList<>(hasItems ? 3 : 1);

            MoreMenuAdapter.MoreMenuItem item1 = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_EDIT, R.drawable.ic_menu_pic_edit);
            list.add(item1);

            if (hasItems) {
                MoreMenuAdapter.MoreMenuItem item2 = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_MANAGER, R.drawable.ic_menu_pic_management);
                list.add(item2);
                if (isBigMode) {
                    MoreMenuAdapter.MoreMenuItem item3 = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_SMALL, R.drawable.ic_menu_pic_minpic);
                    list.add(item3);
                } else {
                    MoreMenuAdapter.MoreMenuItem item3 = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_BIG, R.drawable.ic_menu_pic_maxpic);
                    list.add(item3);
                }
            }
        } else {
            list = getAlbumMoreMenusForTime(hasItems, isBigMode);
        }

        return list;
    }

    public static List<MoreMenuAdapter.IMoreMenuAdapterItem> getAlbumMoreMenusForTime(boolean hasItems, boolean isBigMode) {

        // At most one entry, the toggle to the opposite viewing mode; without photos the list is
        // empty.
        List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = new ArrayList<>(hasItems ? 1 : 0);

        if (hasItems) {
            if (isBigMode) {
                MoreMenuAdapter.MoreMenuItem item3 = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_SMALL, R.drawable.ic_menu_pic_minpic);
                menus.add(item3);
            } else {
                MoreMenuAdapter.MoreMenuItem item3 = new MoreMenuAdapter.MoreMenuItem(ALBUM_MORE_MENU_BIG, R.drawable.ic_menu_pic_maxpic);
                menus.add(item3);
            }
        }

        return menus;
    }

    public static AlbumDisplay toAlbumModel(IAlbum iAlbum) {

        AlbumDisplay model;
        // An AlbumDisplay is returned as the same object, so changes to the result change the
        // input; any other IAlbum is copied into a new AlbumDisplay with only count, title and
        // cover URL set.
        if (iAlbum instanceof AlbumDisplay) {
            model = (AlbumDisplay) iAlbum;
        } else {
            model = new AlbumDisplay();
            model.Cnt = iAlbum.getAlbumCount();
            model.Name = iAlbum.getAlbumTitle();
            model.Pic = iAlbum.getAlbumCoverUrl();
        }

        return model;
    }

    public static void runAlbumPhotoScan(Context context, int firstPosition, List<IAlbumPhotoItem> datas) {
        ScanEntity entity = new ScanEntity();
        entity.setFirstPosition(firstPosition);
        // Each photo becomes one scan entry in list order, carrying its thumbnail and large image
        // URLs, so firstPosition indexes into datas.
        List<ScanItem> scanItems = new ArrayList<>(datas.size());
        for (IAlbumPhotoItem item : datas) {
            ScanItem sItem = new ScanItem(R.drawable.ph_img_loading,
                    item.getThumbImageUrl(), item.getLargeImageUrl(), 0);
            scanItems.add(sItem);
        }
        entity.setItems(scanItems);

        PBIntentUtl.runImageScan(context, entity);
    }

    public static void runCreateAlbumActivity(Context context, long gid) {
        Intent it = new Intent(context, AlbumCreateOrEditActivity.class);
        // extra_type tells AlbumCreateOrEditActivity which launcher was used: with 0 and 2,
        // extra_data holds the group id as a long, and with 1 it holds the album itself.
        it.putExtra("extra_type", 0);
        it.putExtra("extra_data", gid);
        context.startActivity(it);
    }

    public static void runEditAlbumActivity(Context context, AlbumDisplay albumModel) {
        Intent it = new Intent(context, AlbumCreateOrEditActivity.class);
        it.putExtra("extra_type", 1);
        it.putExtra("extra_data", albumModel);
        context.startActivity(it);
    }

    public static void runCreateAlbumForResultActivity(Activity activity, long gid, int requestCode) {
        Intent it = new Intent(activity, AlbumCreateOrEditActivity.class);
        it.putExtra("extra_type", 2);
        it.putExtra("extra_data", gid);
        // The result comes back to the calling activity under requestCode.
        activity.startActivityForResult(it, requestCode);
    }

    public static void runAlbumImageProviderActivity(Activity activity, int requestCode) {

        Intent it = new Intent(activity, AlbumImageFolderListActivity.class);
        activity.startActivityForResult(it, requestCode);
    }

    public static void runChoiceAlbumActivity(Activity activity, long gid, int requestCode) {
        Intent it = new Intent(activity, AlbumListToChoiceActivity.class);
        // The choice screen gets only the group id, under extra_data, and returns its result under
        // requestCode.
        it.putExtra("extra_data", gid);
        activity.startActivityForResult(it, requestCode);
    }

    public static void runAlbumManagerActivity(Activity activity, AlbumDisplay albumModel) {
        Intent it = new Intent(activity, AlbumPhotoManagerActivity.class);
        it.putExtra("extra_data", albumModel);
        activity.startActivity(it);
    }

    /// <summary>
    /// 跳转到时间轴相册详情页面
    /// </summary>
    public static void runAlbumTimeListDetailActivity(Context context, long gid, Date dt) {

        // The group id goes under extra_data1 and the month's date, as a Serializable Date, under
        // extra_data2.
        Intent it = new Intent(context, AlbumPhotoMonthActivity.class);
        it.putExtra("extra_data1", gid);
        it.putExtra("extra_data2", dt);
        context.startActivity(it);
    }

}
