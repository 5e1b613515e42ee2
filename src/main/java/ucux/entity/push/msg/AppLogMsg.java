package ucux.entity.push.msg;

import java.util.Date;

/**
 * Body of the SetAppLogStatus push: ST turns the app log on or off, DT is when it turns itself
 * off.
 */
public class AppLogMsg {
    /**
     * ST defaults to false and DT to null when absent.
     */
    public boolean ST;
    public Date DT;

    public AppLogMsg() {
    }
}
