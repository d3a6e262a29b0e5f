package com.huawei.agconnect.auth;

/**
 * Stand-in for Huawei AGConnect Auth's profile change (not served here): the display name.
 */
public class ProfileRequest {
    final String displayName;

    private ProfileRequest(String displayName) {
        this.displayName = displayName;
    }

    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProfileRequest build() {
            return new ProfileRequest(displayName);
        }
    }
}
