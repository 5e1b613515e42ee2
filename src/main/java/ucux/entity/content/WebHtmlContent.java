package ucux.entity.content;

import ucux.enums.ContentType;

/**
 * Html message; only the BaseContent fields are read by the app.
 */
public class WebHtmlContent extends BaseContent {
    public WebHtmlContent() {
        // Differs from BaseContent only by its type; it has no fields of its own.
        type = ContentType.WebHtml;
    }
}
