/*
 * Plain stand-in for com.tencent.mm.sdk.modelmsg.WXWebpageObject (WeChat SDK): a shared web page.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
