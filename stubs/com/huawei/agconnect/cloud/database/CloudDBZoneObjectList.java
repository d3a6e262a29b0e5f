package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.Iterator;

/**
 * Stand-in for the objects of a Cloud DB query result (see AGConnectCloudDB).
 */
public class CloudDBZoneObjectList<T extends CloudDBZoneObject> {
    private final Iterator<T> iterator;

    CloudDBZoneObjectList(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public T next() throws AGConnectCloudDBException {
        return iterator.next();
    }
}
