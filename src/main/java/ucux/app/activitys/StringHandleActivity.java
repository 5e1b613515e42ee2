/*
 * Extends the single-line input screen so that one "extra_type" value makes confirming rename the
 * current user through a server request, instead of returning the text. initExtras, called from
 * the base onCreate, records the type, and onOkClick dispatches on it. setNameAsync updates the
 * cached user name before the request and restores the old name if the request fails. For any
 * other type value, confirming does nothing.
 */
package ucux.app.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ms.tool.DeviceUtil;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.biz.PBBiz;
import ucux.app.biz.UserBiz;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.lib.UxException;
import ucux.mgr.cache.AppDataCache;

/**
 * 名字
 */
public class StringHandleActivity extends StringReturnActivity
{
    private static final String Tag = "StringActivity";

    /**
     * Holds the "extra_type" value; 0 when the extra is absent.
     */
    private int handleTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);

            EventBus.getDefault().register(this);
        }
        catch (Exception ex)
        {
            AppUtil.screenLoadError(this, Tag + "->onCreate:", ex);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    /**
     * The base onCreate calls this after findViews. super runs first so the input field and
     * contentStr are filled before the type is read.
     */
    @Override
    protected void initExtras()
    {
        super.initExtras();
        Intent it = getIntent();
        handleTag = it.getIntExtra("extra_type", 0);
    }

    @Override
    protected void onOkClick() throws Exception
    {
        // Only 101 starts the rename. Every other value, including the default 0, leaves the
        // screen open because the base onOkClick is not called.
        switch (handleTag) {
            case 101:
                setNameAsync(inputETxt.getText().toString());
                break;
            default:
                break;
        }

    }

    /**
     * An unchanged name just finishes without a request. When offline, the UxException reaches the
     * base onClick, which shows its message.
     */
    private void setNameAsync(String newName) throws UxException
    {
        if (newName.equals(contentStr)) {
            finish();
            return;
        }

        if (!DeviceUtil.isOnLine(this))
            throw new UxException("当前无网络连接，请检查您的网络设置。");
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改用户名，请稍后...");

        final String oldName = AppDataCache.instance().getUser().getName();//暂将原有姓名存起来

        // The cache gets the new name before the request; oldName is captured first so the error
        // path can restore it.
        AppDataCache.instance().getUser().setName(newName);//修改在页面显示姓名
        Request<?> req = UserBiz.getSetUserRequest(new PBBiz.OnBizSuccessNotify(){
            @Override
            public void OnSuccessNotify() {
                mDialog.dismiss();
                finish();
                AppUtil.showTostMsg(StringHandleActivity.this, "姓名修改成功。");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Puts the captured name back, and AppUtil.toError turns the loading dialog into
                // the failure message.
                AppDataCache.instance().getUser().setName(oldName);//设置回原来的姓名
                AppUtil.toError(mDialog, "修改失败,原因：" + ExceptionUtil.getMessage(volleyError));
            }
        });
        // The loading dialog stays up until one of the two callbacks runs.
        VolleyUtil.start(this, req);

    }
}
