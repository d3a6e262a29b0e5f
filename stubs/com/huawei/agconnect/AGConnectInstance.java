package com.huawei.agconnect;

import android.content.Context;

/**
 * Stand-in for Huawei AGConnect's core (not served here): it only records that initialize ran,
 * which AGConnectAuth.getInstance() waits for.
 */
public class AGConnectInstance {
    private static AGConnectInstance instance;

    public static void initialize(Context context) {
        instance = new AGConnectInstance();
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }
}
