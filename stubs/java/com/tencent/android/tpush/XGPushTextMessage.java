// Stand-in for the unserved Tencent XG push SDK's XGPushTextMessage: a pushed text message with a title and content.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private String title;
    private String content;

    XGPushTextMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
