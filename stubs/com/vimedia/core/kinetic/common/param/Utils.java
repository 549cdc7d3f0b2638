/*
 * Stand-in for the mediation host's Utils: the device's Android id, read through the application
 * that SDKManager holds.
 */
package com.vimedia.core.kinetic.common.param;

import android.app.Application;
import android.provider.Settings;

import com.vimedia.ad.common.SDKManager;

public class Utils {
    /** Settings.Secure.ANDROID_ID, or "" when no application is set or it has none. */
    public static String get_androidid() {
        Application application = SDKManager.getInstance().getApplication();
        if (application == null) {
            return "";
        }
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
