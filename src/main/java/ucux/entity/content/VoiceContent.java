/*
 * Voice message content with capitalized JSON keys for its file path, file name, length and remote
 * path. It inherits setDesc, so the 250-character limit still applies, but it overrides getDesc to
 * give a placeholder label when the description is empty.
 */
package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

public class VoiceContent extends BaseContent{
    private String filePath;
    /**
     * The length is kept as text, not as a number.
     */
    private String length;
    private String fileName;
    private String netFilePath;

    public VoiceContent(){
        type = ContentType.Voice;
    }

    @JSONField(name = "NetFilePath")
    public String getNetFilePath() {
        return netFilePath;
    }

    @JSONField(name = "NetFilePath")
    public void setNetFilePath(String netFilePath) {
        this.netFilePath = netFilePath;
    }

    @Override
    @JSONField(name = "Desc")
    public String getDesc() {
        // A null or empty desc gives "[语音]", and " hi " gives "hi"; a description of only spaces
        // is not empty, so it trims to an empty string rather than the label.
        return TextUtils.isEmpty(desc) ? "[语音]" : desc.trim();
    }

    @JSONField(name = "FilePath")
    public String getFilePath() {
        return filePath;
    }

    @JSONField(name = "FilePath")
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @JSONField(name = "FileName")
    public String getFileName() {
        return fileName;
    }

    @JSONField(name = "FileName")
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @JSONField(name = "Length")
    public String getLength() {
        return length;
    }

    @JSONField(name = "Length")
    public void setLength(String length) {
        this.length = length;
    }
}
