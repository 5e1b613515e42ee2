/*
 * Provides UTF-8 URL encoding and decoding as static helpers on top of ms.tool.Encoder. If UTF-8
 * encoding throws UnsupportedEncodingException, encoding falls back to the platform default
 * charset; decoding has no such fallback.
 */
package ucux.frame.manager

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

class Encoder : ms.tool.Encoder(){
    companion object {
        fun urlEncode(content: String): String {
            try
            {
                return URLEncoder.encode(content, "utf-8");
            }
            catch (e: UnsupportedEncodingException)
            {
                e.printStackTrace()
                return URLEncoder.encode(content);
            }
        }
        fun urlDecode(content:String):String
        {
            return URLDecoder.decode(content, "utf-8");
        }
    }
}
