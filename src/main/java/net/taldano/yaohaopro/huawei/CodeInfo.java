package net.taldano.yaohaopro.huawei;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * A winning code, in the zone that the config names.
 */
@PrimaryKeys({"code"})
public class CodeInfo extends CloudDBZoneObject {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
