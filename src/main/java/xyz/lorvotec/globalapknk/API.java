/*
 * Encodes text as UTF-8, then as Base64 on one line with no line breaks.
 */
package xyz.lorvotec.globalapknk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class API {

    public static String toBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

}
