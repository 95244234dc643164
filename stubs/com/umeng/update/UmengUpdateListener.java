/*
 * Plain stand-in for com.umeng.update.UmengUpdateListener (Umeng's update service), which is not
 * rebuilt.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
