/*
 * Stand-in for the WeChat Open SDK (WeChat is a sign-in, share and pay service that works only by
 * talking to an installed WeChat app, and none runs here). Called members only.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject {
    public byte[] imageData;

    /** Keeps the image's PNG bytes at once, so the caller may recycle the bitmap. */
    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        imageData = output.toByteArray();
    }
}
