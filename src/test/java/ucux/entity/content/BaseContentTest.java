/*
 * Writes an ImageContent with JsonUtil, checks that the JSON carries its type number, and reads it
 * back through BaseContent.toRealContent. It also checks that type 9 gives a FileContent, type 0 a
 * plain BaseContent of type Unknow, and both type 99 and text that is not JSON give null.
 */
package ucux.entity.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ucux.enums.ContentType;
import ucux.lib.util.JsonUtil;

/** Message and notice contents travel as JSON and are read back by their type number. */
public class BaseContentTest {

    @Test
    public void toRealContent_picksTheClassByTheTypeNumber_andKeepsTheFields() {
        ImageContent image = new ImageContent();
        // This title has 43 characters, and the copy read back holds only the first 40.
        image.setTitle("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来");
        image.setLUrl("http://127.0.0.1/i/big.jpg");
        image.setWidth(640);
        String json = JsonUtil.toJson(image);
        assertTrue(json, json.contains("\"Type\":" + ContentType.Image.getValue()));

        BaseContent read = BaseContent.toRealContent(json);
        assertTrue(read instanceof ImageContent);
        assertEquals(40, read.getTitle().length());
        assertEquals("http://127.0.0.1/i/big.jpg", ((ImageContent) read).getLUrl());
        assertEquals(640, ((ImageContent) read).getWidth());

        assertTrue(BaseContent.toRealContent("{\"Type\":9,\"Desc\":\"a.doc\"}") instanceof FileContent);
        // Type 0 yields the base class itself rather than a subclass.
        BaseContent unknown = BaseContent.toRealContent("{\"Type\":0,\"Desc\":\"x\"}");
        assertEquals(BaseContent.class, unknown.getClass());
        assertEquals(ContentType.Unknow, unknown.getType());
        // An unmatched type number and unparsable text both give null, not an exception.
        assertNull(BaseContent.toRealContent("{\"Type\":99}"));
        assertNull(BaseContent.toRealContent("not json"));
    }
}
