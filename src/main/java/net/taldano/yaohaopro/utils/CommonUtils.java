/*
 * Static helpers over an application Context that BaseApplication.onCreate stores through init, so
 * every getter here needs init to have run first.
 */
package net.taldano.yaohaopro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.taldano.yaohaopro.SetFragment;

public class CommonUtils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getVersion() {
        return SetFragment.getAppVersionName(context);
    }

    public static String getChannelName() {
        return ChannelUtil.getChannel(context);
    }

    /**
     * Free trial uses so far, kept in the "data" prefs.
     */
    public static int getFreeCount() {
        return prefs().getInt("free_count", 0);
    }

    public static void addFreeCount() {
        // A read and then a write committed with apply, so each call raises the stored count by
        // one, starting from 0 when unset.
        prefs().edit().putInt("free_count", getFreeCount() + 1).apply();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }
}
