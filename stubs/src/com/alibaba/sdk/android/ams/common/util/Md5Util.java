// Stand-in for the Alibaba push SDK's Md5Util (not served by the registry): MD5 through
// java.security.MessageDigest.
package com.alibaba.sdk.android.ams.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final Md5Util INSTANCE = new Md5Util();

    public static Md5Util getInstance() {
        return INSTANCE;
    }

    /**
     * The MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public String md5_32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
