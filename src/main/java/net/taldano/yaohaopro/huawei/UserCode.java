/*
 * A Cloud DB row keyed by uid and code together. One user can keep several codes, and two users
 * can hold the same code. An upsert with an existing pair overwrites the name.
 */
package net.taldano.yaohaopro.huawei;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * A code that a user keeps in zone "UserZone".
 */
@PrimaryKeys({"uid", "code"})
public class UserCode extends CloudDBZoneObject {
    private String uid;
    private String name;
    private String code;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
