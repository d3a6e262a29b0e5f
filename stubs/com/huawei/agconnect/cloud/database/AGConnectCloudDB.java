/*
 * Zones live only in this process, unlike the service, which keeps them in the cloud, and the
 * Context passed to initialize is ignored.
 */
package com.huawei.agconnect.cloud.database;

import android.content.Context;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Huawei AGConnect Cloud DB, a server that can't be had here: an in-memory store of
 * zones by name, each holding objects of the types that createObjectType made known.
 */
public class AGConnectCloudDB {
    private static AGConnectCloudDB instance;
    private final Map<String, List<CloudDBZoneObject>> zones = new HashMap<>();
    final Set<Class<?>> objectTypes = new HashSet<>();

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new AGConnectCloudDB();
        }
    }

    public static AGConnectCloudDB getInstance() {
        return instance;
    }

    public void createObjectType(ObjectTypeInfo objectTypeInfo) throws AGConnectCloudDBException {
        objectTypes.addAll(objectTypeInfo.getObjectTypes());
    }

    public CloudDBZone openCloudDBZone(CloudDBZoneConfig config, boolean isAllowToCreate)
        throws AGConnectCloudDBException {
        String name = config.getCloudDBZoneName();
        if (!zones.containsKey(name)) {
            if (!isAllowToCreate) {
                throw new AGConnectCloudDBException("no zone " + name);
            }
            zones.put(name, new ArrayList<CloudDBZoneObject>());
        }
        return new CloudDBZone(this, zones.get(name));
    }

    public void closeCloudDBZone(CloudDBZone zone) throws AGConnectCloudDBException {
        if (zone == null) {
            throw new AGConnectCloudDBException("no zone to close");
        }
        zone.open = false;
    }
}
