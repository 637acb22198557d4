/*
 * Handles taps on OneSignal push notifications by reading the payload's additional data. A link
 * value opens that URI in whatever app handles ACTION_VIEW. Failing that, a packageName value
 * calls AppConfig.OpenAppForRating, and with neither value the tap opens splashScreen. link takes
 * priority over packageName, and the packageName value itself is only logged, never passed on.
 */
package com.elbedex.fromtwitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import utils.AppConfig;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    /**
     * Every start here adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not
     * an activity.
     */
    Context appContext;

    public MyNotificationOpenedHandler(Context c) {
        appContext = c;
    }

    // This fires when a notification is opened by tapping on it.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        String actionID = result.action.actionID;

        if (data != null) {
            String customKey = data.optString("link", null);
            String packageName = data.optString("packageName", null);

            if (customKey != null) {
                Log.i("OneSignalExample", "packageName set with value: " + packageName);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customKey));
                // NO_HISTORY keeps the opened viewer out of the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                appContext.startActivity(intent);
                return;

            }else if (packageName != null){

                AppConfig.OpenAppForRating(appContext);
                return;

            }
        }


        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + actionID);

        // Opens the splash screen.
         Intent intent = new Intent(appContext, splashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        appContext.startActivity(intent);
    }
}
