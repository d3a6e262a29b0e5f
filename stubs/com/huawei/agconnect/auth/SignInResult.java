package com.huawei.agconnect.auth;

/**
 * Stand-in for Huawei AGConnect Auth's sign-in result (not served here).
 */
public class SignInResult {
}
