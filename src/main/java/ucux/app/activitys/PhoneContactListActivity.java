/*
 * Lists the phone contacts returned by ContactBookBiz.getUserBooks() and hands the chosen ones
 * back to the caller through setResult under "extra_data". The boolean extra "extra_boolean" picks
 * the mode. In single-choice mode a tap returns that one UserBook at once. In multi-choice mode
 * each row shows a checkbox, MobileContactsAdapter collects checked books in selectBooks, and the
 * "完成" button returns them as a JSON array. A second, cursor-based adapter formats
 * contact-provider phone rows and can re-query them filtered by name or number.
 */
package ucux.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.biz.ContactBookBiz;
import ucux.app.utils.AppUtil;
import ucux.entity.relation.user.UserBook;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.lib.UxException;

public class PhoneContactListActivity extends BaseActivityWithSkin implements View.OnClickListener, AdapterView.OnItemClickListener {


    ListView mListView;
    TextView emptyView;
    MobileContactsAdapter adapter;
    TextView rightTextView;
    /**
     * Read from the intent in findViews before the adapter is built; both the adapter's row setup
     * and onItemClick branch on it, so it must be set before any row is created.
     */
    boolean multyChoice = false;
    FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sits inside the try, so a failure anywhere in layout or view lookup is
        // reported by screenLoadError instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_moretext);
            applyThemeColorStatusBar();
            findViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    private void findViews() {
        multyChoice = getIntent().getBooleanExtra("extra_boolean", false);

        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.navTitle)).setText("手机通讯录");

        mListView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty_view);
        rightTextView = (TextView) findViewById(R.id.navMore);
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(this);

        // Each UserBook's isSelected flag is what the row checkbox is restored from, so selection
        // survives row recycling.
        adapter = new MobileContactsAdapter(this, ContactBookBiz.getUserBooks());

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // Only multi-choice needs the done button; single-choice finishes on the first tap.
        if (multyChoice)
            rightTextView.setVisibility(View.VISIBLE);
        else
            rightTextView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.navBack) {
                finish();
            } else if (v.getId() == R.id.navMore) {
                onCommitClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onCommitClick() {
        // setSelectBooks can replace the list, including with null, so both null and empty count
        // as "nothing chosen" and only show a toast.
        if (adapter.getSelectBooks() == null || adapter.getSelectBooks().size() == 0) {
            AppUtil.showTostMsg(this, "请选择你要邀请的人");
            return;
        }
        Intent it = new Intent();
        // fastjson turns the selected UserBook list into a JSON array string for the caller to
        // parse.
        it.putExtra("extra_data", JSON.toJSONString(adapter.getSelectBooks()));
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Maps the list position to an adapter index: with one header view, tapping position 3
            // reads item 2. Header or footer taps fall outside 0..count-1 and are ignored.
            position = position - mListView.getHeaderViewsCount();
            if (position < 0 || position > adapter.getCount() - 1) {
                return;
            }
            if (multyChoice) {
                // Toggling the checkbox fires onCheckedChanged, which adds or removes the book in
                // selectBooks; the next line then stores the same state on the UserBook so a
                // recycled row shows it correctly.
                MobileContactsAdapter.ViewHolder holder = (MobileContactsAdapter.ViewHolder) view.getTag();
                holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
                UserBook userBook = (UserBook) adapter.getItem(position);
                userBook.setIsSelected(holder.cbCheck.isChecked());
            } else {
                UserBook userBook = (UserBook) adapter.getItem(position);
                Intent it = new Intent();
                // Single-choice result: the tapped book itself is the extra, and the screen
                // closes.
                it.putExtra("extra_data", userBook);
                setResult(RESULT_OK, it);
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


    /**
     * Displays each contact-provider phone row as one TextView and supports filtered re-queries
     * through runQueryOnBackgroundThread.
     */
    public class MobileContactCursorAdapter extends CursorAdapter implements View.OnClickListener {

        Context context;
        int numberIndex;
        int nameIndex;
        Cursor _cursor;

        public MobileContactCursorAdapter(Context context, Cursor c) {
            super(context, c);
            this.context = context;
            _cursor = c;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_single_text, null);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            try {
                TextView tv = (TextView) view;
                // Column indexes are looked up again on every bind and kept in fields only as
                // scratch values.
                numberIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                String name = cursor.getString(nameIndex);
                String pho = cursor.getString(numberIndex);
                String text = name;
                if (!TextUtils.isEmpty(pho)) {
                    // %S upper-cases its argument: name "ann" with number "123" shows "ANN(123)".
                    // With no number the name is shown unchanged.
                    text = String.format("%S(%S)", name, pho);
                }
                tv.setText(text);
                // The raw number rides on the view tag so onClick can check it without the cursor.
                tv.setTag(R.id.tag_data, pho);
            } catch (Exception ex) {
            }

        }

        @Override
        public void onClick(View v) {
            // A missing or empty number, or a non-TextView, raises UxException whose message is
            // shown as a toast.
            try {
                if (!(v instanceof TextView))
                    throw new UxException("UI 错误");
                Object data = v.getTag(R.id.tag_data);
                if (data == null)
                    throw new UxException("该联系人还无电话号码");

                String phoNum = (String) data;
                if (TextUtils.isEmpty(phoNum))
                    throw new UxException("该联系人还无电话号码");
            } catch (Exception e) {
                AppUtil.showTostMsg(v.getContext(), e);
            }
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            Cursor result = null;
            try {
                // A null constraint means no filter: every phone row is queried.
                if (constraint == null) {
                    result = UXApp.instance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            ContactBookBiz.getPhoContactPros(), null, null, null);
                } else {
                /*将匹配电话号码或者名字的联系人查询 显示出来*/
                    String pattern = "%" + constraint.toString().toUpperCase() + "%";
                    String[] selectionArgs = new String[]{pattern, pattern};
                    // Dashes and spaces are stripped from data1 before matching, so "138" matches
                    // a stored "1-38"; the name side compares upper-cased display_name against the
                    // upper-cased pattern.
                    String where = "REPLACE(REPLACE(data1,'-',''),' ','') LIKE ?" + "OR UPPER(display_name) LIKE ?";
                    result = UXApp.instance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            ContactBookBiz.getPhoContactPros(), where, selectionArgs, null);
                }
            } catch (Exception ex) {
            }
            // Stays null if the query throws.
            return result;
        }
    }


    /**
     * Backs the visible list from an in-memory UserBook list and tracks checked books in
     * selectBooks.
     */
    public class MobileContactsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        Context context;
        int numberIndex;
        int nameIndex;
        List<UserBook> userBooks;
        /**
         * Filled only by onCheckedChanged; removal relies on UserBook equality.
         */
        List<UserBook> selectBooks;

        public MobileContactsAdapter(Context context, List<UserBook> userAddressBooks) {
            this.context = context;
            this.userBooks = userAddressBooks;
            this.selectBooks = new ArrayList<>();
        }

        public List<UserBook> getSelectBooks() {
            return selectBooks;
        }

        public void setSelectBooks(List<UserBook> selectBooks) {
            this.selectBooks = selectBooks;
        }

        @Override
        public int getCount() {
            return userBooks.size();
        }

        @Override
        public Object getItem(int position) {
            return userBooks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_phone_contact_list, null);
                holder.bindViews(convertView);
                // The mode is read once when a row is created; the listener and checkbox
                // visibility are fixed for that row from then on.
                if (multyChoice) {
                    // The listener is attached when the row is created. Each bind detaches it
                    // while restoring the state, then attaches it again.
                    holder.cbCheck.setOnCheckedChangeListener(this);
                    holder.cbCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.cbCheck.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // bindValue restores the checked state with the listener detached, so a recycle
            // does not change selectBooks.
            holder.bindValue(userBooks.get(position));
            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // The row's UserBook is attached to the checkbox as its tag in bindValue.
                UserBook userBook = (UserBook) buttonView.getTag();
                if (isChecked) {
                    // The listener fires only on an actual state change, so a book is added once
                    // per check and removed on uncheck.
                    selectBooks.add(userBook);
                } else {
                    selectBooks.remove(userBook);
                }
            } catch (Exception e) {

            }
        }

        private class ViewHolder {
            public TextView tvName, tvTel;
            public CheckBox cbCheck;

            public void bindViews(View view) {
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvTel = (TextView) view.findViewById(R.id.tv_tel);
                cbCheck = (CheckBox) view.findViewById(R.id.rb_check);
            }

            public void bindValue(UserBook userBook) {
                tvName.setText(userBook.getName());
                tvTel.setText(userBook.getTel());
                // Detaching first keeps setChecked from firing onCheckedChanged while a recycled
                // row is restored, which would otherwise add or remove the wrong book.
                cbCheck.setOnCheckedChangeListener(null);
                cbCheck.setChecked(userBook.isIsSelected());
                // The tag is replaced after the restore, while no listener is attached, so later
                // toggles affect this row's book.
                cbCheck.setTag(userBook);
                if (multyChoice) {
                    cbCheck.setOnCheckedChangeListener(MobileContactsAdapter.this);
                }
            }
        }
    }
}
