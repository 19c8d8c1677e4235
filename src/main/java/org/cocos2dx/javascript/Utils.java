package org.cocos2dx.javascript;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具方法
 */
public class Utils {

    /**
     * Parses "k=v;k2=v2;" into a map; a pair without a value, such as "transaction=;", maps to "".
     */
    public static Map<String, String> getPropertyMap(String str) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : str.split(";")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }

    public static boolean isStrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Returns the bitmap as PNG bytes, recycling the bitmap when needRecycle is true.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
