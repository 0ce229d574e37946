/*
 * Turns a plain request value into the Base64 text of its AES ciphertext, computed from the
 * value's UTF-8 bytes; a fresh Cipher is created on each call.
 */
package net.telvonix.mobileZhhx.util.HttpUtils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/ECB/PKCS5Padding，密钥为应用常量，结果为不换行的 Base64。
 * 服务器用同一密钥和方式解密。
 */
public class SafeUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "LiemsMobile@2026".getBytes(UTF_8);

    public static String Base64StrAesEncrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null value, surfaces as an unchecked RuntimeException, so
            // callers need no try block.
            throw new RuntimeException("AES encrypt failed", e);
        }
    }
}
