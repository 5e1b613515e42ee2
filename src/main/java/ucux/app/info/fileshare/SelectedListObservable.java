/*
 * Holds an ordered selection that skips nulls and duplicates (judged by equals) and passes the
 * live list to its observers after changes.
 */
package ucux.app.info.fileshare;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * An ordered selection without duplicates that notifies its observers after every change.
 */
public class SelectedListObservable<T> extends Observable {
    private final List<T> mSelectedList = new ArrayList<>();

    public List<T> getSelectedList() {
        return mSelectedList;
    }

    public boolean contains(T item) {
        return mSelectedList.contains(item);
    }

    public void add(T item) {
        if (item != null && !mSelectedList.contains(item)) {
            mSelectedList.add(item);
            // Notifies only when an item was actually added.
            notifyChanged();
        }
    }

    public void addAll(List<T> list) {
        if (list == null) return;
        for (T item : list) {
            if (item != null && !mSelectedList.contains(item)) {
                mSelectedList.add(item);
            }
        }
        // Notifies even when every item was null or already present.
        notifyChanged();
    }

    public void remove(T item) {
        if (mSelectedList.remove(item)) {
            notifyChanged();
        }
    }

    public void remove(List<T> list) {
        if (list == null) return;
        // Copying first keeps the removal correct even when the argument is the live list returned
        // by getSelectedList.
        mSelectedList.removeAll(new ArrayList<>(list));
        notifyChanged();
    }

    public void replace(List<T> list) {
        // Clears first, so the new list is filtered for nulls and duplicates on its own.
        mSelectedList.clear();
        if (list != null) {
            for (T item : list) {
                if (item != null && !mSelectedList.contains(item)) {
                    mSelectedList.add(item);
                }
            }
        }
        notifyChanged();
    }

    private void notifyChanged() {
        setChanged();
        notifyObservers(mSelectedList);
    }
}
