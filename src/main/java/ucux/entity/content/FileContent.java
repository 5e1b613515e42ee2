package ucux.entity.content;

import ucux.enums.ContentType;

/**
 * File message or attachment; the public fields are the JSON keys.
 */
public class FileContent extends BaseContent {
    /**
     * These field names are the JSON keys; renaming one breaks parsing.
     */
    public long FID;
    public long FileSize;
    public String FileUrl;
    /**
     * Local path of the downloaded file; empty while not downloaded.
     */
    public String LocalFileUrl;
    public String secret;

    public FileContent() {
        type = ContentType.File;
    }
}
