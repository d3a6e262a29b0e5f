/*
 * Each operation reads or changes the list this zone shares with AGConnectCloudDB, and the query
 * policy is ignored, where the library's cloud-only policy queries the cloud.
 */
package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for an open Cloud DB zone (see AGConnectCloudDB): objects are matched by the fields
 * their class names in @PrimaryKeys.
 */
public class CloudDBZone {
    private final AGConnectCloudDB cloudDB;
    private final List<CloudDBZoneObject> objects;
    boolean open = true;

    CloudDBZone(AGConnectCloudDB cloudDB, List<CloudDBZoneObject> objects) {
        this.cloudDB = cloudDB;
        this.objects = objects;
    }

    public <T extends CloudDBZoneObject> Task<Integer> executeUpsert(T object) {
        try {
            remove(object);
            objects.add(object);
            return new Task<>(1, null);
        } catch (AGConnectCloudDBException e) {
            return new Task<>(null, e);
        }
    }

    public <T extends CloudDBZoneObject> Task<Integer> executeDelete(T object) {
        try {
            return new Task<>(remove(object), null);
        } catch (AGConnectCloudDBException e) {
            return new Task<>(null, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends CloudDBZoneObject> Task<CloudDBZoneSnapshot<T>> executeQuery(CloudDBZoneQuery<T> query,
        CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        try {
            check(query.type);
            List<T> found = new ArrayList<>();
            for (CloudDBZoneObject object : objects) {
                if (query.matches(object)) {
                    found.add((T) object);
                }
            }
            return new Task<>(new CloudDBZoneSnapshot<>(found), null);
        } catch (AGConnectCloudDBException e) {
            return new Task<>(null, e);
        }
    }

    private int remove(CloudDBZoneObject object) throws AGConnectCloudDBException {
        check(object.getClass());
        int removed = 0;
        for (Iterator<CloudDBZoneObject> it = objects.iterator(); it.hasNext(); ) {
            CloudDBZoneObject stored = it.next();
            if (stored.getClass() == object.getClass() && sameKeys(stored, object)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    private static boolean sameKeys(CloudDBZoneObject a, CloudDBZoneObject b) throws AGConnectCloudDBException {
        for (String key : a.getClass().getAnnotation(PrimaryKeys.class).value()) {
            if (!Objects.equals(a.fieldValue(key), b.fieldValue(key))) {
                return false;
            }
        }
        return true;
    }

    private void check(Class<?> type) throws AGConnectCloudDBException {
        if (!open) {
            throw new AGConnectCloudDBException("zone is closed");
        }
        if (!cloudDB.objectTypes.contains(type)) {
            throw new AGConnectCloudDBException("object type not created: " + type.getSimpleName());
        }
    }
}
