/*
 * Holds an image message for fastjson: each private field is read and written only through a
 * getter and setter pair whose @JSONField name gives the JSON key, and the constructor marks the
 * content as ContentType.Image.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

/**
 * Image message; ThumbImg is the thumbnail url and LUrl the large image url. LocalPath and
 * SchemaPath hold a local picture that is not uploaded yet.
 */
public class ImageContent extends BaseContent {
    private String lUrl;
    private String localPath;
    private String schemaPath;
    /**
     * Width and height are plain ints, so they stay 0 when the JSON has no Width or Height key.
     */
    private int width;
    private int height;

    public ImageContent() {
        type = ContentType.Image;
    }

    /**
     * The getter and setter carry the same name so that writing and parsing use one key; renaming
     * only one side would split them.
     */
    @JSONField(name = "LUrl")
    public String getLUrl() {
        return lUrl;
    }

    @JSONField(name = "LUrl")
    public void setLUrl(String lUrl) {
        this.lUrl = lUrl;
    }

    @JSONField(name = "LocalPath")
    public String getLocalPath() {
        return localPath;
    }

    @JSONField(name = "LocalPath")
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @JSONField(name = "SchemaPath")
    public String getSchemaPath() {
        return schemaPath;
    }

    @JSONField(name = "SchemaPath")
    public void setSchemaPath(String schemaPath) {
        this.schemaPath = schemaPath;
    }

    @JSONField(name = "Width")
    public int getWidth() {
        return width;
    }

    @JSONField(name = "Width")
    public void setWidth(int width) {
        this.width = width;
    }

    @JSONField(name = "Height")
    public int getHeight() {
        return height;
    }

    @JSONField(name = "Height")
    public void setHeight(int height) {
        this.height = height;
    }
}
