/*
 * Edits one delivery address: it creates a new one, or modifies or deletes an existing one,
 * depending on the extra_type intent value. In modify mode the address arrives as a Parcelable and
 * fills the form. The region is picked on a separate screen, whose result supplies the region name
 * and id. Saving validates the form, copies it into the UserAddress and posts it as JSON with
 * Volley, while deleting calls UserApi through RxJava. After success it posts the result to
 * MineAddressActivity through EventBus and finishes; the isBusy flag stops a second save or delete
 * from starting while one is pending.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ms.tool.DeviceUtil;

import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.app.biz.UserAddressBiz;
import ucux.app.managers.InputChecker;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.user.UserAddress;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.UserApi;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * 修改或新增收货地址
 */
public class MineAddressChangeActivity extends BaseActivityWithSkin implements View.OnClickListener {
    private static final String TAG = "MineAddressChangeActivity";

    /**
     * Values for the extra_type intent extra; initViews only checks TYPE_MODIFY, and saveEntity
     * and checkValue only check TYPE_NEW.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_MODIFY = 2;
    public static final int TYPE_DEL = 3;

    private EditText nameETxt, mobileETxt, addrETxt, postCodeET;
    private Button saveBtn, delBtn;
    protected TextView appTitle;
    protected TextView areaTV;
    /**
     * Holds the chosen region; 0 means none has been picked yet, which checkValue rejects for new
     * addresses.
     */
    private int mType = 0;
    private long regionId = 0;
    private UserAddress userAddr;
    protected RelativeLayout areaRlot;
    /**
     * Set while a save or delete request is pending and cleared by that request's callbacks;
     * onOkClick and onDelClick return early while it is true.
     */
    private boolean isBusy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mine_address_change);
            applyThemeColorStatusBar();

            findViews();
            initViews();
        }catch (Exception e){
            AppUtil.screenLoadError(this, TAG + "->onCreate", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    protected void findViews(){
        findViewById(R.id.navBack).setOnClickListener(this);

        areaRlot  = (RelativeLayout)findViewById(R.id.areaRlot);
        areaRlot.setOnClickListener(this);

        appTitle = (TextView)findViewById(R.id.navTitle);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);

        delBtn = (Button)findViewById(R.id.delBtn);
        delBtn.setOnClickListener(this);

        nameETxt = (EditText)findViewById(R.id.nameETxt);
        mobileETxt = (EditText)findViewById(R.id.mobileETxt);
        addrETxt = (EditText)findViewById(R.id.addrETxt);
        postCodeET = (EditText)findViewById(R.id.postCodeET);
        areaTV = (TextView)findViewById(R.id.areaTV);
    }

    protected void initViews(){
        // Any type other than TYPE_MODIFY, including the default used when the extra is absent,
        // shows the add layout with the delete button hidden.
        mType = getIntent().getIntExtra("extra_type", 65281);
        if(mType == TYPE_MODIFY){
            appTitle.setText("修改地址");
            // setAddressValue dereferences userAddr, so modify mode needs the extra_data extra to
            // hold an address.
            userAddr = getIntent().getParcelableExtra("extra_data");
            setAddressValue();
        }else{
            appTitle.setText("新增地址");
            delBtn.setVisibility(View.GONE);
        }
    }

    private void setAddressValue(){
        regionId = userAddr.getRID();
        nameETxt.setText(userAddr.getName());
        // Places the cursor at the end of the prefilled name.
        nameETxt.setSelection(nameETxt.getText().length());
        mobileETxt.setText(userAddr.getTel());
        addrETxt.setText(userAddr.getAddr());
        postCodeET.setText(userAddr.getPostCode());
        areaTV.setText(userAddr.getRName());
    }

    @Override
    public void onClick(View v){
        try {
            int vid = v.getId();
            if (vid == R.id.navBack) {
                finish();
            } else if (vid == R.id.saveBtn) {
                onOkClick();
            } else if (vid == R.id.delBtn) {
                onDelClick();
            } else if (vid == R.id.areaRlot) {
                // The same request code is checked in onActivityResult to take the picked region.
                IntentUtil.runSelectRegionActy(this, 65281);
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 65281){
                try {
                    String regionName = data.getStringExtra("extra_string");
                    areaTV.setText(regionName);
                    // Name and id come from the picker's extras; a missing id yields 0, which
                    // counts as no region.
                    regionId = data.getLongExtra("extra_data", 0);
                }catch (Exception e){
                    AppUtil.showExceptionMsg(this, e);
                }
            }
        }
    }

    private void saveEntity(){
        if(userAddr == null){
            userAddr = new UserAddress();
        }

        userAddr.setName(nameETxt.getText().toString());
        userAddr.setTel(mobileETxt.getText().toString());
        userAddr.setAddr(addrETxt.getText().toString());
        userAddr.setPostCode(postCodeET.getText().toString());
        // The region name is read from the label rather than from userAddr, so it reflects the
        // last region picked.
        userAddr.setRName(areaTV.getText().toString());

        // UID is set only for new addresses. A modified address keeps the RID it was loaded
        // with unless another region is picked.
        if (mType == TYPE_NEW) {
            userAddr.setUID(AppDataCache.instance().getUID());
        }
        userAddr.setRID(regionId);
    }

    /**
     * Checks run in order, and the first failure is thrown as a UxException whose message onClick
     * shows. The phone format is checked only after all fields are non-empty.
     */
    private void checkValue() throws UxException {
        if (nameETxt.getText().length() == 0) {
            throw new UxException("收货人不能为空");
        }
        if (mobileETxt.getText().length() == 0) {
            throw new UxException("手机号码不能为空");
        }
        if (addrETxt.getText().length() == 0) {
            throw new UxException("详细地址不能为空");
        }
        if (postCodeET.getText().length() == 0) {
            throw new UxException("邮政编码不能为空");
        }
        if(regionId == 0 && mType == TYPE_NEW){
            throw new UxException("请选择区域");
        }
        if(!InputChecker.isValidTelNumber(mobileETxt.getText().toString())){
            throw new UxException("手机号码不正确");
        }
    }

    /**
     * Called from onClick, which shows the offline UxException thrown below as a message.
     */
    private synchronized void onDelClick() throws UxException {
        if(isBusy) return;
        if (!DeviceUtil.isOnLine(this)){
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }

        Subscription subscription = UserApi.delAddressAsync(userAddr.getAddrID()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(){

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppUtil.showExceptionMsg(MineAddressChangeActivity.this, e);
                        isBusy = false;
                    }

                    @Override
                    public void onNext(Object response) {
                        super.onNext(response);
                        AppUtil.showTostMsg(MineAddressChangeActivity.this, "已删除");
                        // The deleted address object is posted so MineAddressActivity can remove
                        // the entry with the same address id.
                        EventBus.getDefault().post(userAddr, MineAddressActivity.EVENT_TAG_DEL);
                        isBusy = false;
                        MineAddressChangeActivity.this.finish();
                    }
                });
        addSubscription(subscription);
        // The flag is set after subscribing. The callbacks are delivered on the main thread, where
        // this method also runs, so they cannot clear it before this line.
        isBusy = true;
    }

    /**
     * 新增和修改保存
     * @throws Exception
     */
    private synchronized void onOkClick() throws Exception{
        if(isBusy) return;
        if (!DeviceUtil.isOnLine(this)){
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        }
        if(null == userAddr){
            userAddr = new UserAddress();
        }

        // Validation runs before saveEntity, so a failed check leaves the form values uncopied and
        // sends no request.
        checkValue();
        saveEntity();

        String url;
        if (mType == TYPE_MODIFY) {
            url = UserAddressBiz.getAddressUpdateUrl();
        } else {
            url = UserAddressBiz.getAddressAddUrl();
        }
        // The body is userAddr serialised by fastjson, after saveEntity has filled it from the
        // form.
        APITRequest<UserAddress> apiTRequest = new APITRequest<UserAddress>(Request.Method.POST,
                url, JSON.toJSONString(userAddr), UserAddress.class, new com.android.volley.Response.Listener<UserAddress>() {
            @Override
            public void onResponse(UserAddress response) {
                try {

                    // A modify posts the locally edited userAddr under the change tag, while an
                    // add posts the address returned by the server under the add tag.
                    if(mType == TYPE_MODIFY) {
                        AppUtil.showTostMsg(MineAddressChangeActivity.this, "收货地址已修改成功。");
                        EventBus.getDefault().post(userAddr, MineAddressActivity.EVENT_TAG_CHANGE);
                        finish();
                    } else {
                        AppUtil.showTostMsg(MineAddressChangeActivity.this, "收货地址已新增成功。");
                        EventBus.getDefault().post(response, MineAddressActivity.EVENT_TAG_ADD);
                        finish();
                    }
                }catch (Exception e){
                    return;
                }finally {
                    isBusy = false;
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showExceptionMsg(MineAddressChangeActivity.this, "修改失败,原因：" + ExceptionUtil.getMessage(error));
                isBusy = false;
            }
        });

        // The flag is set before the request starts, so a second tap returns early until a
        // callback clears it.
        isBusy = true;
        VolleyUtil.start(this, apiTRequest);
    }
}
