package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Cloud DB query (see AGConnectCloudDB): objects of one type whose fields contain,
 * or equal, the given texts.
 */
public class CloudDBZoneQuery<T extends CloudDBZoneObject> {
    public enum CloudDBZoneQueryPolicy { POLICY_QUERY_FROM_CLOUD_ONLY }

    final Class<T> type;
    private final Map<String, String> contained = new LinkedHashMap<>();
    private final Map<String, String> equal = new LinkedHashMap<>();

    private CloudDBZoneQuery(Class<T> type) {
        this.type = type;
    }

    public static <T extends CloudDBZoneObject> CloudDBZoneQuery<T> where(Class<T> clazz) {
        return new CloudDBZoneQuery<>(clazz);
    }

    public CloudDBZoneQuery<T> contains(String fieldName, String value) {
        contained.put(fieldName, value);
        return this;
    }

    public CloudDBZoneQuery<T> equalTo(String fieldName, String value) {
        equal.put(fieldName, value);
        return this;
    }

    boolean matches(CloudDBZoneObject object) throws AGConnectCloudDBException {
        if (object.getClass() != type) {
            return false;
        }
        for (Map.Entry<String, String> entry : contained.entrySet()) {
            Object value = object.fieldValue(entry.getKey());
            if (value == null || !value.toString().contains(entry.getValue())) {
                return false;
            }
        }
        for (Map.Entry<String, String> entry : equal.entrySet()) {
            Object value = object.fieldValue(entry.getKey());
            if (value == null || !value.toString().equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }
}
