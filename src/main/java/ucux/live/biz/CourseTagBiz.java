package ucux.live.biz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ucux.live.activity.coursetag.CourseTagItemData;
import ucux.live.bean.CourseTag;
import ucux.live.bean.impl.ICourseTag;

/**
 * Course tag rules: top-level tags (PTagID 0) form the menu and the groups; their children are the
 * categories. Everything is ordered by SNO.
 */
public class CourseTagBiz {

    /**
     * Compares SNO directly instead of subtracting, so extreme values cannot overflow into the
     * wrong sign.
     */
    static final Comparator<CourseTag> SNO_ASC = new Comparator<CourseTag>() {
        @Override
        public int compare(CourseTag lhs, CourseTag rhs) {
            return lhs.SNO < rhs.SNO ? -1 : (lhs.SNO == rhs.SNO ? 0 : 1);
        }
    };

    public static CourseTag toCourseTag(ICourseTag data) {
        // Returns the same instance, not a copy, so changes to the result reach the argument.
        if (data instanceof CourseTag)
            return (CourseTag) data;

        // Only the id, name and pic are copied; PTagID and SNO keep their unset values.
        CourseTag tag = new CourseTag();
        tag.TagID = data.getTagID();
        tag.Name = data.getTagName();
        tag.Pic = data.getTagPic();
        return tag;
    }

    /**
     * The home page tabs: the top-level tags by SNO.
     */
    public static List<CourseTag> filterCourseTagForMenu(List<CourseTag> tags) {
        List<CourseTag> menus = new ArrayList<>();
        // A null list gives an empty, modifiable list, never null.
        if (tags == null)
            return menus;
        for (CourseTag tag : tags) {
            if (tag.PTagID == 0)
                menus.add(tag);
        }
        // Collections.sort is stable, so tags with equal SNO keep the server order.
        Collections.sort(menus, SNO_ASC);
        return menus;
    }

    /**
     * Groups the tags under their parent, children by SNO; parents without children are left out.
     * The groups keep the server order (the tag screen sorts them by parent SNO).
     */
    public static List<CourseTagItemData> groupAndSortCourseTagList(List<CourseTag> tags) {
        List<CourseTagItemData> groups = new ArrayList<>();
        if (tags == null)
            return groups;

        // LinkedHashMap keeps parents in input order, and that becomes the group order. A repeated
        // TagID replaces the earlier group but keeps its position.
        Map<Long, CourseTagItemData> parents = new LinkedHashMap<>();
        for (CourseTag tag : tags) {
            if (tag.PTagID == 0) {
                CourseTagItemData item = new CourseTagItemData();
                item.parent = tag;
                item.children = new ArrayList<>();
                parents.put(tag.TagID, item);
            }
        }
        // A second pass, so a child listed before its parent still finds it.
        for (CourseTag tag : tags) {
            if (tag.PTagID != 0) {
                CourseTagItemData item = parents.get(tag.PTagID);
                // Children whose parent is missing or is not top-level are dropped, so
                // grandchildren never appear.
                if (item != null)
                    item.children.add(tag);
            }
        }
        for (CourseTagItemData item : parents.values()) {
            if (!item.children.isEmpty()) {
                Collections.sort(item.children, SNO_ASC);
                groups.add(item);
            }
        }
        return groups;
    }

    /**
     * As groupAndSortCourseTagList, with the groups also ordered by parent SNO.
     */
    public static List<CourseTagItemData> groupAndSortCourseTagListForCategory(List<CourseTag> tags) {
        // Sorts the returned list in place. The sort is stable, so parents with equal SNO keep
        // server order.
        List<CourseTagItemData> groups = groupAndSortCourseTagList(tags);
        Collections.sort(groups, new Comparator<CourseTagItemData>() {
            @Override
            public int compare(CourseTagItemData lhs, CourseTagItemData rhs) {
                return SNO_ASC.compare(lhs.parent, rhs.parent);
            }
        });
        return groups;
    }
}
