package ucux.live.bean.temp;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * GetSectionPlayCnt reply: viewers of a live section and the seconds until the next poll.
 */
public class CourseSectionPlayCnt {
    public int PlayCnt;
    public int Interval;

    /**
     * Derived text, kept out of the JSON both ways; PlayCnt 12 gives 观看人数12.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getLiveCntInfo() {
        return String.format("观看人数%d", PlayCnt);
    }
}
