package com.huawei.agconnect.cloud.database;

import java.util.List;

/**
 * Stand-in for a Cloud DB query result (see AGConnectCloudDB).
 */
public class CloudDBZoneSnapshot<T extends CloudDBZoneObject> {
    private final List<T> objects;

    CloudDBZoneSnapshot(List<T> objects) {
        this.objects = objects;
    }

    public CloudDBZoneObjectList<T> getSnapshotObjects() {
        return new CloudDBZoneObjectList<>(objects.iterator());
    }
}
