/*
 * Hosts FileDownloadFragment under a fixed navigation title, handing it the FileEntity that
 * callers put into the launch intent through newIntent.
 */
package ucux.app.info.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ucux.entity.common.fileshare.FileEntity;
import ucux.frame.activity.base.BaseReplaceToFragmentActivity;

public class FileDownloadActivity extends BaseReplaceToFragmentActivity
{
    public static Intent newIntent(Context context, FileEntity fileEntity)
    {
        Intent intent = new Intent(context, FileDownloadActivity.class);
        // Uses the fragment's own key, so the fragment's onCreate finds the entity under the same
        // name.
        intent.putExtra(FileDownloadFragment.EXTRA_FILE_DOWN, fileEntity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getNavigationTitle()
    {
        return "文件下载";
    }

    @Override
    protected Fragment getContentFragment()
    {
        // Forwards all intent extras unchanged as the fragment's arguments.
        return FileDownloadFragment.newInstance(getIntent().getExtras());
    }


}
