package com.huawei.agconnect.auth;

/**
 * Stand-in for Huawei AGConnect Auth's phone provider (not served here).
 */
public class PhoneAuthProvider {
    /**
     * The phone is kept as "+86-13800000000".
     */
    public static AGConnectAuthCredential credentialWithPassword(String countryCode, String phoneNumber, String password) {
        return new AGConnectAuthCredential("+" + countryCode + "-" + phoneNumber, password);
    }
}
