/*
 * Loads emoji definitions from a JSON asset, maps each emoji's text value to a drawable resource
 * id, and turns text into spans that draw those images. getEmojis and getEmojisMaps cache their
 * results behind soft references on the singleton, so the garbage collector may drop them and the
 * next call rebuilds them. transferEmoji and delEmoji read through getEmojisMaps. getEmojiPages
 * and getPageItems split the list into fixed-size pages for a picker, optionally adding blank
 * fillers and a trailing delete key.
 */
package ucux.frame.emojiutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ms.tool.ResourceUtil;

import ucux.frame.R;
import ucux.lib.LibApp;

public class EmojiUtil {

    /**
     * Asset file that getEmojis loads.
     */
    private String DEFAULT_EMOJI_FILE_NAME = "emojis.txt";

    /**
     * 读取json文件
     */
    public List<Emoji> getCodeEmojiBeans(Context context, String fileName) {
        // Lines are appended with no separator, so line breaks in the asset are dropped before
        // parsing.
        StringBuilder builder = new StringBuilder();
        try {

            InputStream in = context.getApplicationContext().getResources().getAssets().open(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(in, "utf-8"));

            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            bf.close();
            in.close();
        } catch (Exception e) {
            // Any read failure, including a missing asset, yields null rather than an empty list;
            // callers must check for it.
            return null;
        }

        try {
            return JSON.parseArray(builder.toString(), Emoji.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回每一页表情的数据列表
     */
    public List<List<Emoji>> getEmojiPages(List<Emoji> codeEmojiList, int pageSize, boolean isAddNull, boolean isAddLast) {
        // The page count rounds up: 45 emojis with pageSize 20 give ceil(2.25) = 3 pages, and the
        // last page holds 5 real entries.
        int totalScreen = (int) Math.ceil(codeEmojiList.size() * 1.0 / pageSize);
        List<List<Emoji>> resultList = new ArrayList<>();
        for (int i = 0; i < totalScreen; i++) {
            List<Emoji> pageData = getPageItems(codeEmojiList, i, pageSize, isAddNull, isAddLast);
            resultList.add(pageData);
        }
        return resultList;
    }

    /**
     * 返回每一页表情对象（每一页表情皆为 pageSize 大小 ）
     */
    public List<Emoji> getPageItems(List<Emoji> codeEmojiList, int pageIndex, int pageSize, boolean isAddNull, boolean isAddLast) {
        List<Emoji> subEmojiList;//需要从json集合中截取数据
        // end is clipped to the list size below, so the last page can be short.
        int start = pageIndex * pageSize;
        int end = start + pageSize;

        try {

            if (end > codeEmojiList.size()) {
                end = codeEmojiList.size();
            }
            subEmojiList = new ArrayList<>();
            for (int j = start; j < end; j++) {
                subEmojiList.add(codeEmojiList.get(j));
            }
            //每一页都固定那么多数据，不足的话，就添加空数据
            if (isAddNull && subEmojiList.size() < pageSize) {
                for (int j = subEmojiList.size(); j < pageSize; j++) {
                    Emoji bean = new Emoji();
                    subEmojiList.add(bean);
                }
            }

            //每一页最后一个删除按钮
            if (isAddLast) {
                Emoji emoji = new Emoji();
                emoji.setValue("" + R.drawable.ic_del_emoji);
                subEmojiList.add(emoji);
            }

        } catch (Exception e) {

            // Any failure yields null, for example when a negative pageIndex makes get(j) throw.
            return null;
        }
        return subEmojiList;
    }

    /**
     * Both caches live on the singleton. A cache is rebuilt when its reference is null, has been
     * cleared by the garbage collector, or holds an empty collection.
     */
    private SoftReference<List<Emoji>> emojisRef;
    private SoftReference<HashMap<String, Integer>> dicEmojisRef;

    public List<Emoji> getEmojis() {
        if (emojisRef == null ||
                emojisRef.get() == null ||
                emojisRef.get().size() == 0) {
            // If loading fails, the reference wraps null, so this call returns null and the next
            // call reads the asset again.
            emojisRef = new SoftReference<>(getCodeEmojiBeans(LibApp.Companion.instance(), DEFAULT_EMOJI_FILE_NAME));
        }
        return emojisRef.get();
    }

    /**
     * Keys are emoji value strings, and values are drawable ids looked up by emoji code in the
     * app's package. getIdentifier gives 0 when no drawable has that name.
     */
    public HashMap<String, Integer> getEmojisMaps() {
        if (dicEmojisRef == null ||
                dicEmojisRef.get() == null ||
                dicEmojisRef.get().size() == 0) {
            List<Emoji> emojis = getEmojis();
            HashMap<String, Integer> emojisMaps = new HashMap<>();
            if (emojis != null && emojis.size() > 0) {
                for (Emoji emoji : emojis) {
                    int id = LibApp.Companion.instance().getResources().getIdentifier(
                            emoji.getCode(), "drawable", LibApp.Companion.instance().getPackageName());
                    emojisMaps.put(emoji.getValue(), id);
                }
            }
            // An empty map is still cached, but the emptiness check above forces a rebuild on
            // every call while it stays empty.
            dicEmojisRef = new SoftReference<>(emojisMaps);
        }
        return dicEmojisRef.get();
    }

    /**
     * Returns 0 both for unknown keys and for emojis whose drawable was not found.
     */
    public int getEmojiResId(String key) {
        Integer resId = getEmojisMaps().get(key);
        if (resId == null) {
            return 0;
        } else {
            return resId;
        }
    }

    /**
     * Replaces each occurrence of each map key with a 20sp image span aligned to the bottom. A
     * Spannable argument is changed in place and returned, and any other text is copied first.
     * Null or empty input gives an empty SpannableString.
     */
    public Spannable transferEmoji(Context context, CharSequence message) {
        //支持表情符号解析
        Spannable spannable;
        if (TextUtils.isEmpty(message)) {
            spannable = new SpannableString("");
        } else {
            spannable = (message instanceof Spannable) ? (Spannable) message : new SpannableString(message);

            try {

                HashMap<String, Integer> emojisMap = getEmojisMaps();
                Iterator it = emojisMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    int startIndex = 0;
                    while (spannable.toString().indexOf(key, startIndex) >= 0) {


                        startIndex = spannable.toString().indexOf(key, startIndex);

                        // Spans of type String over the matched range are removed before the image
                        // span is set on it.
                        String[] spans = spannable.getSpans(startIndex, startIndex + key.length(), String.class);
                        if (spans != null && spans.length > 0) {
                            for (String span : spans) {
                                spannable.removeSpan(span);
                            }
                        }

                        try
                        {
                            // A 0 id from the map makes getDrawable throw; the error is logged and
                            // scanning goes on with the next occurrence.
                            Drawable d = context.getResources().getDrawable(emojisMap.get(key));
                            int size = (int) ResourceUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_SP, 20f);
                            d.setBounds(0, 0, size, size);
                            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                            spannable.setSpan(span, startIndex, startIndex + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        catch (Exception e)
                        {
                            Log.e("sms", "Unable to find resource: " + emojisMap.get(key));

                        }

                        // Moving past the key's full length makes the inner loop advance, so it
                        // ends after the last match.
                        startIndex += key.length();
                    }
                }

            } catch (Exception e) {
                //表情符，不需要日志。
            }
        }
        return spannable;
    }

    /**
     * Deletes text just before delIndex and returns the result re-rendered through transferEmoji.
     * One character is removed normally, and two when the character at delIndex - 1 passes the
     * match checks below.
     */
    public Spannable delEmoji(Context context, String orgiText, int delIndex) {
        Spannable spannable;
        if (TextUtils.isEmpty(orgiText)) {
            spannable = new SpannableString("");
        } else {
            SpannableString text = new SpannableString(orgiText);
            String finaTxt = orgiText;
            try {
                if (delIndex > 0 || text.length() > 0) {

                    String delStr = "";
                    // For delIndex below 2, delStr stays empty and the single-character branch
                    // runs; delIndex 1 on "ab" gives "b".
                    if (delIndex >= 2)
                        delStr = text.toString().substring(delIndex - 1, delIndex);


                    if (!TextUtils.isEmpty(delStr)) {
                        Pattern pattern = Pattern.compile("");
                        Matcher matcher = pattern.matcher(delStr);
                        if (matcher.matches()) {
                            finaTxt = orgiText.substring(0, delIndex - 2) + orgiText.substring(delIndex);
                        } else {
                            Pattern pattern2 = Pattern.compile("");
                            Matcher matcher2 = pattern2.matcher(delStr);
                            if (matcher2.matches()) {
                                finaTxt = orgiText.substring(0, delIndex - 2) + orgiText.substring(delIndex);
                            } else {
                                finaTxt = orgiText.substring(0, delIndex - 1) + orgiText.substring(delIndex);
                            }
                        }
                    } else {
                        finaTxt = orgiText.substring(0, delIndex - 1) + orgiText.substring(delIndex);
                    }


                    return transferEmoji(context, finaTxt);
                } else {
                    return transferEmoji(context, orgiText);
                }
            } catch (Exception e) {
                // If a substring call throws, for example when delIndex 0 makes substring(0, -1)
                // fail, finaTxt still holds orgiText and the unchanged text is rendered.
                return transferEmoji(context, finaTxt);
            }
        }
        // Reached only for null or empty input.
        return spannable;
    }


    private EmojiUtil() {
    }

    /**
     * Same holder idiom as DelegateManager: instances() creates the singleton on its first call.
     */
    private static class Holder {
        private static final EmojiUtil instance = new EmojiUtil();
    }

    public static EmojiUtil instances() {
        return Holder.instance;
    }
}
