/*
 * Both getMD5 overloads feed bytes into MessageDigest and share one hex encoder that renders the
 * 16-byte digest as 32 lowercase hex characters; a failure caught inside gives null.
 */
package com.sohu.suishenkan.wuhan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Builder {

    static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String getMD5(File file) {
        FileInputStream fis = null;
        String md5Str;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // Streams the file in 2048-byte chunks, so a large file is never loaded whole; a
            // missing file throws, is caught below and yields null.
            byte[] buffer = new byte[2048];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }

            byte[] b = md.digest();
            md5Str = byteToHexString(b);
        } catch (Exception ex) {
            md5Str = null;
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5Str;
    }

    public static String getMD5(String content) {
        String md5Str = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes by that
            // encoding; a null content throws here without being caught.
            digest.update(content.getBytes());
            md5Str = byteToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    private static String byteToHexString(byte[] tmp) {
        String s;
        char str[] = new char[16 * 2];
        int k = 0;
        // The count is fixed at 16 because an MD5 digest is 16 bytes; byte 0xA7 gives 'a' from its
        // high nibble and '7' from its low one.
        for (int i = 0; i < 16; i++) {
            byte byte0 = tmp[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        s = new String(str);
        return s;
    }
}
