/*
 * Shows the emoji list from EmojiUtil as swipeable pages, each page a seven-column GridView built
 * on demand by PagesAdapter and filled by PageAdapter. Every grid sends its clicks back to this
 * view's onItemClick, which edits the EditText given to setTargetEditText: it sends a backspace
 * for the delete key, or otherwise puts the emoji's text in place of the selection and sets the
 * whole text again through EmojiUtil.transferEmoji. Until a target is set, clicks do nothing.
 */
package ucux.frame.emojiutil;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: pages of emoji (3 rows of 7, the last key deletes). A pick inserts the emoji's
 * text at the cursor of the target EditText; the delete key deletes before the cursor.
 */
public class EmojiView extends FrameLayout implements AdapterView.OnItemClickListener {

    private static final int COLUMNS = 7;
    /**
     * Seven columns by three rows make 21 cells; 20 emoji per page leave one cell for the delete
     * key.
     */
    private static final int PAGE_SIZE = COLUMNS * 3 - 1;

    private EditText mTargetEditText;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Emoji> emojis = EmojiUtil.instances().getEmojis();
        // With no emoji the pager has no pages, so the panel is empty but keeps its height.
        List<List<Emoji>> pages = emojis == null || emojis.isEmpty()
                ? new ArrayList<List<Emoji>>()
                : EmojiUtil.instances().getEmojiPages(emojis, PAGE_SIZE, true, true);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagesAdapter(pages));
        // 180 dp in pixels, e.g. 360 px at density 2.0.
        int height = (int) (getResources().getDisplayMetrics().density * 180);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setTargetEditText(EditText editText) {
        mTargetEditText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts within the clicked page's grid, so the item comes from that page's list.
        Emoji emoji = (Emoji) parent.getItemAtPosition(position);
        // Page fillers have no value and are ignored, as are all clicks made before a target is
        // set.
        if (mTargetEditText == null || emoji == null || TextUtils.isEmpty(emoji.getValue()))
            return;
        if (TextUtils.isEmpty(emoji.getCode())) {
            // the delete key (its value is the delete icon's id)
            mTargetEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            mTargetEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        Editable text = mTargetEditText.getText();
        // A selection of -1 (no cursor) is clamped to 0, so the emoji then goes at the start.
        int start = Math.max(mTargetEditText.getSelectionStart(), 0);
        int end = Math.max(mTargetEditText.getSelectionEnd(), 0);
        // The selection can run backwards, so the range is ordered first; start 5 and end 2
        // replace characters 2 to 5.
        text.replace(Math.min(start, end), Math.max(start, end), emoji.getValue());
        // Worked out before setText, which resets the selection; a 4-character value put in at 2
        // leaves the cursor at 6.
        int cursor = Math.min(start, end) + emoji.getValue().length();
        mTargetEditText.setText(EmojiUtil.instances().transferEmoji(getContext(), text.toString()));
        // Clamped in case the converted text is shorter than the plain text.
        mTargetEditText.setSelection(Math.min(cursor, mTargetEditText.length()));
    }

    private class PagesAdapter extends PagerAdapter {
        private final List<List<Emoji>> pages;

        PagesAdapter(List<List<Emoji>> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new grid, and destroyItem removes it; the grid is also the key
            // object, which is what isViewFromObject compares.
            GridView grid = new GridView(container.getContext());
            grid.setNumColumns(COLUMNS);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new PageAdapter(pages.get(position)));
            grid.setOnItemClickListener(EmojiView.this);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class PageAdapter extends BaseAdapter {
        private final List<Emoji> items;

        PageAdapter(List<Emoji> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is an ImageView.
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // Cells are 48 dp high, with a quarter of that as padding on every side: 96 px and 24
            // px at density 2.
            int size = (int) (parent.getResources().getDisplayMetrics().density * 48);
            int pad = size / 4;
            iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            iv.setPadding(pad, pad, pad, pad);
            Emoji emoji = items.get(position);
            int resId = 0;
            // An emoji gets its image through EmojiUtil.getEmojiResId, and the delete key gets the
            // id in its value; a filler keeps 0, which leaves the cell blank.
            if (emoji != null && !TextUtils.isEmpty(emoji.getCode()))
                resId = EmojiUtil.instances().getEmojiResId(emoji.getValue());
            else if (emoji != null && !TextUtils.isEmpty(emoji.getValue()))
                resId = Integer.parseInt(emoji.getValue()); // the delete key holds its icon's id
            iv.setImageResource(resId);
            return iv;
        }
    }
}
