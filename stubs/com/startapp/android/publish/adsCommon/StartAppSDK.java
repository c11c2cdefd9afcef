// Stand-in for the StartApp ad SDK, an ad service that can't be had here: it only lets the app's
// calls run, and sets nothing up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
