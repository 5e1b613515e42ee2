/*
 * Category tag from GetTags, exposed as ICourseTag: its id and name come from the inherited
 * CourseCtgTag fields, and its picture from Pic.
 */
package ucux.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.live.bean.impl.ICourseTag;
import ucux.live.bean.temp.CourseCtgTag;

/**
 * A course category from GetTags. PTagID 0 marks a top-level (parent) tag; SNO orders tags.
 */
public class CourseTag extends CourseCtgTag implements ICourseTag {
    /**
     * Zero makes a top-level tag; any other value puts the tag under the tag whose TagID matches
     * it.
     */
    public long PTagID;
    public String Pic;
    public int SNO;

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getTagID() {
        return TagID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTagName() {
        return Name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTagPic() {
        return Pic;
    }
}
