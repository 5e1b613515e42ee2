/*
 * Shows a circle's card at once from the Room in the intent, or else from FBlogBiz's local copy,
 * then fetches the room by id from the server and rebinds when it arrives. Both newIntent
 * factories put the id under EXTRA_PRIMARY, which the fetch and the followers screen use. The
 * followers row opens the member list and tells it whether the current user is an admin of the
 * circle.
 */
package ucux.app.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ucux.app.R;
import ucux.app.biz.FBlogBiz;
import ucux.app.utils.AppUtil;
import ucux.app.utils.IntentUtil;
import ucux.entity.session.blog.Room;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.api.FBlogApi;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.mvp.DefaultSubscriber;
import ucux.mgr.cache.AppDataCache;

/**
 * A circle's card: picture, name, number and description, and the entry to its followers. Opened
 * with the Room itself or with only its id, in which case the cached room is shown and refreshed
 * from the server.
 */
public class RoomDetailActivity extends BaseActivityWithSkin implements View.OnClickListener {
    private static final int REQUEST_CODE_FOLLOWERS = 1;

    public static Intent newIntent(Context context, Room room) {
        Intent it = new Intent(context, RoomDetailActivity.class);
        it.putExtra("extra_data", room);
        // The id is stored on its own as well, because onCreate takes mRoomId only from
        // EXTRA_PRIMARY, even when a Room is passed.
        it.putExtra("EXTRA_PRIMARY", room.getRoomID());
        return it;
    }

    public static Intent newIntent(Context context, long roomId) {
        Intent it = new Intent(context, RoomDetailActivity.class);
        it.putExtra("EXTRA_PRIMARY", roomId);
        return it;
    }

    long mRoomId;
    Room mRoom;
    ImageView roomPic;
    TextView roomName, roomNo, roomDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_room_detail);
            applyThemeColorStatusBar();
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("圈子信息");
            roomPic = (ImageView) findViewById(R.id.room_pic);
            roomName = (TextView) findViewById(R.id.room_name);
            roomNo = (TextView) findViewById(R.id.room_no);
            roomDesc = (TextView) findViewById(R.id.room_desc);
            findViewById(R.id.room_followers).setOnClickListener(this);

            // Defaults to 0 when the extra is missing, and the server fetch then asks for id 0.
            mRoomId = getIntent().getLongExtra("EXTRA_PRIMARY", 0);
            mRoom = getIntent().getParcelableExtra("extra_data");
            // With no Room passed, the local copy is used; if that is null too, the card stays
            // blank until the fetch answers, because bindRoom returns early on null.
            if (mRoom == null) {
                mRoom = FBlogBiz.getRoom(mRoomId);
            }
            bindRoom();
            loadRoomAsync();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void bindRoom() {
        if (mRoom == null) return;
        ImageLoader.load(mRoom.getPic(), roomPic, mRoom.getDefaultPic());
        roomName.setText(mRoom.getName());
        roomNo.setText("圈号：" + mRoom.getNo());
        roomDesc.setText(mRoom.getDesc());
    }

    private void loadRoomAsync() {
        // The request runs on the io scheduler and delivers on the main thread, so onNext may
        // touch views. The subscription is handed to the base activity through addSubscription.
        Subscription subscription = FBlogApi.getRoomAsync(mRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Room>() {
                    @Override
                    public void onError(Throwable e) {
                        AppUtil.showTostMsg(RoomDetailActivity.this, e);
                    }

                    @Override
                    public void onNext(Room room) {
                        // A null answer keeps whatever card is already shown instead of clearing
                        // it.
                        if (room == null) return;
                        mRoom = room;
                        bindRoom();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.room_followers) {
                // isAdmin returns an array and only its first element is used. With no room at
                // all, the list opens as non-admin.
                boolean isAdmin = mRoom != null && mRoom.isAdmin(AppDataCache.instance().getUID())[0];
                IntentUtil.runRoomFollowedListActivity(this, mRoomId, isAdmin, REQUEST_CODE_FOLLOWERS);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
