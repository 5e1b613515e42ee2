package ucux.impl;

import ucux.mgr.cpt.ISnoCpt;

/**
 * A sub-app entry in the app lists; sorted by its sequence number.
 */
public interface ISubAppView extends ISnoCpt {
    long getAppID();

    long getGID();

    String getName();

    int getDefaultIcon();

    String getIcon();

    boolean isSelected();

    /**
     * Section of the list the entry belongs to (a header is shown where it changes).
     */
    short getType();
}
