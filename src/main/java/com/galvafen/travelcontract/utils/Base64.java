package com.galvafen.travelcontract.utils;

/**
 * Base64 text for the objects SpUtil stores in preferences.
 */
public class Base64 {
    public static byte[] encode(byte[] data) {
        // NO_WRAP keeps the text on one line. decode with DEFAULT reads it back as well.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
