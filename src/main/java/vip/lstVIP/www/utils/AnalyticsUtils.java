/*
 * Logs each event at info level under tag Analytics: its name, a space, then data's JSON text.
 */
package vip.lstVIP.www.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the analytics service: each event is written to the log, with its data.
 */
public class AnalyticsUtils {
    public static void track(Context ctx, String event, JSONObject data) {
        Log.i("Analytics", event + " " + data);
    }
}
