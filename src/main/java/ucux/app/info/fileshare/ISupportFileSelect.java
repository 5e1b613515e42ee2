package ucux.app.info.fileshare;

import java.util.List;
import java.util.Observer;

import ucux.entity.common.fileshare.GroupFile;

/**
 * A host screen that keeps the current file selection; its fragments read and change it and
 * observe its changes.
 */
public interface ISupportFileSelect {
    boolean isSelectMode();

    int getSelectMaxCount();

    void addSelectedItem(GroupFile item);

    void addSelectedList(List<GroupFile> list);

    void replaceSelectedList(List<GroupFile> list);

    /**
     * Fragments and adapters find files in this list by gFid and fid.
     */
    List<GroupFile> getSelectedList();

    boolean containsItem(GroupFile item);

    void removeSelectedItems(List<GroupFile> list);

    void removeSelectedItem(GroupFile file);

    /**
     * The tab fragments register here on attach and unregister on detach.
     */
    void registerSelectedFilesObserver(Observer observer);

    void unregisterSelectedFilesObserver(Observer observer);
}
