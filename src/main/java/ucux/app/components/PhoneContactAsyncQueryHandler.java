/*
 * onQueryComplete receives the cursor of a contacts query started through this handler. It turns
 * each valid number into a UserBook, closes the cursor, then moves the database merge to the
 * thread pool. The merge keys records by the number parsed as a long, so phone entries and stored
 * entries are compared by number. successNotify runs on the pool thread after the merge, whether
 * the merge succeeded or threw.
 */
package ucux.app.components;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ucux.app.biz.ContactBookBiz;
import ucux.app.biz.PBBiz;
import ucux.app.managers.InputChecker;
import ucux.app.managers.TheadPoolManager;
import ucux.entity.dao.UserBookDao;
import ucux.entity.relation.user.UserBook;
import ucux.mgr.db.DBManager;

/**
 * Reads the phone's contacts without blocking and merges them into the local phone book
 * (UserBookDao): numbers new on the phone get ST 1, numbers gone from it ST 2, known ones keep
 * their state; then tells the caller.
 */
public class PhoneContactAsyncQueryHandler extends AsyncQueryHandler {
    private final PBBiz.OnBizSuccessNotify successNotify;

    public PhoneContactAsyncQueryHandler(ContentResolver cr, PBBiz.OnBizSuccessNotify successNotify) {
        super(cr);
        this.successNotify = successNotify;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        final List<UserBook> phoneBooks = new ArrayList<>();
        try {
            if (cursor != null) {
                // getColumnIndexOrThrow throws if the query lacks these columns. That ends the
                // whole read, and the rows collected so far, none in that case, still go to the
                // merge.
                int telIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    try {
                        String tel = ContactBookBiz.getFormatMobileNo(cursor.getString(telIndex));
                        if (!InputChecker.isValidTelNumber(tel)) continue;
                        UserBook book = new UserBook();
                        // The formatted number parsed as a long becomes the record id, so contacts
                        // sharing a number collapse to one entry, and the later one wins in the
                        // merge map. A number that fails to parse skips only this row.
                        book.setId(Long.parseLong(tel));
                        book.setTel(tel);
                        book.setName(cursor.getString(nameIndex));
                        book.setST(1);
                        phoneBooks.add(book);
                    } catch (Exception e) {
                        // skip the row
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally whether reading succeeded or not. The merge uses only the copied
            // list, never the cursor.
            if (cursor != null) cursor.close();
        }
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    merge(phoneBooks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called even when the merge threw, so the caller cannot tell success from failure
                // from this notification.
                if (successNotify != null) successNotify.OnSuccessNotify();
            }
        });
    }

    private static void merge(List<UserBook> phoneBooks) {
        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
        Map<Long, UserBook> phone = new HashMap<>();
        for (UserBook b : phoneBooks) phone.put(b.getId(), b);
        List<UserBook> gone = new ArrayList<>();
        for (UserBook stored : dao.loadAll()) {
            // remove both tests whether a number is present and takes matched numbers out, so what
            // stays in phone afterwards is only new numbers. Stored records missing from the phone
            // are set to ST 2, and records already at 2 are not rewritten. Example: stored {A:1,
            // B:1} and phone {A, C} give B updated to 2 and C inserted with ST 1, while A stays as
            // stored.
            if (phone.remove(stored.getId()) == null && stored.getST() != 2) {
                stored.setST(2);
                gone.add(stored);
            }
        }
        if (!gone.isEmpty()) dao.updateInTx(gone);
        // Only numbers not stored before are written here. A stored ST 2 number that reappears on
        // the phone was already taken out by remove, so it keeps ST 2.
        if (!phone.isEmpty()) dao.insertOrReplaceInTx(phone.values());
    }
}
