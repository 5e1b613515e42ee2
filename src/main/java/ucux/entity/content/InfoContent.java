/*
 * Info message content that allows a longer description than the base class and can carry images,
 * a video, attachments and a forwarded message. Attachments and the forwarded message arrive as
 * JSON strings and are parsed into typed contents through BaseContent.toRealContent only when
 * first requested, then cached. Setting new forwarded JSON clears that cache, but replacing the
 * attachment list does not.
 */
package ucux.entity.content;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import ucux.enums.ContentType;
import ucux.impl.IInfoPBContent;

public class InfoContent extends BaseContent implements IInfoPBContent {
	private static final long serialVersionUID = 5400355541294498361L;
	
	private List<ImageContent> imageList;
	
	public VideoContent getVideoContent() {
		return videoContent;
	}

	public void setVideoContent(VideoContent videoContent) {
		this.videoContent = videoContent;
	}

	private VideoContent videoContent;

	/**
	 * 附件列表，每项为内容的JSON字符串
	 */
	private List<String> attachList;

	/**
	 * Parsed form of attachList, filled by the first call to getAttachContent.
	 */
	private List<BaseContent> attachTList;

	private String forwordContentJson;
	
	private BaseContent forwordTContent;
	
	private long infoID;

	/**
	 * Sets the type to Info so that a new instance reports it before any Type is parsed.
	 */
	public InfoContent(){
		type = ContentType.Info;
	}

	/**
	 * Same cleanup as the base setter, but with a 500-character limit instead of 250.
	 */
	@Override
	@JSONField(name = "Desc")
	public void setDesc(String desc) {
		if (TextUtils.isEmpty(desc))
			this.desc = "";
		else {
			desc = desc.replaceAll("\r", "\n");
			if (desc.length() > 500)
				this.desc = desc.substring(0, 500);
			else
				this.desc = desc;
		}
	}

	@Override
	@JSONField(name = "ImageList")
	public List<ImageContent> getImageList() {
		return imageList;
	}

	@JSONField(name = "ImageList")
	public void setImageList(List<ImageContent> imageList) {
		this.imageList = imageList;
	}

	@JSONField(name = "AttachListJson")
	public List<String> getAttachList() {
		return attachList;
	}

	@JSONField(name = "AttachListJson")
	public void setAttachList(List<String> attachList) {
		this.attachList = attachList;
	}

	@JSONField(name = "ForwordContentJson")
	public String getForwordContentJson() {
		return forwordContentJson;
	}

	@JSONField(name = "ForwordContentJson")
	public void setForwordContentJson(String forwordContentJson) {
		this.forwordContentJson = forwordContentJson;
		// Clears the cached parse so that the next getForwordTContent call reads the new JSON.
		this.forwordTContent = null;
	}

	@JSONField(name = "InfoID")
	public long getInfoID() {
		return infoID;
	}

	@JSONField(name = "InfoID")
	public void setInfoID(long infoID) {
		this.infoID = infoID;
	}

	@Override
	@JSONField(serialize = false)
	public BaseContent getForwordTContent() {
		// Parses only when nothing is cached and the JSON is non-empty; a failed parse leaves
		// null, so it is tried again on each call.
		if (forwordTContent == null && !TextUtils.isEmpty(forwordContentJson))
			forwordTContent = toRealContent(forwordContentJson);
		return forwordTContent;
	}

	@Override
	@JSONField(serialize = false)
	public String getContent() {
		// Returns the raw field, which is null if setDesc was never called, unlike getDesc, which
		// returns an empty string.
		return this.desc;
	}

	@JSONField(serialize = false)
	@Override
	public List<BaseContent> getAttachContent() {
		try {
			// Null or empty attachList gives null. Once the list is built it is kept, even if
			// setAttachList later replaces the strings.
			if (attachTList == null && attachList != null
					&& attachList.size() > 0){
				attachTList = new ArrayList<>(attachList.size());
				for (String contentJson : attachList) {
					// A string that fails to parse comes back as null and is still added, so
					// positions stay aligned with attachList.
					BaseContent bc = toRealContent(contentJson);
					attachTList.add(bc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachTList;
	}

}
