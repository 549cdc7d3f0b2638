/*
 * Stand-in for the mediation host's AutoTestFileUtils: logs an ad's params for automated tests.
 */
package com.vimedia.core.kinetic.autotest;

import android.util.Log;

import java.util.Map;

public class AutoTestFileUtils {
    public static void writeLog(Map<String, String> map) {
        Log.i("AutoTestFileUtils", String.valueOf(map));
    }
}
