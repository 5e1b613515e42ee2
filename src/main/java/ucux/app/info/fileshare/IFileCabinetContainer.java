package ucux.app.info.fileshare;

import ucux.entity.common.fileshare.Folder;

/**
 * The activity hosting the file cabinet: group id, current folder, tab switching and the refresh
 * flags of the folder and recent lists.
 */
public interface IFileCabinetContainer {
    void selectRecentFragment();

    void selectFolderFragment();

    void selectFileListFragment(Folder folder);

    long getGid();

    void setCurrentFolder(Folder folder);

    Folder getCurrentFolder();

    /**
     * Setting the flag makes the tab reload when it is next shown.
     */
    void shouldRefreshFolderList(boolean shouldRefresh);

    boolean shouldRefreshFolderList();

    /**
     * The recent tab clears this flag itself after a successful load.
     */
    void shouldRefreshRecentFileList(boolean shouldRefresh);

    boolean shouldRefreshRecentFileList();
}
