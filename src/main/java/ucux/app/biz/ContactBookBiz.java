/*
 * Keeps a local copy of the phone's address book in the UserBook table, uploads its changes to the
 * server, and stores the server's matches of those numbers in the UserAddrBookMatchModel table.
 * Each phone number becomes one UserBook whose id is the number parsed as a long, with ST 1 for
 * entries not yet uploaded, 2 for entries gone from the phone and 0 once the server has accepted
 * them. The upload path runs matchPhoneContactsAsync, then reads rows with ST 1 or 2, posts them
 * from a pool thread, and on success settles them locally. Match rows carry the STATUS_ constants
 * and are refreshed by getUserBookMatchedSync, which keeps each row's local status across
 * refreshes.
 */
package ucux.app.biz;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ucux.app.UXApp;
import ucux.app.components.PhoneContactAsyncQueryHandler;
import ucux.app.managers.InputChecker;
import ucux.app.managers.PolicyManger;
import ucux.app.managers.TheadPoolManager;
import ucux.app.network.APIRequest;
import ucux.app.network.ApiException;
import ucux.app.network.PageSyncRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.dao.UserAddrBookMatchModelDao;
import ucux.entity.dao.UserBookDao;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.relation.user.UserAddrBookMatchModel;
import ucux.entity.relation.user.UserBook;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;
import ucux.pb.APIResult;
import ucux.pb.PageViewModel;

public class ContactBookBiz {

    /**
     * Status values for UserAddrBookMatchModel rows; they are separate from the 0/1/2 ST values
     * used on UserBook rows.
     */
    public static final int STATUS_REQUESTED= 0x01;
    public static final int STATUS_FRIEND   =0x02;
    public static final int STATUS_INVITED=0x03;

    /**
     * Query projection for phone contact rows; getUserBoosFromPhone reads NUMBER and DISPLAY_NAME
     * from it by column name, so both must stay in the array.
     */
    public static String[] getPhoContactPros() {

        return new String[] {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
    }

    /**
     * Strips spaces, a +86 prefix and the characters ( ) - : / so one number always yields the
     * same key, e.g. "+86 (123) 4567-8901" becomes "12345678901"; null or empty input gives "".
     */
    public static String getFormatMobileNo(String str) {

        if (TextUtils.isEmpty(str))
            return "";

        return str.replace(" ", "").replace("+86", "").replace("(", "").replace(
                ")", "").replace("-", "").replace(":", "").replace("/", "");
    }

    /**
     * Empties the whole UserBook table, so the next getUserBooks call re-reads the phone.
     */
    public static void clearUserBooks() {

        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
        dao.deleteAll();
    }

    /**
     * Returns the stored books, seeding the table from the phone only when it is empty; a phone
     * read that finds nothing returns the empty list and stores nothing.
     */
    public static List<UserBook> getUserBooks() {
        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
        List<UserBook> userBooks = dao.loadAll();
        if (userBooks == null || userBooks.size() == 0) {
            userBooks = getUserBoosFromPhone();
            if (userBooks != null && userBooks.size() > 0) {
                dao.insertOrReplaceInTx(userBooks);
            }
        }
        return userBooks;
    }

    /**
     * Returns null when there are no books at all; otherwise each book is flagged by comparing its
     * tel with the friend list's tel values.
     */
    public static List<UserBook> getMatchedUserBooks(){
        List<UserBook> userBooks = getUserBooks();
        if (userBooks == null || userBooks.size() == 0)
            return null;
        List<UserFriend> friends = ContactsBiz.getMyUserFriends();
        if (friends!=null&&friends.size()>0)
        {
            // The reset to not-a-friend and UID 0 runs only when the friend list is non-empty, so
            // with no friends the flags are left as loaded.
            for (UserBook book: userBooks)
            {
                book.setIsUserFriend(false);
                book.setUID(0L);
                for (UserFriend f:friends) {
                    if (!TextUtils.isEmpty(f.getTel())&&f.getTel().equals(book.getTel())){
                        book.setIsUserFriend(true);
                        break;
                    }
                }
            }
        }
        return userBooks;
    }

    /**
     * Synchronous form of the upload selection: reconcile with the phone first, then take every
     * row still waiting to be sent (new or removed).
     */
    private static List<UserBook> getLocalUploadUserBooks() {
        matchPhoneContacts();
        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
        List<UserBook> dbBooks = dao.queryBuilder().whereOr(
                UserBookDao.Properties.ST.eq(1),
                UserBookDao.Properties.ST.eq(2)
        ).build().forCurrentThread().list();
        return dbBooks;
    }

    /**
     * Runs the reconcile through the asynchronous contact query, and once it reports back reads
     * the pending rows; any failure in that read hands null to the callback instead of throwing.
     */
    private static void getMatchedUploadUserBooksAsync(final PBBiz.OnBizSuccessListener<List<UserBook>> callBack) {
        matchPhoneContactsAsync(new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                try {
                    UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
                    List<UserBook> dbBooks = dao.queryBuilder().whereOr(
                            UserBookDao.Properties.ST.eq(1),
                            UserBookDao.Properties.ST.eq(2)
                    ).build().forCurrentThread().list();
                    callBack.onBizSuccessBack(dbBooks);
                }
                catch (Exception ex){
                    callBack.onBizSuccessBack(null);
                }
            }
        });
    }

    /**
     * Uploads pending address book changes; successNotify fires only after the server answered and
     * local rows were updated, while errorListener gets request errors, setup errors and failures
     * while saving the result.
     */
    public static void uploadUserBookAsync(final PBBiz.OnBizSuccessNotify successNotify, final Response.ErrorListener errorListener)
    {
        getMatchedUploadUserBooksAsync(new PBBiz.OnBizSuccessListener<List<UserBook>>() {
            @Override
            public void onBizSuccessBack(final List<UserBook> data) {
                // The request is built and started on a pool thread, not on the thread that
                // delivered the pending rows.
                TheadPoolManager.getInstance().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null selection is sent as an empty JSON list, so the request and
                            // the later flag and time updates still happen.
                            final List<UserBook> userBooks = data == null ? new ArrayList<UserBook>() : data;
                            // The per-user flag is passed as a query parameter so the server can
                            // tell a first full upload from later incremental ones; it is cleared
                            // only after a successful response.
                            boolean isFirstUpload = UserCache.getUserBookUploadFlag(AppDataCache.instance().getUID());
                            String url = PBBiz.getBaseCompleteUrl("/User/SetUserAddressBook?isFirstUpload=" + String.valueOf(isFirstUpload), true);
                            final APIRequest request = new APIRequest(url, JsonUtil.toJson(userBooks),
                                    new Response.Listener<APIResult>() {
                                        @Override
                                        public void onResponse(APIResult response) {
                                            // Database writes after the response are moved onto a
                                            // pool thread as well.
                                            TheadPoolManager.getInstance().start(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        PolicyManger.setUserBookTime(AppDataCache.instance().getUID());
                                                        UserCache.setUserBookFirstUploadFlag(AppDataCache.instance().getUID(),false);
                                                        // uploaded entries are marked as synced, removed ones are dropped locally
                                                        if (userBooks!=null&&userBooks.size()>0) {
                                                            UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
                                                            for (UserBook u : userBooks) {
                                                                // Rows with ST 1 become synced (ST 0) and stay; any
                                                                // other row in the upload, i.e. those marked removed
                                                                // (ST 2), is deleted, so it is not sent again.
                                                                if (u.getST() == 1) {
                                                                    u.setST(0);
                                                                    dao.insertOrReplace(u);
                                                                } else {
                                                                    dao.delete(u);
                                                                }
                                                            }
                                                        }
                                                        if (successNotify!=null)
                                                            successNotify.OnSuccessNotify();
                                                    }
                                                    catch (Exception ex){
                                                        if (errorListener!=null)
                                                            errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(ex)));
                                                    }
                                                }
                                            });
                                        }
                                    }, errorListener);
                            VolleyUtil.start(UXApp.instance(), request);
                        }
                        catch (Exception ex){
                            if(errorListener!=null)
                                errorListener.onErrorResponse(new VolleyError(ex));
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts the contact query from the app handler's thread; the query handler receives
     * successNotify, and if starting the query throws, successNotify is called at once so callers
     * still continue.
     */
    public static void matchPhoneContactsAsync(final PBBiz.OnBizSuccessNotify successNotify) {

        UXApp.instance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    PhoneContactAsyncQueryHandler queryHandler = new PhoneContactAsyncQueryHandler(
                            UXApp.instance().getContentResolver(), successNotify);
                    Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    queryHandler.startQuery(0, null, uri, getPhoContactPros(),
                            null, null, null);
                } catch (Exception ex) {
                    if (successNotify != null)
                        successNotify.OnSuccessNotify();
                }
            }
        });
    }

    /**
     * Reconciles the table with the phone in three cases: empty table gets every phone entry
     * inserted, an empty phone read deletes every stored row, and otherwise the two sets are
     * merged by id.
     */
    public static void matchPhoneContacts(){

        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
        List<UserBook> userBooks = dao.loadAll();
        List<UserBook> localBooks = getUserBoosFromPhone();

        if (userBooks==null||userBooks.size()==0){
            if (localBooks!=null&&localBooks.size()>0)
               dao.insertOrReplaceInTx(localBooks);
        }
        else{
            if (localBooks==null||localBooks.size()==0){
                dao.deleteAll();
            }
            else{
                // Ids are the parsed numbers, so this list is the set of numbers currently on the
                // phone.
                List<Long> localIdsList = new ArrayList<Long>(localBooks.size());
                for (UserBook lBook : localBooks){
                    localIdsList.add(lBook.getId());
                }

                // Stored rows whose number is no longer on the phone are kept but marked ST 2 so
                // the next upload reports them as removed; e.g. stored {A, B} and phone {B, C}
                // marks A.
                List<UserBook> delBooks = dao.queryBuilder()
                        .where(UserBookDao.Properties.Id.notIn(localIdsList)).list();

                if (delBooks!=null&&delBooks.size()>0){
                    for (UserBook d: delBooks){
                        d.setST(2);
                    }
                    dao.updateInTx(delBooks);
                }

                // Drops phone entries already stored, so existing rows keep their ST; in the
                // example above B is dropped and only C is inserted, with ST 1 from
                // getUserBoosFromPhone.
                for (Iterator<UserBook> i = localBooks.iterator();i.hasNext();) {
                    UserBook l = i.next();
                    for (UserBook u:userBooks)
                    {
                        if ( l.getId()==u.getId()){
                            i.remove();
                            break;
                        }
                    }
                }

                if (localBooks.size()>0)
                    dao.insertOrReplaceInTx(localBooks);
            }
        }
    }

    /**
     * Seeds the table from the phone when it holds no rows.
     */
    public static void uploadPhoneMatch(){
        UserBookDao dao = DBManager.instance().getDaoSession().getUserBookDao();
        long size = dao.count();
        if (size == 0){
            List<UserBook> changeBooks = getUserBoosFromPhone();
            if (changeBooks!=null&&changeBooks.size()>0)
                dao.insertOrReplaceInTx(changeBooks);
        }else {
            List<UserBook> changeBooks = dao.queryBuilder()
                    .where(UserBookDao.Properties.ST.notEq(0)).list();
        }
    }

    /**
     * Reads every phone number row from the contacts provider and turns each valid number into a
     * new UserBook with ST 1; it returns an empty list, never null, when the query fails.
     */
    private static final List<UserBook> getUserBoosFromPhone()
    {
        Cursor phoCursor = null ;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        List<UserBook> addrBookList = new ArrayList<>();

        try {
                phoCursor = UXApp.instance().getContentResolver().query(uri, getPhoContactPros(),
                null, null, null);

                // Missing columns throw here and land in the outer catch, which reports the error
                // and returns whatever was collected so far.
                int phoneNumberColumnIndex  = phoCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER) ;
                int dNameColumnIndex        = phoCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ;

                while (phoCursor.moveToNext())
                {
                    String tel = phoCursor.getString(phoneNumberColumnIndex);
                    tel = getFormatMobileNo(tel);
                    try {
                        // Numbers that fail validation are skipped; a number that passes but
                        // cannot be parsed as a long also throws and is skipped by the inner catch
                        // without stopping the loop.
                        if (InputChecker.isValidTelNumber(tel)) {
                            UserBook book = new UserBook();
                            // Using the number as the primary key makes two contacts with the same
                            // number collapse into one row when inserted with insertOrReplace.
                            book.setId(Long.parseLong(tel));
                            book.setTel(tel);
                            book.setName(phoCursor.getString(dNameColumnIndex));
                            book.setST(1);
                            addrBookList.add(book);
                        }
                    }
                    catch (Exception e){
                        continue;
                    }
                }

        } catch (Exception e) {
            AppUtil.uploadError(UXApp.instance(), e);
        } finally {
            // The cursor is closed on every path, including when the query or a row read throws.
            if (phoCursor != null) {
                phoCursor.close();
            }
        }
        return addrBookList;
    }

    /**
     * Blocking call that fetches all match pages, merges them into the match table, asks the
     * server to clear what was fetched, and returns the stored matches with friend status applied;
     * it must not run on the main thread.
     */
    public static List<UserAddrBookMatchModel> getUserBookMatchedSync()throws InterruptedException,ExecutionException {

        PageSyncRequest<UserAddrBookMatchModel> syncRequest =
                new PageSyncRequest<UserAddrBookMatchModel>(

                        new PageSyncRequest.PageRequestListener() {
                            @Override
                            public String getPageUrl(int pageSize, int pageIndex) {
                                // The paging helper supplies page size and index for each page it
                                // requests.
                                return PBBiz.getBaseCompleteUrl(String.format("/User/GetUserAddrBookMatches?pageSize=%d&pageIndex=%d", pageSize, pageIndex), true);
                            }
                        }, new TypeReference<PageViewModel<UserAddrBookMatchModel>>() {
                }
                );

        List<UserAddrBookMatchModel> netBens= syncRequest.getPagesSync(200, 1);

        if (netBens!=null&&netBens.size()>0) {
            UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
            for (UserAddrBookMatchModel item : netBens) {
                // Matches are paired with local rows by tel; the local status (requested, friend
                // or invited) is copied onto the fresh row and the old row removed before the
                // insert, so a changed key cannot leave a duplicate.
                UserAddrBookMatchModel local = dao.queryBuilder().where(UserAddrBookMatchModelDao.Properties.Tel.eq(item.getTel())).limit(1).unique();
                if (local != null) {
                    item.setStatus(local.getStatus());
                    dao.delete(local);
                }
                dao.insertOrReplace(item);
            }
        }
        // Runs after the merge so the highest match id sent to the server covers the rows just
        // stored.
        deleteDeleteUserAddrBookMatchesAsync();
        return getFilterAddrBookMatchModels();
    }

    /**
     * Queues a request telling the server to delete matches up to the highest stored MchID;
     * nothing is sent when no matches are stored (max id 0), and errors from the request are
     * ignored.
     */
    public static void deleteDeleteUserAddrBookMatchesAsync()
    {
        try {
            long maxId = getUserBookMatchedMaxId();
            if (maxId != 0) {
                String url = PBBiz.getBaseCompleteUrl("/User/DeleteUserAddrBookMatches?maxMatchID=" + maxId, true);

                final APIRequest request = new APIRequest(url, "",
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                VolleyUtil.addToQueue(UXApp.instance(), request);
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Highest MchID in the match table, found by sorting descending and taking one row; 0 when the
     * table is empty.
     */
    private static long getUserBookMatchedMaxId()
    {
        UserAddrBookMatchModelDao dao = DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();

        UserAddrBookMatchModel dModel = dao.queryBuilder().orderDesc(UserAddrBookMatchModelDao.Properties.MchID).limit(1)
                .unique();

        return dModel==null?0:dModel.getMchID();
    }

    /**
     * All stored match rows, with no filtering.
     */
    public static List<UserAddrBookMatchModel> getUserAddrBookMatchModels(){
        UserAddrBookMatchModelDao dao =
                DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        List<UserAddrBookMatchModel> userBooks = dao.loadAll();
        return userBooks;
    }

    /**
     * Sets status to STATUS_FRIEND and saves the row for every match whose tel equals a friend's
     * non-empty tel; with no matches or no friends the loaded rows are returned unchanged.
     */
    public static List<UserAddrBookMatchModel> getFilterAddrBookMatchModels(){
        List<UserAddrBookMatchModel> userBooks = getUserAddrBookMatchModels();
        if (userBooks==null|| userBooks.size()==0)
            return userBooks;
        List<UserFriend> userFriends = ContactsBiz.getMyUserFriends();
        if (userFriends==null|| userFriends.size()==0)
            return userBooks;

        UserAddrBookMatchModelDao dao =
                DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        for (UserAddrBookMatchModel book:userBooks){
            for (UserFriend userFriend:userFriends)
            {
                if (!TextUtils.isEmpty(userFriend.getTel())&&userFriend.getTel().equals(book.getTel())) {
                    book.setStatus(ContactBookBiz.STATUS_FRIEND);
                    // The row is written at once, so the friend status survives the next refresh
                    // through the status copy in getUserBookMatchedSync.
                    dao.update(book);
                }
            }
        }
        return userBooks;
    }

    /**
     * Marks every given match as invited and writes them in one transaction; a null or empty list
     * does nothing.
     */
    public static void saveAllUserBookedToInvited(List<UserAddrBookMatchModel> userAddrBookMatchModels){
        UserAddrBookMatchModelDao dao =
                DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        if (!ListUtil.isNullOrEmpty(userAddrBookMatchModels)) {
            for (UserAddrBookMatchModel model : userAddrBookMatchModels) {
                model.setStatus(ContactBookBiz.STATUS_INVITED);
            }
            dao.insertOrReplaceInTx(userAddrBookMatchModels);
        }
    }
}
