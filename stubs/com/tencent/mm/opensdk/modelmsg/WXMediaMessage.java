/*
 * Stand-in for the WeChat Open SDK (WeChat is a sign-in, share and pay service that works only by
 * talking to an installed WeChat app, and none runs here). Called members only.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public String mediaTagName;
    public String messageExt;
    public byte[] thumbData;
    public Object mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
