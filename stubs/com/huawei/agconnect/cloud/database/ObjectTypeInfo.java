package com.huawei.agconnect.cloud.database;

import java.util.List;

/**
 * Stand-in for Cloud DB's list of object types (see AGConnectCloudDB).
 */
public class ObjectTypeInfo {
    private List<Class<? extends CloudDBZoneObject>> objectTypes;

    public List<Class<? extends CloudDBZoneObject>> getObjectTypes() {
        return objectTypes;
    }

    public void setObjectTypes(List<Class<? extends CloudDBZoneObject>> objectTypes) {
        this.objectTypes = objectTypes;
    }
}
