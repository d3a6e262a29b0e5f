/*
 * Looks up this app's own ApplicationInfo, with meta-data, to read a build channel label.
 */
package net.taldano.yaohaopro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ChannelUtil {
    /**
     * The UMENG_CHANNEL meta-data of the manifest, or "" when it can't be read.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString's second argument is returned when the key is absent from the meta-data.
            return info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("XDY", e.toString());
            return "";
        }
    }
}
