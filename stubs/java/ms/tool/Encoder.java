// Stand-in for the unserved ms.tool library's Encoder: MD5 hashing; the app's ucux.frame.manager.Encoder extends it.
package ms.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encoder {

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
    public static String toMD5String(String content) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(32);
        for (byte b : digest)
            hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
