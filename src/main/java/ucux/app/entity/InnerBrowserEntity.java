/*
 * Holds what the in-app browser needs to open a page and travels between screens as a Parcelable.
 * It is built from a bare URL or from a WebPageContent, in which case that content's URL becomes
 * the home URL. The two scripts are set afterwards. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them.
 */
package ucux.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import ucux.entity.content.WebPageContent;

/**
 * What the in-app browser (InnerBrowser) opens: the home url, the page content to share, and
 * scripts to run before and after the page loads.
 */
public class InnerBrowserEntity implements Parcelable {
    private String homeUrl;
    private WebPageContent webPageContent;
    private String jsLoadBefore;
    private String jsLoadAfter;

    public InnerBrowserEntity(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * Takes the home URL from the content; null content leaves homeUrl null as well.
     */
    public InnerBrowserEntity(WebPageContent webPageContent) {
        this.webPageContent = webPageContent;
        if (webPageContent != null) this.homeUrl = webPageContent.getUrl();
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public WebPageContent getWebPageContent() {
        return webPageContent;
    }

    public void setWebPageContent(WebPageContent webPageContent) {
        this.webPageContent = webPageContent;
    }

    public String getJsLoadBefore() {
        return jsLoadBefore;
    }

    public void setJsLoadBefore(String jsLoadBefore) {
        this.jsLoadBefore = jsLoadBefore;
    }

    public String getJsLoadAfter() {
        return jsLoadAfter;
    }

    public void setJsLoadAfter(String jsLoadAfter) {
        this.jsLoadAfter = jsLoadAfter;
    }

    /**
     * The read order must match writeToParcel: homeUrl, webPageContent, jsLoadBefore, then
     * jsLoadAfter. A mismatch would put values in the wrong fields.
     */
    protected InnerBrowserEntity(Parcel in) {
        homeUrl = in.readString();
        webPageContent = (WebPageContent) in.readSerializable();
        jsLoadBefore = in.readString();
        jsLoadAfter = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(homeUrl);
        // The page content goes in as a Serializable, so whatever object is held must actually be
        // Serializable at runtime when the parcel is written.
        dest.writeSerializable(webPageContent);
        dest.writeString(jsLoadBefore);
        dest.writeString(jsLoadAfter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Creator rebuilds an instance through the parcel constructor.
     */
    public static final Creator<InnerBrowserEntity> CREATOR = new Creator<InnerBrowserEntity>() {
        @Override
        public InnerBrowserEntity createFromParcel(Parcel in) {
            return new InnerBrowserEntity(in);
        }

        @Override
        public InnerBrowserEntity[] newArray(int size) {
            return new InnerBrowserEntity[size];
        }
    };
}
