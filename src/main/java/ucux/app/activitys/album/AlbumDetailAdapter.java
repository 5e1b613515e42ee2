/*
 * Base list adapter that shows album photos in date groups, either as a flat list or as grid rows
 * of three photos. Every change to mDataSource goes through refreshAllData. That method sorts the
 * photos newest first, groups them by "yyyy-MM-dd" day and sorts the groups newest first. It then
 * recounts rows through notifyDataSetChanged. getItem, isShowTimeMark and
 * getRealPositionByMapPosition all convert a row position into items or flat photo indexes using
 * that grouped layout. Subclasses supply the views.
 */
package ucux.app.activitys.album;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ms.tool.DateUtil;

import ucux.app.pbcoms.PbComUtil;
import ucux.impl.IAlbumPhotoItem;

abstract class AlbumDetailAdapter extends BaseAdapter {

    protected List<IAlbumPhotoItem> mDataSource;
    Context mContext;

    protected static final int TYPE_GRID = 0;

    protected static final int TYPE_LIST = 1;

    /**
     * Newest first, because it compares rhs to lhs.
     */
    public static final Comparator AlbumPhotoSourceComparator = new Comparator<IAlbumPhotoItem>() {
        @Override
        public int compare(IAlbumPhotoItem lhs, IAlbumPhotoItem rhs) {
            return rhs.getExifDate().compareTo(lhs.getExifDate());
        }
    };

    /**
     * Orders day groups by key in reverse string order. For "yyyy-MM-dd" keys that is newest day
     * first.
     */
    public static final Comparator AlbumPhotoMapComparator = new Comparator<Map.Entry<String, List<IAlbumPhotoItem>>>() {
        @Override
        public int compare(Map.Entry<String, List<IAlbumPhotoItem>> lhs, Map.Entry<String, List<IAlbumPhotoItem>> rhs) {
            String lKey = lhs.getKey();
            String rKey = rhs.getKey();

            return rKey.compareTo(lKey);
        }
    };

    protected static final String DATE_GROUP_FILTER = "yyyy-MM-dd";

    private static final int GRID_COLUME = 3;

    /**
     * Day key to that day's photos. Rebuilt from scratch on each refresh.
     */
    Map<String, List<IAlbumPhotoItem>> mDataMaps;

    /**
     * The same groups as mDataMaps in sorted order. Grid-mode position lookups walk this list.
     */
    List<Map.Entry<String, List<IAlbumPhotoItem>>> mDataHolder;

    private int currentType = TYPE_GRID;

    /**
     * Starts at 0, so the adapter is empty until a refresh or notify runs calItemViewCount.
     */
    protected int mItemCount = 0;

    public AlbumDetailAdapter(int type, Context context) {
        this.currentType = type;
        mDataSource = new ArrayList<>();
        mDataMaps = new HashMap<>();
        mContext = context;
    }

    public AlbumDetailAdapter(int type, List<IAlbumPhotoItem> list, Context context) {
        this.currentType = type;
        mDataSource = list == null ? new ArrayList() : list;
        mDataMaps = new HashMap<>();
        mContext = context;
        refreshAllData();
    }

    protected void refreshAllData() {
        // Sorting before grouping keeps each day's list newest first, so flattening the groups
        // gives the same order as mDataSource.
        Collections.sort(mDataSource, AlbumPhotoSourceComparator);
        mDataMaps.clear();
        if (mDataHolder != null) mDataHolder.clear();
        mapDatas(mDataSource);
        notifyDataSetChanged();
    }

    public void deleteData(List<Long> ids) {
        Iterator<IAlbumPhotoItem> iterator = mDataSource.iterator();
        while (iterator.hasNext()) {
            IAlbumPhotoItem item = iterator.next();
            // Removes each matched id from the caller's list, so it can stop once every id has
            // been found. Ids with no match stay in that list.
            if (ids.remove(Long.valueOf(item.getPrimaryId()))) {
                iterator.remove();
            }

            if (ids.size() == 0)
                break;

        }

        refreshAllData();
    }

    private void mapDatas(List<IAlbumPhotoItem> datas) {
        for (IAlbumPhotoItem i : datas) {

            // Photos taken on the same calendar day share a key and go into the same group.
            String key = DateUtil.toString(i.getExifDate(), DATE_GROUP_FILTER);

            if (mDataMaps.containsKey(key)) {
                mDataMaps.get(key).add(i);
            } else {
                List<IAlbumPhotoItem> items = new ArrayList<>();
                items.add(i);
                mDataMaps.put(key, items);
            }

        }

        mDataHolder = new ArrayList<>(mDataMaps.entrySet());

        Collections.sort(mDataHolder, AlbumPhotoMapComparator);
    }

    public void replaceAll(List<IAlbumPhotoItem> elem) {
        mDataSource.clear();
        mDataSource.addAll(elem);
        refreshAllData();
        notifyDataSetChanged();
    }

    /**
     * In grid mode each group needs ceil(size / 3) rows. For example, groups of 5 and 2 photos
     * take 2 + 1 = 3 rows. In list mode there is one row per photo.
     */
    private void calItemViewCount() {
        int count = 0;
        if (currentType == TYPE_GRID) {

            List<IAlbumPhotoItem> values;
            for (Map.Entry<String, List<IAlbumPhotoItem>> get : mDataMaps.entrySet()) {
                values = get.getValue();
                count += ((int) Math.ceil(values.size() * 1.0 / GRID_COLUME));
            }

        } else {
            count = mDataSource.size();
        }
        mItemCount = count;
    }

    public void add(IAlbumPhotoItem elem) {
        // Removing first means an element equal to one already present replaces it instead of
        // appearing twice.
        mDataSource.remove(elem);
        mDataSource.add(elem);
        refreshAllData();
    }

    public void addAll(List<IAlbumPhotoItem> elem) {
        if (elem == null || elem.size() == 0) return;
        // Same replace-not-duplicate rule as add, applied to a batch.
        mDataSource.removeAll(elem);
        mDataSource.addAll(elem);
        refreshAllData();
    }

    @Override
    public void notifyDataSetChanged() {
        // Recounts rows before every notify, so getCount always matches the current grouping.
        calItemViewCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        calItemViewCount();
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // In list mode the result is one photo. In grid mode it is a sublist of up to three photos
        // from one day.
        if (currentType == TYPE_LIST) {
            item = mDataSource.get(position);
        } else {
            int before = 0;

            int size = 0;

            // Adds up row counts until the running total passes position, then takes that row's
            // slice. Example with groups of 5 and 2: position 1 gives subList(3, 5), the second
            // row of the first group. Position 2 gives subList(0, 2) of the second group.
            for (Map.Entry<String, List<IAlbumPhotoItem>> get : mDataHolder) {
                size = ((int) Math.ceil(get.getValue().size() * 1.0 / GRID_COLUME));
                before += size;

                if (before >= position + 1) {

                    int end = position - (before - size);
                    int start = end * GRID_COLUME;

                    int end2 = Math.min(start + GRID_COLUME, get.getValue().size());

                    item = get.getValue().subList(start, end2);

                    break;
                }
            }
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected boolean isShowTimeMark(int position) {
        boolean r = true;

        // Row 0 always gets a date header. Any other row gets one only when its first photo's day
        // differs from the previous row's.
        if (position != 0) {
            String t1 = "";
            String t2 = "";
            if (currentType == TYPE_LIST) {
                IAlbumPhotoItem i1 = (IAlbumPhotoItem) getItem(position - 1);
                IAlbumPhotoItem i2 = (IAlbumPhotoItem) getItem(position);

                t1 = DateUtil.toString(i1.getExifDate(), DATE_GROUP_FILTER);
                t2 = DateUtil.toString(i2.getExifDate(), DATE_GROUP_FILTER);
                r = !t1.equals(t2);
            } else {

                List<IAlbumPhotoItem> items = (List<IAlbumPhotoItem>) getItem(position - 1);

                List<IAlbumPhotoItem> items2 = (List<IAlbumPhotoItem>) getItem(position);


                IAlbumPhotoItem l1 = items.get(0);
                IAlbumPhotoItem l2 = items2.get(0);

                t1 = DateUtil.toString(l1.getExifDate(), DATE_GROUP_FILTER);
                t2 = DateUtil.toString(l2.getExifDate(), DATE_GROUP_FILTER);
                r = !t1.equals(t2);
            }


        }

        return r;
    }

    /**
     * Turns a grid row and a column within it into the photo's index in the date-sorted
     * mDataSource. sizeBefore counts the photos in earlier groups. With groups of 5 and 2, row 2
     * and column 1 give 0 + 1 + 5 = 6. In list mode the position is returned unchanged.
     */
    public int getRealPositionByMapPosition(int position, int itemPosition) {

        int afterPosition = position;

        if (currentType != TYPE_LIST) {
            int before = 0;

            int sizeBefore = 0;
            for (Map.Entry<String, List<IAlbumPhotoItem>> get : mDataHolder) {

                int size = ((int) Math.ceil(get.getValue().size() * 1.0 / GRID_COLUME));
                before += size;

                if (before >= position + 1) {
                    int end = position - (before - size);
                    int start = end * GRID_COLUME;

                    afterPosition = start + itemPosition + sizeBefore;

                    break;
                }

                sizeBefore += get.getValue().size();
            }
        }
        return afterPosition;
    }

    public void runAlbumPhotoScan(int position) {

        String[] moreMenus = new String[]{"保存图片到本地"};

        // Uses the hosting activity's viewer when there is one, otherwise the shared PbComUtil
        // viewer. Both get the sorted mDataSource, which position indexes into.
        if (mContext instanceof AlbumPhotoBaseDisplayActivity) {
            AlbumPhotoBaseDisplayActivity activity = (AlbumPhotoBaseDisplayActivity) mContext;

            activity.scanAllImage(position, moreMenus, mDataSource);
        } else
            PbComUtil.runAlbumPhotoScan(mContext, position, moreMenus, mDataSource);
    }

}
