package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

/**
 * Stand-in for Cloud DB's object base class (see AGConnectCloudDB).
 */
public class CloudDBZoneObject {
    Object fieldValue(String name) throws AGConnectCloudDBException {
        try {
            java.lang.reflect.Field field = getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new AGConnectCloudDBException("no field " + name);
        }
    }
}
