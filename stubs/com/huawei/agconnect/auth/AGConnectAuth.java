package com.huawei.agconnect.auth;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Huawei AGConnect Auth, a sign-in service not served here. Phone accounts are kept
 * in memory; signing in with a phone it does not know yet registers it with that password.
 */
public class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();
    private final Map<String, AGConnectUser> users = new HashMap<>();
    private AGConnectUser currentUser;

    public static AGConnectAuth getInstance() {
        return AGConnectInstance.getInstance() == null ? null : INSTANCE;
    }

    public AGConnectUser getCurrentUser() {
        return currentUser;
    }

    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        AGConnectUser user = users.get(credential.phone);
        if (user == null) {
            user = new AGConnectUser(credential.phone, credential.password);
            users.put(credential.phone, user);
        } else if (!user.password.equals(credential.password)) {
            return new Task<>(null, new Exception("密码错误"));
        }
        currentUser = user;
        return new Task<>(new SignInResult(), null);
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<Void> deleteUser() {
        users.remove(currentUser.getPhone());
        signOut();
        return new Task<>(null, null);
    }
}
