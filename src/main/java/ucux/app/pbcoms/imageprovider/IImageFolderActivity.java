package ucux.app.pbcoms.imageprovider;

import android.content.Context;

import java.util.List;

/**
 * Implemented by the activity hosting ImageFolderListFragment and ImageItemGridFragment: supplies the
 * folders and their images and receives folder taps.
 */
public interface IImageFolderActivity extends IImageProviderHelper {

    List<ImageFolder> getImageFolders(Context context);

    /**
     * The position indexes the list from getImageFolders, and onFolderClick uses the same
     * positions.
     */
    List<ImageItem> getImageItemsByFolderPosition(int position);

    void onFolderClick(int position);
}
