/*
 * Runs a drill-down region picker inside a ListFragment. Each level (1, 2, 3 and so on) lists the
 * child regions of the region tapped one level above, fetched by region ID. Fetched lists are
 * cached per level in regionCaches and level titles in titleCaches under level + 10, while
 * currentType tracks the level on screen. Each level change posts the title, and whether the level
 * is below the top, to the event bus under "on_page_change". A tap either loads the next level or,
 * at level 3 or deeper or when directReturn is set, hands the region's name, full path, ID and
 * type back as a RESULT_OK result and finishes the activity.
 */
package ucux.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ms.tool.DeviceUtil;

import org.simple.eventbus.EventBus;

import ucux.app.adapters.SingleLineAdapter;
import ucux.app.biz.PBBiz;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.base.Region;

public class RegionListFragment extends ListFragment implements Response.ErrorListener {
    SingleLineAdapter adapter;
    /**
     * Starts at -1 so that, before anything loads, any level counts as deeper than the current one
     * in loadData.
     */
    private byte currentType = -1;
    /**
     * Level mapped to the list last received for that level; this is the list that back navigation
     * and loadData show again.
     */
    SparseArray<List<Region>> regionCaches = new SparseArray<>(3);
    /**
     * Keyed by level + 10. Key 11 holds the top title; keys 12 and 13 hold the names tapped at
     * levels 1 and 2, which also build the full path on final selection.
     */
    SparseArray<String> titleCaches = new SparseArray<>(3);

    /**
     * Cleared when the fragment starts below level 1. Back then always finishes the activity,
     * because the upper levels were never loaded here.
     */
    private boolean isInitialState = true;

    /**
     * When true, the first tap returns a result and every fetched list gets an extra leading
     * region.
     */
    private boolean directReturn = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            String title = getArguments().getString("extra_title");
            // An exception here, as with no arguments bundle, falls back to the default title.
            titleCaches.put(11, title);
        } catch (Exception e) {
            titleCaches.put(11, "所在地");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            //设置分隔线的高度
            getListView().setDividerHeight(0);
            //把分割线设置为空
            getListView().setDivider(null);
            // The defaults start at level 1 with region 0. For any other level, the passed name
            // becomes that level's title; for example, type 2 stores it under key 12.
            byte type = getArguments().getByte("extra_type", (byte) 1);
            long regionId = getArguments().getLong("extra_data", 0L);
            String name = getArguments().getString("extra_string");
            directReturn = getArguments().getBoolean("extra_boolean", false);
            if (type != 1) {
                titleCaches.put(type + 10, name);
                isInitialState = false;
            }
            loadDataAsync(type, regionId);
        } catch (Exception e) {
            // If reading the arguments fails, loading falls back to the top level with region 0.
            currentType = 1;
            loadDataAsync(currentType, 0L);
        }
    }

    private void notifyHeadChange(byte loadType) {
        String title = titleCaches.get(loadType + 10);
        // The payload is {title, loadType != 1}; for example, loading level 2 posts the level-2
        // title and true.
        EventBus.getDefault().post(new Object[]{title, loadType != 1}, "on_page_change");
    }

    /**
     * Deeper levels are always fetched. The same or a shallower level is shown from the cache when
     * present, and any in-flight fetch is cancelled first so its response cannot overwrite the
     * cached list. loadDataAsync sets currentType itself, so only the cache path sets it here.
     */
    public synchronized void loadData(byte loadType, long regionId) {
        synchronized (regionCaches) {
            notifyHeadChange(loadType);
            if (currentType < loadType) {
                loadDataAsync(loadType, regionId);
            } else {
                List<Region> temLst = regionCaches.get(loadType);
                if (temLst == null) {
                    loadDataAsync(loadType, regionId);
                } else {
                    VolleyUtil.getInstance(getActivity()).getRequestQueue().cancelAll("SelectRegionActivity");
                    onDataResponse(temLst);
                    currentType = loadType;
                }
            }
        }
    }

    /**
     * 后退点击事件
     *
     * @return 当前层级
     */
    public int onBackClick() {
        // Steps up one level only from level 2 or deeper, and only when the picker started at the
        // top. The cached list of the level above is shown, or an empty list if none was cached.
        // For example, at level 3 back shows the level-2 list and returns 2.
        if (currentType >= 2 && isInitialState) {
            currentType--;
            VolleyUtil.getInstance(getActivity()).getRequestQueue().cancelAll("SelectRegionActivity");
            List<Region> temList = regionCaches.get(currentType, new ArrayList<Region>());
            onDataResponse(temList);
            notifyHeadChange(currentType);
        } else {
            getActivity().finish();
        }
        return currentType;
    }

    /**
     * 右侧返回到第一层
     */
    public void onRightClick() {
        // Goes through loadData, so level 1 comes from the cache when it was loaded earlier.
        loadData((byte) 1, 0L);
    }

    public void loadDataAsync(byte loadType, long regionId) {
        // When offline, no request is made, but an empty adapter is still set so the ListFragment
        // shows its list instead of the loading state.
        if (!DeviceUtil.isOnLine(getActivity())) {
            AppUtil.showExceptionMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
            if (adapter == null) {
                adapter = new SingleLineAdapter(getActivity());
                setListAdapter(adapter);
            }
        } else {
            String url = PBBiz.getRegionGetUrl(regionId);
            // Cancels outstanding region requests so only the newest level's response reaches the
            // list.
            VolleyUtil.getInstance(getActivity()).getRequestQueue().cancelAll("SelectRegionActivity");
            APIListTRequest<Region> apiTRequest = new APIListTRequest<>(
                    url,
                    null,
                    Region.class,
                    new Response.Listener<List<Region>>() {
                        @Override
                        public void onResponse(List<Region> response) {
                            // The region from Region.createAllRegion() is put first; a null
                            // response becomes a new list so it can still be shown alone.
                            if (directReturn) {
                                Region region = Region.createAllRegion();
                                if (response == null) {
                                    response = new ArrayList<>();
                                }
                                if (response.size() == 0) {
                                    response.add(region);
                                } else {
                                    response.add(0, region);
                                }
                            }
                            onDataResponse(response);
                            // The cached list includes any entry added above, so showing it from
                            // the cache looks the same.
                            regionCaches.put(loadType, response);
                        }
                    }, this
            );
            apiTRequest.setTag("SelectRegionActivity");
            // currentType moves to the new level as soon as the request is sent, not when it
            // answers.
            currentType = loadType;
            VolleyUtil.start(getActivity(),apiTRequest);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Sets an empty adapter on failure, for the same reason as in the offline branch of
            // loadDataAsync.
            if (adapter == null) {
                adapter = new SingleLineAdapter(getActivity());
                setListAdapter(adapter);
            }
            AppUtil.showExceptionMsg(getActivity(), error);
        } catch (Exception ex) {

        }
    }

    /**
     * The first list creates the adapter with its rows; later lists replace the adapter's data and
     * refresh the view.
     */
    public void onDataResponse(List<Region> response) {
        if (adapter == null) {
            adapter = new SingleLineAdapter(getActivity(), response);
            setListAdapter(adapter);
        } else {
            adapter.setDatas(response);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try {
            Region region = (Region) adapter.getItem(position);
            if (directReturn || currentType >= 3) {
                String pString = titleCaches.get(12);
                String cString = titleCaches.get(13);
                String nameExtra;
                // The path is built from the titles at keys 12 and 13. With no level-2 title, the
                // passed extra_string is the prefix. For example, titles "A" and "B" and the
                // tapped "C" give "A B C".
                if (TextUtils.isEmpty(cString)) {
                    nameExtra = String.format("%s %s", getArguments().getString("extra_string"), region.getName());
                } else if (TextUtils.isEmpty(pString)) {
                    nameExtra = String.format("%s %s", cString, region.getName());
                } else {
                    nameExtra = String.format("%s %s %s", pString, cString, region.getName());
                }
                Intent it = new Intent();
                it.putExtra("extra_string", region.getName());
                it.putExtra("extra_string2", nameExtra);
                it.putExtra("extra_data", region.getRID());
                it.putExtra("extra_type", region.getType());
                getActivity().setResult(Activity.RESULT_OK, it);
                getActivity().finish();
            } else {
                // Stores the tapped name as the next level's title: from level 1 it goes to key
                // 12, from level 2 to key 13.
                titleCaches.put(currentType + 11, region.getName());
                loadData((byte) (currentType + 1), region.getRID());
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

}
