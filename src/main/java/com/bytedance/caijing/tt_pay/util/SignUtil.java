/*
 * Computes request signatures. The map passed in is copied, not changed, so callers must leave any
 * existing sign entry out themselves.
 */
package com.bytedance.caijing.tt_pay.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {
    /**
     * MD5 signature: every entry as key=value, keys ascending, joined by &amp;, the secret appended
     * right after the last pair, then the lowercase hex MD5 of those UTF-8 bytes.
     */
    public static String sign(Map<String, Object> params, String secret) {
        StringBuilder content = new StringBuilder();
        // Sorting by key makes the result independent of the caller's map order: {b=2, a=1} and
        // {a=1, b=2} sign the same.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (content.length() > 0) {
                content.append("&");
            }
            // An empty value still adds key=, and null adds the text null.
            content.append(entry.getKey()).append("=").append(entry.getValue());
        }
        content.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Negative bytes also print as two digits, so -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
