package ucux.frame.bean;

/**
 * One uploaded log file in AppLog.Files: its URL on the server and which log it is (e.g. "推送日志").
 * Fields keep their capitalised names so they line up with the serialized log payload.
 */
public class AppLogFile {
    public String Url;

    public String Desc;

    public AppLogFile() {
    }

    /**
     * url becomes Url and desc becomes Desc. Neither is checked for null.
     */
    public AppLogFile(String url, String desc) {
        this.Url = url;
        this.Desc = desc;
    }
}
