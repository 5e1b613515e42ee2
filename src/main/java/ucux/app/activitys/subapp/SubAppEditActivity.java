/*
 * Keeps two in-memory lists, saved and available, and shows them as one list through the inner
 * adapter, saved rows first. The saved list is seeded from the local store on create. The
 * available list is filled when the server answers, minus any app already saved. A tap only moves
 * an app between the lists. Pressing "保存" sends the saved list, writes the result to the local
 * store on the io thread, posts an update event and closes.
 */
package ucux.app.activitys.subapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.SubAppBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.common.SubApp;
import ucux.enums.EntranceType;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.impl.SubAppService;
import ucux.frame.manager.EventCenter;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.frame.network.ApiCheckResultFunc;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;

/**
 * Edits the saved sub-apps of the user (entry type 1, EntranceType.User) or of a group (entry type
 * 2, with its gid): the saved apps (tap to remove) above the apps that can still be added (tap to
 * add, from SubApp/GetUserForSelectedSubApps or GetGrpForSelectedSubApps). "保存" stores the list
 * (SubApp/SaveUserSubApps or SaveGrpSubApps) and the local copy.
 */
public class SubAppEditActivity extends BaseActivityWithSkin
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_GID = "extra_data";
    /**
     * PATH and VERSION are passed as the first two arguments of every service call.
     */
    private static final String PATH = "public";
    private static final String VERSION = "v3";

    /**
     * Only EntranceType.Grp makes the screen work on a group; any other value edits the user's own
     * apps.
     */
    int mEntryType;
    long mGid;
    SubAppService mService;
    /**
     * Saved apps in display order, shown as adapter rows 0 to size-1.
     */
    final List<SubApp> mSaved = new ArrayList<>();
    /**
     * Apps that can still be added, shown after the saved rows. Taps move apps between the two
     * lists rather than copying them.
     */
    final List<SubApp> mAvailable = new ArrayList<>();
    EditAdapter mAdapter;
    TextView emptyView;

    public static Intent newIntent(Context context, int entryType, long gid) {
        Intent it = new Intent(context, SubAppEditActivity.class);
        it.putExtra(EXTRA_TYPE, entryType);
        it.putExtra(EXTRA_GID, gid);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sub_app_edit);
            applyThemeColorStatusBar();
            // Defaults to the user entry type, so an intent without the extra edits the user's
            // apps. The gid defaults to 0 and is read only when isGroup().
            mEntryType = getIntent().getIntExtra(EXTRA_TYPE, EntranceType.User.getValue());
            mGid = getIntent().getLongExtra(EXTRA_GID, 0L);
            mService = ApiClient.getInstance().getRetrofit().create(SubAppService.class);

            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText(isGroup() ? "编辑群应用" : "编辑应用");
            TextView navMore = (TextView) findViewById(R.id.navMore);
            navMore.setText("保存");
            navMore.setOnClickListener(this);
            emptyView = (TextView) findViewById(R.id.empty_view);
            ListView listView = (ListView) findViewById(R.id.listView);
            mAdapter = new EditAdapter();
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);

            // A null from the store leaves the saved list empty. refresh runs before the network
            // call so the local apps show at once.
            List<SubApp> saved = isGroup() ? SubAppBiz.getGroupSubApps(mGid) : SubAppBiz.getUserSubApps();
            if (saved != null) mSaved.addAll(saved);
            refresh();
            loadAvailable();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private boolean isGroup() {
        return mEntryType == EntranceType.Grp.getValue();
    }

    /**
     * Called after every change to either list. The empty text shows only when both lists are
     * empty.
     */
    private void refresh() {
        mAdapter.notifyDataSetChanged();
        emptyView.setText("没有可编辑的应用。");
        emptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Compares apps by SubAppID, so an app from the server counts as saved when a stored app has
     * the same id, even if it is a different object.
     */
    private static boolean containsApp(List<SubApp> list, SubApp app) {
        for (SubApp item : list) {
            if (item.getSubAppID() == app.getSubAppID()) return true;
        }
        return false;
    }

    /**
     * Each branch unwraps the API result with ApiCheckResultFunc. The request runs on io, and the
     * result is delivered on the main thread, where the lists and adapter are touched.
     */
    private void loadAvailable() {
        Observable<List<SubApp>> request = isGroup()
                ? mService.getGroupForSelectedSubApps(PATH, VERSION, mGid).flatMap(new ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER))
                : mService.getUserForSelectedSubApps(PATH, VERSION).flatMap(new ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
        Subscription subscription = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<SubApp>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.showExceptionMsg(SubAppEditActivity.this, e);
                    }

                    @Override
                    public void onNext(List<SubApp> apps) {
                        super.onNext(apps);
                        // The available list is replaced, not appended to, and it is filtered
                        // against the current saved list. For example, if the server returns ids
                        // 1, 2 and 3 and saved holds 2, available becomes 1 and 3.
                        mAvailable.clear();
                        if (apps != null) {
                            for (SubApp app : apps) {
                                if (!containsApp(mSaved, app)) mAvailable.add(app);
                            }
                        }
                        refresh();
                    }
                });
        addSubscription(subscription);
    }

    private void save() {
        // A snapshot is sent, so taps made while the request is in flight do not change the body.
        // The same snapshot is the fallback for the local store.
        final List<SubApp> apps = new ArrayList<>(mSaved);
        Observable<List<SubApp>> request = isGroup()
                ? mService.saveGroupSubApps(PATH, VERSION, mGid, apps).flatMap(new ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER))
                : mService.saveUserSubApps(PATH, VERSION, apps).flatMap(new ApiCheckResultFunc<List<SubApp>>(ApiConfig.RET_DEF_HANDLER));
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在保存...");
        Subscription subscription = request
                .doOnNext(new Action1<List<SubApp>>() {
                    @Override
                    public void call(List<SubApp> result) {
                        // If the server returns no list, the snapshot that was sent is stored
                        // locally instead. This runs before the result reaches the main thread, so
                        // the local copy is written before the update event is posted.
                        List<SubApp> stored = result == null ? apps : result;
                        if (isGroup()) {
                            SubAppBiz.saveGroupSubApps(mGid, stored);
                        } else {
                            SubAppBiz.saveUserSubApp(stored);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<SubApp>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The loading dialog turns into an error, and the screen stays open with
                        // both lists unchanged so the user can save again.
                        AppUtil.toError(dialog, e);
                    }

                    @Override
                    public void onNext(List<SubApp> result) {
                        super.onNext(result);
                        dialog.dismiss();
                        if (isGroup()) {
                            EventCenter.OtherEvent.updateGroupSubAppEvent(mGid);
                        } else {
                            EventCenter.OtherEvent.updateUserSubAppEvent();
                        }
                        AppUtil.showTostMsg(SubAppEditActivity.this, "保存成功");
                        finish();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.navBack) {
            finish();
        } else if (vid == R.id.navMore) {
            save();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below the saved count are saved rows, using the same split as the adapter. For
        // example, with 3 saved and 4 available apps, position 1 moves saved[1] to the top of
        // available, and position 5 takes available[2] and appends it to saved.
        if (position < mSaved.size()) {
            mAvailable.add(0, mSaved.remove(position));
        } else {
            SubApp app = mAvailable.remove(position - mSaved.size());
            // The added app is stamped with this screen's owner: the gid for a group (0 for the
            // user) and the entry type. This way the saved list carries its owner when sent.
            app.setGID(isGroup() ? mGid : 0L);
            app.setEntrType(mEntryType);
            mSaved.add(app);
        }
        refresh();
    }

    /**
     * Maps one range of positions across both lists, saved first. The action text tells which side
     * a row is on.
     */
    class EditAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSaved.size() + mAvailable.size();
        }

        @Override
        public SubApp getItem(int position) {
            return position < mSaved.size() ? mSaved.get(position) : mAvailable.get(position - mSaved.size());
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getSubAppID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SubAppEditActivity.this).inflate(R.layout.adapter_avatar_name_item, parent, false);
            }
            SubApp app = getItem(position);
            SubAppBiz.loadAppIcon(app, (ImageView) convertView.findViewById(R.id.iv_headImg));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.getName());
            ((TextView) convertView.findViewById(R.id.tv_desc)).setText(position < mSaved.size() ? "移除" : "添加");
            return convertView;
        }
    }
}
