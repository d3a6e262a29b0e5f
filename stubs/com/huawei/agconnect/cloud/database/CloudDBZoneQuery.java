/*
 * Only contains and equalTo conditions exist here, tested against each field's toString, while the
 * library's query also offers ranges, ordering and further policies.
 */
package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for a Cloud DB query (see AGConnectCloudDB): objects of one type whose fields contain,
 * or equal, the given texts.
 */
public class CloudDBZoneQuery<T extends CloudDBZoneObject> {
    public enum CloudDBZoneQueryPolicy { POLICY_QUERY_FROM_CLOUD_ONLY }

    final Class<T> type;
    private final List<Map.Entry<String, Predicate<String>>> conditions = new ArrayList<>();

    private CloudDBZoneQuery(Class<T> type) {
        this.type = type;
    }

    public static <T extends CloudDBZoneObject> CloudDBZoneQuery<T> where(Class<T> clazz) {
        return new CloudDBZoneQuery<>(clazz);
    }

    public CloudDBZoneQuery<T> contains(String fieldName, String value) {
        conditions.add(Map.entry(fieldName, text -> text.contains(value)));
        return this;
    }

    public CloudDBZoneQuery<T> equalTo(String fieldName, String value) {
        conditions.add(Map.entry(fieldName, text -> text.equals(value)));
        return this;
    }

    boolean matches(CloudDBZoneObject object) throws AGConnectCloudDBException {
        if (object.getClass() != type) {
            return false;
        }
        for (Map.Entry<String, Predicate<String>> condition : conditions) {
            Object value = object.fieldValue(condition.getKey());
            if (value == null || !condition.getValue().test(value.toString())) {
                return false;
            }
        }
        return true;
    }
}
