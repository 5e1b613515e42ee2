/*
 * Card message content whose public fields map to JSON by their own names. The FontColor code
 * chooses color resources for the type text and the description text. The large avatar URL is
 * derived from thumbImg on first request and then cached.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.res.R;

public class CardContent extends BaseContent {
    public final static transient int CARD_TYPE_SAFE = 1;
    public final static transient int CARD_TYPE_HEALTH = 2;
    public long Mid;
    public String Url;
    public String Name;
    public String CheckTime;
    public String ClassName;
    public String CheckType;
    public int CardType;
    public int FontColor;

    @JSONField(serialize = false)
    public int getTypeTextColor(){
        // FontColor 1 gives green, 2 red and 3 orange; any other value gives black.
        return FontColor == 1 ? R.color.safe_green_text :
                    FontColor == 2 ? R.color.safe_red_text :
                        FontColor == 3 ? R.color.safe_orange_text : R.color.black_text;
    }

    @JSONField(serialize = false)
    public int getDescTextColor(){
        // Unlike the type text color, a FontColor of 1 gives black here, because only 2 and 3 map
        // to colors.
        return FontColor == 2? R.color.safe_red_text :
                    FontColor == 3 ? R.color.safe_orange_text : R.color.black_text;
    }


    @JSONField(serialize = false)
    private String largeAvatar = null;
    @JSONField(serialize = false)
    public String getLargeAvatarImageUrl(){
        // Cached after the first call, so later changes to thumbImg are not reflected; a null
        // result is computed again on the next call.
        if(largeAvatar == null) {
            largeAvatar = ContentUtil.getLargeImageUrl(thumbImg);
        }
        return largeAvatar;
    }
}
