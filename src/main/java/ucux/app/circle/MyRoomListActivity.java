/*
 * Lists the followed circles first from the local FBlogBiz data, then refills the list when the
 * server refresh succeeds, so rows show before the network answers. Tapping a row opens the circle
 * post editor through IntentUtil and closes this screen. The type and content extras read in
 * onCreate decide whether the editor gets a prepared topic or only the room id.
 */
package ucux.app.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.biz.PBBiz;
import ucux.app.network.VolleyUtil;
import ucux.app.biz.FBlogBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.Room;
import ucux.entity.session.blog.Topic;
import ucux.enums.ContentType;
import ucux.frame.activity.base.BaseActivityWithSkin;

/**
 * The circles the user follows, to pick one to post to. "extra_type" 1 forwards the InfoContent
 * JSON in "extra_data" into a new topic of the chosen circle; 2 opens an empty topic editor.
 */
public class MyRoomListActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {
    int mType;
    String mForwardContent;
    RoomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_room_list);
            applyThemeColorStatusBar();
            // A missing extra_type defaults to 2, the plain editor; any value other than 1 behaves
            // the same way.
            mType = getIntent().getIntExtra("extra_type", 2);
            mForwardContent = getIntent().getStringExtra("extra_data");
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText(mType == 1 ? "转发到圈子" : "选择圈子");
            ListView listView = (ListView) findViewById(R.id.list_view);
            listView.setEmptyView(findViewById(R.id.empty_view));
            adapter = new RoomListAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            adapter.changeDatas(FBlogBiz.getFollowedRooms());
            // then the followed rooms from the server, as the circles tab loads them
            VolleyUtil.start(this, FBlogBiz.getMyFollowedRoomsAsync(new PBBiz.OnBizSuccessNotify() {
                @Override
                public void OnSuccessNotify() {
                    adapter.changeDatas(FBlogBiz.getFollowedRooms());
                }
            }, null));
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Room room = adapter.getItem(position);
            // Forwarding needs both type 1 and a content string; type 1 without extra_data falls
            // back to the empty editor for the room. The forwarded topic is built as
            // ContentType.Info for the chosen room and carries the content string unchanged.
            if (mType == 1 && mForwardContent != null) {
                Topic topic = FBlogBiz.createPostMainTopic(room.getRoomID(), "", ContentType.Info);
                topic.setCont(mForwardContent);
                IntentUtil.runSendCircleActy(this, topic);
            } else {
                IntentUtil.runSendCircleActy(this, room.getRoomID());
            }
            // Closes only after the editor was started; if building the topic or intent throws,
            // the user stays on the list and sees the message.
            finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
