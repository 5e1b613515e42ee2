/*
 * Plain text content whose constructor marks its type as Text.
 */
package ucux.entity.content;

import ucux.enums.ContentType;

public class TextContent extends BaseContent{

    public TextContent(){
        type = ContentType.Text;
    }
}
