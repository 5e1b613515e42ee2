/*
 * Video message content. It holds the file ID, local and remote paths for the video and its
 * thumbnail, two secret strings and two length values, all of them strings except fid. Apart from
 * FID, its JSON keys are the camelCase property names, unlike the capitalized keys of the base
 * class. The constructor sets the type to Video so that a new instance reports the right type
 * before any JSON is read.
 */
package ucux.entity.content;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.enums.ContentType;

public class VideoContent extends BaseContent {
	@JSONField(name = "FID")
    private long fid;

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public VideoContent(){
		type = ContentType.Video;
	}

	/**
	 * These fields stay null until set; none is filled in by the constructor.
	 */
	private String fileName;

	/**
	 * The length is kept as text, not as a number, and is separate from videoFileLength.
	 */
	private String length;

	private String localThumb;

	private String localUrl;

	private String remoteUrl;

	private String secret;

	private String thumbnailSecret;

	private String thumbnailUrl;

	private String videoFileLength;

	/**
	 * The annotation pins the JSON key, so renaming this method does not change the key it reads
	 * or writes.
	 */
	@JSONField(name = "fileName")
	public String getFileName() {
        return fileName;
    }

	@JSONField(name = "fileName")
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

	@JSONField(name = "length")
    public String getLength() {
        return length;
    }

	@JSONField(name = "length")
    public void setLength(String length) {
        this.length = length;
    }

	@JSONField(name = "localThumb")
	public String getLocalThumb() {
        return localThumb;
    }

	@JSONField(name = "localThumb")
    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

	@JSONField(name = "localUrl")
    public String getLocalUrl() {
        return localUrl;
    }

	@JSONField(name = "localUrl")
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

	@JSONField(name = "remoteUrl")
    public String getRemoteUrl() {
        return remoteUrl;
    }

	@JSONField(name = "remoteUrl")
    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

	@JSONField(name = "secret")
    public String getSecret() {
        return secret;
    }

	@JSONField(name = "secret")
    public void setSecret(String secret) {
        this.secret = secret;
    }

	@JSONField(name = "thumbnailSecret")
    public String getThumbnailSecret() {
        return thumbnailSecret;
    }

	@JSONField(name = "thumbnailSecret")
    public void setThumbnailSecret(String thumbnailSecret) {
        this.thumbnailSecret = thumbnailSecret;
    }

	@JSONField(name = "thumbnailUrl")
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

	@JSONField(name = "thumbnailUrl")
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

	/**
	 * The key is fixed as videoFileLength, apart from the length key.
	 */
	@JSONField(name = "videoFileLength")
	public String getVideoFileLength() {
	  return videoFileLength;
    }

	@JSONField(name = "videoFileLength")
    public void setVideoFileLength(String videoFileLength) {
        this.videoFileLength = videoFileLength;
    }
}
