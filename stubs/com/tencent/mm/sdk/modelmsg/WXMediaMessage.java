/*
 * Plain stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage (WeChat SDK): a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    public String title;
    public String description;
    public WXWebpageObject mediaObject;
    public Bitmap thumb;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * The Bitmap is kept as it is here, while the WeChat SDK compresses it into thumbData bytes.
     */
    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }
}
