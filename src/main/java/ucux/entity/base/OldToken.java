package ucux.entity.base;

/**
 * Credentials kept by the old app version in files/UserAccessToken.xml (JSON), imported once by
 * GuideActivity.
 */
public class OldToken {
    public String UserCode;
    public String Password;

    /**
     * Empty constructor for parsing the stored JSON.
     */
    public OldToken() {
    }
}
