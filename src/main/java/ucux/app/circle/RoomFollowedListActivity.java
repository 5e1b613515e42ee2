/*
 * Builds the followers URL from the room id, fetches a user list through Volley, and shows each
 * user's picture and name. The inner adapter reads the activity's mUsers directly. The response
 * replaces mUsers and notifies the adapter, so the layout's empty view shows until then. A request
 * error only shows a toast.
 */
package ucux.app.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.biz.PBBiz;
import ucux.app.network.APIListTRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;

/**
 * The users following a circle ("EXTRA_PRIMARY" room id), loaded from the FBlog server.
 */
public class RoomFollowedListActivity extends BaseActivityWithSkin implements View.OnClickListener {
    long mRoomId;
    /**
     * Starts empty so getCount is 0 before the response arrives. The response listener replaces it
     * as a whole instead of changing it in place.
     */
    List<User> mUsers = new ArrayList<>();
    UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_room_followed_list);
            applyThemeColorStatusBar();
            mRoomId = getIntent().getLongExtra("EXTRA_PRIMARY", 0);
            findViewById(R.id.navBack).setOnClickListener(this);
            ((TextView) findViewById(R.id.navTitle)).setText("圈子成员");
            ListView listView = (ListView) findViewById(R.id.list_view);
            listView.setEmptyView(findViewById(R.id.empty_view));
            adapter = new UserAdapter();
            listView.setAdapter(adapter);
            loadFollowersAsync();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void loadFollowersAsync() {
        // The room id goes straight into the query string. With a missing extra the id is 0, and
        // the request asks for roomID=0.
        String url = PBBiz.getFBlogCompleteUrl("/FBlog/GetRoomFollowers?roomID=" + mRoomId, true);
        APIListTRequest<User> request = new APIListTRequest<User>(url, null, User.class,
                new Response.Listener<List<User>>() {
                    @Override
                    public void onResponse(List<User> response) {
                        // A null response becomes an empty list, so getCount never reads a null
                        // list.
                        mUsers = response == null ? new ArrayList<User>() : response;
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showTostMsg(RoomFollowedListActivity.this, error);
            }
        });
        VolleyUtil.start(this, request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }

    private class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public User getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the user's UID rather than the position.
            return mUsers.get(position).getUID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given. Both picture and name are set on every call, so
            // a reused row never shows the previous user.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_room_follower_item, parent, false);
            }
            User user = getItem(position);
            ImageLoader.loadProfile(user.getPic(), (ImageView) convertView.findViewById(R.id.user_pic));
            ((TextView) convertView.findViewById(R.id.user_name)).setText(user.getName());
            return convertView;
        }
    }
}
