package ucux.app.contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ucux.impl.IContactBook;
import ucux.impl.IContactSelect;

/**
 * The contacts picked in the contact picker (SelectContactActivity), shared with the screen that
 * opened it: the picker fills it, the caller reads and clears it.
 */
public class SelectManager {
    /**
     * One instance for the whole process, created lazily; the lock keeps two threads from each
     * making one.
     */
    private static SelectManager instance;

    private final List<IContactBook> books = new ArrayList<>();

    public static synchronized SelectManager getInstance() {
        if (instance == null) instance = new SelectManager();
        return instance;
    }

    /**
     * This is the live list, not a copy, so a caller that changes it changes the picked set.
     */
    public List<IContactBook> getBooks() {
        return books;
    }

    /**
     * Replaces the whole picked set; null just clears it.
     */
    public void setBooks(List<? extends IContactBook> datas) {
        books.clear();
        if (datas != null) books.addAll(datas);
    }

    public boolean hasData() {
        return !books.isEmpty();
    }

    /** whether a book with this primary key and class is picked */
    public boolean contains(IContactBook book) {
        for (IContactBook item : books) {
            // Two books match only when both class and primary key agree, so different kinds of
            // book can share a key.
            if (item.getClass() == book.getClass() && item.getPrimaryKey() == book.getPrimaryKey()) return true;
        }
        return false;
    }

    public void addData(IContactBook book) {
        // Adding a book that is already picked does nothing, so the list never holds two books
        // with the same class and key.
        if (!contains(book)) books.add(book);
    }

    public void removeData(IContactBook book) {
        Iterator<IContactBook> it = books.iterator();
        while (it.hasNext()) {
            IContactBook item = it.next();
            if (item.getClass() == book.getClass() && item.getPrimaryKey() == book.getPrimaryKey()) it.remove();
        }
    }

    /** removes the picked book with the same map key; false when none was picked */
    public boolean removeData(IContactSelect select) {
        boolean removed = false;
        Iterator<IContactBook> it = books.iterator();
        while (it.hasNext()) {
            IContactBook item = it.next();
            // A book matches the same object, or a non-null map key equal to the select's; books
            // that are not IContactSelect only match by identity.
            if (item == select || (item instanceof IContactSelect
                    && ((IContactSelect) item).getMapKey() != null
                    && ((IContactSelect) item).getMapKey().equals(select.getMapKey()))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public void clearAll() {
        books.clear();
    }
}
