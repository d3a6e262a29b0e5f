package com.huawei.agconnect.cloud.database;

/**
 * Stand-in for a Cloud DB zone's settings (see AGConnectCloudDB): only its name matters here.
 */
public class CloudDBZoneConfig {
    public enum CloudDBZoneSyncProperty { CLOUDDBZONE_CLOUD_CACHE }

    public enum CloudDBZoneAccessProperty { CLOUDDBZONE_PUBLIC }

    private final String zoneName;

    public CloudDBZoneConfig(String zoneName, CloudDBZoneSyncProperty syncProperty,
        CloudDBZoneAccessProperty accessProperty) {
        this.zoneName = zoneName;
    }

    public String getCloudDBZoneName() {
        return zoneName;
    }
}
