/*
 * Mutable record of one download's settings, filled through Builder. Unset fields keep Java
 * defaults (null, 0, false), so a task built without type() has type 0.
 */
package ucux.app.v4.mgr.download.expose;

import java.io.Serializable;

/**
 * One download for DownloadService: type 0 plain HTTP, 1 Aliyun OSS (file cabinet).
 */
public class TaskParams implements Serializable {
    public String remoteUrl;
    public String localUrl;
    public int type;
    public boolean isShowNotify;
    public boolean isAutoOpen;
    public String fileDisplayName;

    public static class Builder {
        /**
         * build returns this same instance, not a copy, so calls on the Builder after build still
         * change the params already returned.
         */
        private final TaskParams params = new TaskParams();

        public Builder remoteUrl(String remoteUrl) {
            params.remoteUrl = remoteUrl;
            return this;
        }

        public Builder localUrl(String localUrl) {
            params.localUrl = localUrl;
            return this;
        }

        public Builder type(int type) {
            params.type = type;
            return this;
        }

        public Builder showNotify(boolean showNotify) {
            params.isShowNotify = showNotify;
            return this;
        }

        public Builder autoOpen(boolean autoOpen) {
            params.isAutoOpen = autoOpen;
            return this;
        }

        public Builder fileDisplayName(String fileDisplayName) {
            params.fileDisplayName = fileDisplayName;
            return this;
        }

        public TaskParams build() {
            return params;
        }
    }
}
