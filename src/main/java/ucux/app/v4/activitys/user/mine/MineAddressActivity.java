/*
 * Lists the user's delivery addresses and keeps the list in step with edits made on the add/modify
 * screen. On creation it shows addresses from the local store at once. When
 * UserAddressBiz.doPolicy allows, it then fetches the list from the server with Volley and
 * replaces both the adapter data and the local store with the reply. Changes made elsewhere arrive
 * as EventBus events posted under the three EVENT_TAG constants. Each handler updates the local
 * store through UserAddressBiz and then patches the adapter. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy.
 */
package ucux.app.v4.activitys.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ms.tool.DeviceUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import ucux.app.R;
import ucux.app.adapters.TwoTxtAdapter;
import ucux.app.biz.UserAddressBiz;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.user.UserAddress;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.impl.ITwoLine;

/**
 * 我的收货地址列表
 */
public class MineAddressActivity extends BaseActivityWithSkin
        implements View.OnClickListener, AdapterView.OnItemClickListener, Response.Listener<List<UserAddress>>, Response.ErrorListener {
    private static final String TAG = "MineAddressActivity";

    /**
     * Event tags shared with MineAddressChangeActivity, which posts the added, changed or deleted
     * UserAddress under them after a successful server call.
     */
    public static final String EVENT_TAG_ADD = "UserAddressAdd";
    public static final String EVENT_TAG_CHANGE = "UserAddressChange";
    public static final String EVENT_TAG_DEL = "UserAddressDel";

    protected ListView mListV;
    TwoTxtAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            applyThemeColorStatusBar();

            initViews();
            // Registered after initViews, so the adapter exists before any address event can be
            // handled.
            EventBus.getDefault().register(this);
        }catch (Exception e){
            AppUtil.screenLoadError(this, TAG + "->onCreate", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected void initViews(){
        ((TextView)findViewById(R.id.navTitle)).setText("收货地址");
        findViewById(R.id.navBack).setOnClickListener(this);

        // The add-address row is inflated without a parent and attached to the list as a footer,
        // with this activity handling its clicks in onClick.
        View header = getLayoutInflater().inflate(R.layout.header_address_add, null);
        header.setOnClickListener(this);

        mListV = (ListView)findViewById(R.id.listView);
        mListV.addFooterView(header);
        mListV.setOnItemClickListener(this);
        
        initDataByStrategy();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    private void initDataByStrategy(){
        // The cached list is put in the adapter first, so it is on screen while any network
        // refresh runs.
        List<UserAddress> datas = UserAddressBiz.getAddressesListLocal();
        adapter = new TwoTxtAdapter(this, datas);
        mListV.setAdapter(adapter);
        if(UserAddressBiz.doPolicy()){
            getDataAsync();
        }
    }

    private void getDataAsync(){
        // When offline only a toast is shown and the cached list stays as it is.
        if (!DeviceUtil.isOnLine(this)) {
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
            return;
        }
        // This activity is both the success and the error listener; the request is built with null
        // as its body argument.
        APIListTRequest<UserAddress> request = new APIListTRequest<UserAddress>(UserAddressBiz.getAddressListUrl(), null, UserAddress.class, this, this);
        VolleyUtil.start(this, request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtil.showExceptionMsg(this, error);
    }

    @Override
    public void onResponse(List<UserAddress> response) {
        // The server reply replaces the adapter contents wholesale, and saveAddressByClear
        // rewrites the local store with it, so the next opening shows this list from cache.
        adapter.setDatas((Collection) response);
        adapter.notifyDataSetChanged();

        UserAddressBiz.saveAddressByClear(response);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
        try {
            // Converts the list position to an index into the adapter data by subtracting the
            // header count; the selected address is handed to the modify screen.
            UserAddress userAddress = (UserAddress) adapter.getItem(arg2 - mListV.getHeaderViewsCount());
            IntentUtil.runMineAddressAddActy(this, userAddress);
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onClick(View v) {
        try{
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.addRlot) {
                if (!DeviceUtil.isOnLine(this)){
                    AppUtil.showExceptionMsg(this, "当前无网络连接，请检查您的网络设置。");
                    return;
                }

                IntentUtil.runMineAddressAddActy(this);
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Subscriber(tag = EVENT_TAG_ADD)
    private void onAddressAdd(UserAddress newData){
        if(null != newData) {
            try {
                UserAddressBiz.saveAddress(newData);
                adapter.getDatas().add(newData);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    @Subscriber(tag = EVENT_TAG_DEL)
    private void onAddressDel(UserAddress data){
        try {
            UserAddressBiz.deleteAddress(data);
            // Matches by address id. The loop breaks right after removing the match, so the
            // iterator is never advanced over the changed list and at most one entry is removed.
            Iterator<ITwoLine> iterator = adapter.getDatas().iterator();
            while (iterator.hasNext()) {
                ITwoLine item = iterator.next();
                UserAddress temp = (UserAddress)item;
                if(temp.getAddrID() == data.getAddrID()){
                    adapter.getDatas().remove(item);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Subscriber(tag = EVENT_TAG_CHANGE)
    private void onAddressChange(UserAddress newData){
        try {
            UserAddressBiz.updateAddress(newData);
            // The first adapter entry with the same address id is replaced in place by the posted
            // object, keeping its position in the list.
            for(int i=0;i<adapter.getCount();i++){
                UserAddress userAddress = (UserAddress)adapter.getItem(i);
                if(userAddress.getAddrID() == newData.getAddrID()){
                    adapter.getDatas().set(i, newData);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
