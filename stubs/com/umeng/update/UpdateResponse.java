/*
 * Plain stand-in for com.umeng.update.UpdateResponse (Umeng's update service), which is not rebuilt.
 */
package com.umeng.update;

public class UpdateResponse {

    public String version;
}
