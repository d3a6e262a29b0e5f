package net.taldano.yaohaopro;

import android.app.Application;

import net.taldano.yaohaopro.model.ConfigResp;
import net.taldano.yaohaopro.utils.CommonUtils;

public class BaseApplication extends Application {
    /**
     * The app server's config, written by each fragment's config reply.
     */
    public static ConfigResp.Config config;

    public static boolean isVip() {
        return config != null && config.vip;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonUtils.init(this);
    }
}
