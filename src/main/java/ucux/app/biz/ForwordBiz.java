/*
 * Builds the payloads used when content is forwarded or shared. Group business cards are turned
 * into VCardContent and handed to PBIntentUtl with the card's own URL. getUXForwardInfoContent
 * maps any BaseContent onto an InfoContent by switching on its content type. Chat forwarding
 * passes the content through unchanged, and SMS text is the description, with the URL added for
 * web pages.
 */
package ucux.app.biz;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.MultiWebPageContent;
import ucux.entity.content.SingleWebPageContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.VideoContent;
import ucux.entity.content.WebPageContent;
import ucux.entity.relation.contact.Groups;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.uri.VCardBiz;
import ucux.lib.config.AppConfig;
import ucux.lib.util.JsonUtil;

public class ForwordBiz {

    /**
     * Builds a card from the chat group session and shares it to the target, using the card's URL
     * as the shared link.
     */
    public static void forwordPMGroupVcard(Context ctx, PMSessionResult groups, ShareConfig.ShareType targetType) {
        VCardContent mCardContent = VCardBiz.getPMGroupVCard(groups);
        PBIntentUtl.shareContent(ctx, mCardContent, targetType, mCardContent.getUrl());
    }

    public static void forwordGroupVcard(Context ctx, Groups groups, ShareConfig.ShareType targetType) {
        VCardContent mCardContent = VCardBiz.getGroupVCard(groups);
        PBIntentUtl.shareContent(ctx, mCardContent, targetType, mCardContent.getUrl());
    }

    /**
     * The title is the app name followed by the postcard word; the card argument does not affect
     * it.
     */
    public static String getForwordTitle(VCardContent card) {
        return AppConfig.APP_NAME + "明信片";
    }

    public static String getForwordDesc(VCardContent card) {
        return card.getDesc();
    }

    /**
     * Starts from an empty InfoContent and fills only the fields that fit the source type. When
     * inforward is true, the description, thumbnail and title of web-page sources are also copied.
     * Each case casts to the class that matches the type, so a mismatched pair would throw
     * ClassCastException.
     */
    public static InfoContent getUXForwardInfoContent(BaseContent infodate, boolean inforward) {
        InfoContent tempInfoContent = new InfoContent();
        switch (infodate.getType()) {
            case Info://转发信息
                // The source object itself is used, not a copy, so setting the title below changes
                // the caller's object.
                tempInfoContent = (InfoContent) infodate;
                break;
            case InfoCmt://回复后转发
                InfoCmtContent infoCmt = (InfoCmtContent) infodate;
                tempInfoContent.setImageList(infoCmt.getImageList());
                // A null or empty comment description becomes "".
                tempInfoContent.setDesc(TextUtils.isEmpty(infoCmt.getDesc()) == true ? "" : infoCmt.getDesc());
                break;
            case Image://图片转发
                List<ImageContent> itList = new ArrayList<>();
                itList.add((ImageContent) infodate);
                tempInfoContent.setImageList(itList);
                break;
            case MultiWebpage://多图文转发
                MultiWebPageContent multiWebPage = (MultiWebPageContent) infodate;
                // The multi-item page is converted to a single WebPageContent and stored as JSON
                // in the forward field.
                tempInfoContent.setForwordContentJson(JsonUtil.toJson(multiWebPage.ToWebPageContent()));
                if (inforward) {
                    MultiWebPageContent multiWebPageContent = (MultiWebPageContent) infodate;
                    tempInfoContent.setDesc(multiWebPageContent.getDesc() == null ? "" : multiWebPageContent.getDesc());
                }
                break;
            case SingleWebPage://单图文转发
                tempInfoContent.setForwordContentJson(JsonUtil.toJson(((SingleWebPageContent) infodate).toWebPageContent()));
                if (inforward) {
                    SingleWebPageContent singleWebPageContent = (SingleWebPageContent) infodate;
                    tempInfoContent.setDesc(singleWebPageContent.getDesc() == null ? "" : singleWebPageContent.getDesc());
                    // A non-empty thumbnail becomes a one-element image list with only thumbImg
                    // set.
                    if (!TextUtils.isEmpty(singleWebPageContent.getThumbImg())) {
                        tempInfoContent.setImageList(new ArrayList<ImageContent>());
                        ImageContent content = new ImageContent();
                        content.setThumbImg(singleWebPageContent.getThumbImg());
                        tempInfoContent.getImageList().add(content);
                    }
                }
                break;
            case Webpage://链接转发
                // A plain web page needs no conversion and is serialized as is.
                tempInfoContent.setForwordContentJson(JsonUtil.toJson(infodate));
                if (inforward) {
                    WebPageContent singleWebPageContent = (WebPageContent) infodate;
                    tempInfoContent.setDesc(singleWebPageContent.getDesc() == null ? "" : singleWebPageContent.getDesc());
                    if (!TextUtils.isEmpty(singleWebPageContent.getThumbImg())) {
                        tempInfoContent.setImageList(new ArrayList<ImageContent>());
                        ImageContent content = new ImageContent();
                        content.setThumbImg(singleWebPageContent.getThumbImg());
                        tempInfoContent.getImageList().add(content);
                    }
                }
                break;
            case VCard://明信片转发
                tempInfoContent.setForwordContentJson(JsonUtil.toJson(infodate));
                break;
            case File://文件转发
                // The file content is serialized into a single JSON string inside the attachment
                // list.
                ArrayList<String> attachList = new ArrayList<>();
                attachList.add(JsonUtil.toJson(infodate));
                tempInfoContent.setAttachList(attachList);
                break;
            case Video://视频转发
                // If an item typed Video is not a VideoContent, no video is set.
                if (infodate instanceof VideoContent) {
                    tempInfoContent.setVideoContent((VideoContent) infodate);
                }
                break;
            default:
                // Any other type carries over only its description, with null becoming "".
                tempInfoContent.setDesc(infodate.getDesc() == null ? "" : infodate.getDesc());
                break;
        }
        // Runs after the switch for every type, including the Info case, which returns the source
        // object.
        if(inforward) {
            tempInfoContent.setTitle(infodate.getTitle() == null ? "" : infodate.getTitle());
        }
        return tempInfoContent;
    }

    /**
     * Chat forwarding uses the content unchanged.
     */
    public static BaseContent getUXForwardPMContent(BaseContent infoDate) {
        return infoDate;
    }

    /**
     * For a web page with description "News" and URL "u" this returns "News u"; other content
     * returns just the description.
     */
    public static String GetUXForwardSMS(BaseContent content) {
        if (content instanceof WebPageContent) {
            return content.getDesc() + " " + ((WebPageContent) content).getUrl();
        } else {
            return content.getDesc();
        }
    }
}
