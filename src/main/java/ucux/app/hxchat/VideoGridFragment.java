/*
 * Loads the device's videos from the media store once, in onViewCreated, into mVideos, which the
 * adapter reads. The arguments set a length limit and whether to upload before returning. A tap
 * checks the limit, given in seconds, against the stored length in milliseconds. It then either
 * returns the video at once, or keeps it in mPicked, starts the upload and finishes in
 * onActivityResult with the first uploaded file's remote URL. returnResult sets RESULT_OK and
 * closes the host activity.
 */
package ucux.app.hxchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ucux.app.R;
import ucux.app.activitys.VideoGridActivity;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.common.fileshare.FileEntity;
import ucux.lib.util.JsonUtil;

/**
 * The phone's videos (media store, newest first) in a grid. A tap picks the video: one longer than
 * "max_duration" seconds (when given) is refused; with "upload_oss" the video is first uploaded
 * (FileUploadListActivity) and its server URL returned too. The pick goes back to the host
 * activity as VideoGridActivity.newResult with RESULT_OK.
 */
public class VideoGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The request code for the upload screen, checked again in onActivityResult.
     */
    private static final int REQUEST_UPLOAD = 1001;

    private final List<VideoItem> mVideos = new ArrayList<>();
    /**
     * -1 means no limit; only a positive value is enforced.
     */
    private int mMaxDuration = -1;
    private boolean mUploadOss;
    /**
     * Holds the tapped video between starting the upload and receiving its result.
     */
    private VideoItem mPicked;

    private static class VideoItem {
        long id;
        String path;
        int duration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The arguments are read before loadVideos, but only the tap handler uses them.
            mMaxDuration = args.getInt("max_duration", -1);
            mUploadOss = args.getBoolean("upload_oss", false);
        }
        loadVideos();
        GridView grid = (GridView) view.findViewById(R.id.video_grid);
        grid.setAdapter(new VideoAdapter());
        grid.setOnItemClickListener(this);
        // Visibility is set once, after loading; the list is not reloaded later.
        view.findViewById(R.id.video_grid_empty).setVisibility(mVideos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadVideos() {
        mVideos.clear();
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " desc");
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                VideoItem item = new VideoItem();
                item.id = cursor.getLong(0);
                item.path = cursor.getString(1);
                item.duration = cursor.getInt(2);
                // Rows without a file path are skipped, since the path is what is returned.
                if (item.path != null)
                    mVideos.add(item);
            }
        } catch (Exception e) {
            // On error, the rows read so far are kept.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoItem item = mVideos.get(position);
        // The stored duration is in ms. With a limit of 15, the cutoff is 15000, so a 15500 ms
        // video is refused.
        if (mMaxDuration > 0 && item.duration > mMaxDuration * 1000) {
            AppUtil.showTostMsg(getActivity(), String.format(Locale.CHINA, "请选择%d秒以内的视频", mMaxDuration));
            return;
        }
        if (mUploadOss) {
            mPicked = item;
            // The fragment is passed in so the upload result comes back to this fragment's
            // onActivityResult.
            FileShareUtil.uploadVideo(this, item.path, REQUEST_UPLOAD);
        } else {
            returnResult(item, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled upload or any other request leaves the picker open with nothing returned.
        if (requestCode != REQUEST_UPLOAD || resultCode != Activity.RESULT_OK || data == null || mPicked == null)
            return;
        try {
            // The result extra is a JSON array of FileEntity, and only the first entry's remoteUrl
            // is used.
            List<FileEntity> files = JsonUtil.parseArray(data.getStringExtra("extra_result_data"), FileEntity.class);
            // With no uploaded file, nothing is returned and the picker stays open.
            if (files == null || files.isEmpty())
                return;
            returnResult(mPicked, files.get(0).remoteUrl);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    private void returnResult(VideoItem item, String url) {
        Activity activity = getActivity();
        Intent result = VideoGridActivity.newResult(activity, item.path, null, item.duration, url);
        // The result is set before finish so the caller receives it.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVideos.size();
        }

        @Override
        public Object getItem(int position) {
            return mVideos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mVideos.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_video_grid, parent, false);
            VideoItem item = mVideos.get(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.video_grid_thumb);
            // A MICRO_KIND thumbnail is fetched by media id every time a cell is bound. A null
            // result clears the image, so a recycled cell does not keep another video's thumbnail.
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), item.id,
                    MediaStore.Video.Thumbnails.MICRO_KIND, null);
            thumb.setImageBitmap(bitmap);
            // The length is shown as minutes:seconds, e.g. 125000 ms is 125 s, shown as "2:05".
            int seconds = item.duration / 1000;
            ((TextView) convertView.findViewById(R.id.video_grid_duration))
                    .setText(String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60));
            return convertView;
        }
    }
}
