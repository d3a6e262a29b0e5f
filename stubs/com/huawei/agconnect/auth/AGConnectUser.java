package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Huawei AGConnect Auth's user (not served here): a phone account kept in memory.
 */
public class AGConnectUser {
    private final String uid = UUID.randomUUID().toString();
    private final String phone;
    private String displayName;
    String password;

    AGConnectUser(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Task<Void> updateProfile(ProfileRequest request) {
        displayName = request.displayName;
        return new Task<>(null, null);
    }

    /**
     * verifyCode and provider are ignored here, unlike AGConnect, which checks the verification
     * code.
     */
    public Task<Void> updatePassword(String newPassword, String verifyCode, int provider) {
        password = newPassword;
        return new Task<>(null, null);
    }
}
