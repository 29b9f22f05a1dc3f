/*
 * Stand-in for the AppsFlyer analytics SDK, which no registry serves with this member. The
 * analytics service is not rebuilt: the event is only written to the log.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.i("AppsFlyerLib", eventName + ": " + eventValue);
    }
}
