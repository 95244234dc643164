/*
 * Callbacks for a photo crop's outcome, plus the activity and crop settings it uses.
 */
package com.ixvotec.carbrother.utils;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
     void onPhotoCropped(Uri uri);
     void onCropCancel();
    void onCropFailed(String message);
    Activity getContext();
    CropParams getCropParams();
}
