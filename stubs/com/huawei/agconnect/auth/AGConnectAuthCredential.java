package com.huawei.agconnect.auth;

/**
 * Stand-in for Huawei AGConnect Auth's credential (not served here): a phone and its password.
 */
public class AGConnectAuthCredential {
    public static final int Phone_Provider = 11;

    final String phone;
    final String password;

    AGConnectAuthCredential(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
