package ucux.entity.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A parsed app-scheme call ("<schema>method?key=value&callback=fn"), built by WebViewJsBL.
 * Parameter names are matched ignoring case ("TYPE" finds "type").
 */
public class WebViewJsBridge {
    public String Url;
    public String Method;
    public String CallBack;
    public String CallBackJsonValue;
    /**
     * Keys are always stored in lower case; only addParams fills this map.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public WebViewJsBridge(String url) {
        this.Url = url;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String method) {
        Method = method;
    }

    public void setCallBack(String callBack) {
        CallBack = callBack;
    }

    public void setCallBackJsonValue(String callBackJsonValue) {
        CallBackJsonValue = callBackJsonValue;
    }

    public void addParams(String key, String value) {
        // A repeated name overwrites the earlier value, so "Type=1&type=2" leaves 2. A null key
        // throws.
        params.put(key.toLowerCase(), value);
    }

    /**
     * Null when the parameter is absent.
     */
    public String getParams(String key) {
        // The key is lowercased here too. A null key throws before the lookup.
        return params.get(key.toLowerCase());
    }

    /**
     * 0 when the parameter is absent or not a number.
     */
    public long getParamsLong(String key) {
        try {
            // Surrounding spaces are allowed, so " 12 " gives 12. "12abc", an absent parameter and
            // values out of range all give 0.
            return Long.parseLong(getParams(key).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 0 when the parameter is absent or not a number.
     */
    public int getParamsInt(String key) {
        try {
            // Values beyond int range also give 0; for example, "3000000000" returns 0.
            return Integer.parseInt(getParams(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
