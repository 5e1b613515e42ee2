/*
 * Public-field holder of session and app values (tokens, user id and code, app names, device type,
 * versions, environment), with no behaviour.
 */
package ucux.entity.base;

public class WebViewParams {
    public String Token ;
    public String UserID ;
    public String UserCode ;
    public String AppName ;
    public byte DevType ;
    public String CurAppVer ;
    public String AccessToken ;
    public String AppEName ;
    public String AppEnv ;
}
