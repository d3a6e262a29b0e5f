package com.huawei.agconnect.cloud.database.exceptions;

/**
 * Stand-in for Cloud DB's error (see AGConnectCloudDB).
 */
public class AGConnectCloudDBException extends Exception {
    public AGConnectCloudDBException(String message) {
        super(message);
    }
}
