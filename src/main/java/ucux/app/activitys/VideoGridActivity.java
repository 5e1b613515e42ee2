/*
 * Hosts a single video-picking fragment and builds the result intent once a video is chosen.
 * onCreate reads an optional "maxduration" query parameter from the launch uri and passes it, with
 * an upload flag, in the fragment's arguments. newResult packs the video's path, remote url, size,
 * duration and thumbnail path, filling in a missing duration or thumbnail from the file itself.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.io.File;

import ucux.app.hxchat.Utils;
import ucux.app.hxchat.VideoGridFragment;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.PathUtil;

public class VideoGridActivity extends BaseActivityWithSkin {
    private static final String TAG = "VideoGridActivity";
    public static final String RESULT_VIDEO_PATH = "result_video_path";
    public static final String RESULT_VIDEO_THUMBNAIL_PATH = "result_video_thumbnail_path";
    public static final String RESULT_VIDEO_DURATION = "result_video_duration";
    public static final String RESULT_VIDEO_WIDTH = "result_video_width";
    public static final String RESULT_VIDEO_HEIGHT = "result_video_height";
    public static final String RESULT_VIDEO_OSS_URL = "result_video_oss_url";

    public static Intent newResult(Context context, String videoPath, String thumbnailPath, int duration, String videoUrl) {
        Intent result = new Intent();
        result.putExtra(RESULT_VIDEO_PATH, videoPath);
        result.putExtra(RESULT_VIDEO_OSS_URL, videoUrl);
        Utils.VideoMetadata metadata = Utils.getVideoMetadata(videoPath);
        result.putExtra(RESULT_VIDEO_WIDTH, metadata.getWidth());
        result.putExtra(RESULT_VIDEO_HEIGHT, metadata.getHeight());
        // A duration of zero or less falls back to the file's metadata; for example, 0 uses the
        // metadata duration, while 15 is stored as given.
        if (duration <= 0)
            result.putExtra(RESULT_VIDEO_DURATION, metadata.getDuration());
        else
            result.putExtra(RESULT_VIDEO_DURATION, duration);

        String thumbnail = thumbnailPath;
        // With no thumbnail path given, one is generated in the video directory; if creation
        // fails, the original empty or null value is stored instead.
        if (TextUtils.isEmpty(thumbnail)) {
            File thumbnailFile = generateThumbnailFile(context);
            boolean thumbnailCreated = Utils.createVideoThumbnail(context, videoPath,
                    thumbnailFile.getAbsolutePath());
            if (thumbnailCreated) {
                thumbnail = thumbnailFile.getAbsolutePath();
            }
        }
        result.putExtra(RESULT_VIDEO_THUMBNAIL_PATH, thumbnail);
        return result;
    }

    private static File generateThumbnailFile(Context context) {
        String dir = PathUtil.getVideoDir(context);
        // The name has no extension and differs between calls only by the current millisecond.
        String filename = "thvideo" + System.currentTimeMillis();
        File thumbFile = new File(dir, filename);
        return thumbFile;
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, VideoGridActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri url = getIntent().getData();
        int maxDuration = -1;
        boolean uploadOss = false;
        if (url != null) {
            try {
                String durationStr = url.getQueryParameter("maxduration");
                if (!TextUtils.isEmpty(durationStr)) {
                    // The flag is set before parsing, so a non-numeric value still turns upload
                    // on, while the caught exception leaves maxDuration at -1.
                    uploadOss = true;
                    maxDuration = Integer.parseInt(durationStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // After recreation the restored fragment is found by its tag, so a second copy is not
        // added.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            VideoGridFragment videoGridFragment = new VideoGridFragment();
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The max_duration key is added only when a duration was parsed; the upload flag is
            // always written.
            if (maxDuration != -1) {
                bundle.putInt("max_duration", maxDuration);
            }
            bundle.putBoolean("upload_oss", uploadOss);
            videoGridFragment.setArguments(bundle);
            ft.add(android.R.id.content, videoGridFragment, TAG);
            ft.commit();
        }
    }

}
