/*
 * Hosts the recent-chat list fragment and turns a tapped session into a chat launch. newIntent
 * packs a mode and an optional JSON payload. preInitViews reads them back and parses the payload
 * into a BaseContent only in forward mode. onSessionItemClick opens the chat, attaching that
 * content when forwarding, then sets RESULT_OK.
 */
package ucux.app.v4.activitys.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import easy.widget.StatusBarCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ms.tool.StringUtil;

import ucux.app.hxchat.ChatScene;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.impl.OnSessionItemClickListener;
import ucux.entity.content.BaseContent;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SDType;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class RecentChatSessionListActivity extends BaseReplaceToFragmentActivity implements OnSessionItemClickListener{

    private int mType;
    /**
     * Parsed forward payload; it stays null outside forward mode or when the JSON is missing or
     * fails to parse.
     */
    private BaseContent extraContent;

    public static Intent newIntent(Context context,int type,@Nullable String json){
        Intent it=new Intent(context,RecentChatSessionListActivity.class);
        it.putExtra("extra_type",type);
        // A null or empty json leaves the extra out entirely.
        if(!StringUtil.isNullOrEmpty(json))it.putExtra("extra_data",json);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeColorStatusBar();
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    @Override
    protected void preInitViews() {
        super.preInitViews();
        StatusBarCompat.setStatusBarColor(this);
        // A missing type extra falls back to plain session mode.
        mType=getIntent().getIntExtra("extra_type",Type.TYPE_SEND_PMSESSION);
        // A missing extras bundle or a parse failure is caught and printed, leaving extraContent
        // null.
        try {
            if(mType==Type.TYPE_FORWORD_TO_PM&&getIntent().getExtras().containsKey("extra_data")){
                String json=getIntent().getStringExtra("extra_data");
                if(!StringUtil.isNullOrEmpty(json)) {
                    extraContent=BaseContent.toRealContent(json);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected Fragment getContentFragment() {
        return RecentChatSessionListFragment.newInstance();
    }

    @Override
    protected String getNavigationTitle() {
        return "最近聊天";
    }

    @Override
    public void onSessionItemClick(AppSD sd) {
        // MP sessions open with id type 4 and all other types with 2; for example, a group session
        // gives 2.
        final int idType=sd.getSdType()== SDType.MP ? 4:2;
        if(mType== Type.TYPE_FORWORD_TO_PM){
            //转发
            IntentUtil.startChat(this,ChatScene.createChatScene(sd.getBID(),idType,extraContent,true),true);
        }else {
            //普通跳转
            IntentUtil.startChat(this,ChatScene.createChatScene(sd.getBID(),idType),true);
        }
        setResult(RESULT_OK);
    }

    /**
     * Source-only int constants for the type extra; they give lint checks on int arguments and do
     * not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.TYPE_FORWORD_TO_PM, Type.TYPE_SEND_PMSESSION})
    public @interface Type {
        int TYPE_SEND_PMSESSION = 2;
        int TYPE_FORWORD_TO_PM=1;
    }
}
