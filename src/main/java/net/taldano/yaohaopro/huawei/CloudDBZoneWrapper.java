/*
 * Wraps AGConnect Cloud DB for a screen. The caller registers its UiCallBack and the UserCode and
 * CodeInfo object types, opens a zone by name, runs queries, upserts or deletes, and then closes
 * the zone. Every operation is asynchronous and answers through the callback: queries pass a plain
 * List read from the snapshot, writes pass back the object given, and any failure passes the
 * exception's message to updateUiOnError. The zone handle and the callback are instance fields, so
 * one wrapper works with one zone and one receiver at a time.
 */
package net.taldano.yaohaopro.huawei;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.cloud.database.AGConnectCloudDB;
import com.huawei.agconnect.cloud.database.CloudDBZone;
import com.huawei.agconnect.cloud.database.CloudDBZoneConfig;
import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.CloudDBZoneObjectList;
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.huawei.agconnect.cloud.database.CloudDBZoneSnapshot;
import com.huawei.agconnect.cloud.database.ObjectTypeInfo;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens one Cloud DB zone at a time and hands each result to the UiCallBack.
 */
public class CloudDBZoneWrapper {
    private static final String TAG = "XDY-CloudDB";

    private final AGConnectCloudDB mCloudDB = AGConnectCloudDB.getInstance();
    /**
     * Set by openCloudDBZone and used by every query and write, which is why callers open a zone
     * before anything else.
     */
    private CloudDBZone mCloudDBZone;
    private UiCallBack mUiCallBack;

    /**
     * Shared by all four operations. It reads mUiCallBack when a failure arrives, so the receiver
     * registered at that moment gets the message.
     */
    private final OnFailureListener mOnFailure = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            mUiCallBack.updateUiOnError(e.getMessage());
        }
    };

    public static void initAGConnectCloudDB(Context context) {
        AGConnectCloudDB.initialize(context);
    }

    public void addCallBacks(UiCallBack uiCallBack) {
        mUiCallBack = uiCallBack;
    }

    public void createObjectType() {
        ObjectTypeInfo info = new ObjectTypeInfo();
        info.setObjectTypes(Arrays.<Class<? extends CloudDBZoneObject>>asList(UserCode.class, CodeInfo.class));
        // A registration error is only logged, so the caller goes on to open the zone anyway.
        try {
            mCloudDB.createObjectType(info);
        } catch (AGConnectCloudDBException e) {
            Log.w(TAG, "createObjectType: " + e.getMessage());
        }
    }

    /**
     * Opens the zone at once, creating it when missing, so callers can query right after.
     */
    public void openCloudDBZone(String zoneName) {
        CloudDBZoneConfig config = new CloudDBZoneConfig(zoneName,
            CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE,
            CloudDBZoneConfig.CloudDBZoneAccessProperty.CLOUDDBZONE_PUBLIC);
        try {
            // On failure the exception is only logged and the field keeps its previous value,
            // which is null for a new wrapper.
            mCloudDBZone = mCloudDB.openCloudDBZone(config, true);
        } catch (AGConnectCloudDBException e) {
            Log.w(TAG, "openCloudDBZone: " + e.getMessage());
        }
    }

    public void closeCloudDBZone() {
        try {
            mCloudDB.closeCloudDBZone(mCloudDBZone);
        } catch (AGConnectCloudDBException e) {
            Log.w(TAG, "closeCloudDBZone: " + e.getMessage());
        }
    }

    public void queryUserCode(CloudDBZoneQuery<UserCode> query) {
        // The cloud-only policy skips the zone's local cache for this read.
        mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY)
            .addOnSuccessListener(new OnSuccessListener<CloudDBZoneSnapshot<UserCode>>() {
                @Override
                public void onSuccess(CloudDBZoneSnapshot<UserCode> snapshot) {
                    mUiCallBack.onQueryUserCode(toList(snapshot));
                }
            }).addOnFailureListener(mOnFailure);
    }

    public void queryCodes(CloudDBZoneQuery<CodeInfo> query) {
        mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY)
            .addOnSuccessListener(new OnSuccessListener<CloudDBZoneSnapshot<CodeInfo>>() {
                @Override
                public void onSuccess(CloudDBZoneSnapshot<CodeInfo> snapshot) {
                    mUiCallBack.onQueryCodeInfo(toList(snapshot));
                }
            }).addOnFailureListener(mOnFailure);
    }

    public void upsertUserCode(final UserCode userCode) {
        // The affected count is ignored; the callback receives the very object that was written.
        mCloudDBZone.executeUpsert(userCode).addOnSuccessListener(new OnSuccessListener<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                mUiCallBack.onAddSuccess(userCode);
            }
        }).addOnFailureListener(mOnFailure);
    }

    public void deleteUserCode(final UserCode userCode) {
        mCloudDBZone.executeDelete(userCode).addOnSuccessListener(new OnSuccessListener<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                mUiCallBack.onDelete(userCode);
            }
        }).addOnFailureListener(mOnFailure);
    }

    /**
     * Drains the snapshot's cursor into a list. A read error stops the loop and returns what was
     * read so far, so this failure reaches the caller as a short list rather than through
     * updateUiOnError.
     */
    private static <T extends CloudDBZoneObject> List<T> toList(CloudDBZoneSnapshot<T> snapshot) {
        List<T> list = new ArrayList<>();
        CloudDBZoneObjectList<T> objects = snapshot.getSnapshotObjects();
        try {
            while (objects.hasNext()) {
                list.add(objects.next());
            }
        } catch (AGConnectCloudDBException e) {
            Log.w(TAG, "query: " + e.getMessage());
        }
        return list;
    }

    /**
     * A screen that starts only some operations still implements all six methods, leaving the
     * others empty.
     */
    public interface UiCallBack {
        void onQueryUserCode(List<UserCode> userCodeList);

        void onQueryCodeInfo(List<CodeInfo> codeInfoList);

        void onSubscribe(List<UserCode> userCodeList);

        void onAddSuccess(UserCode userCode);

        void onDelete(UserCode userCode);

        void updateUiOnError(String errorMessage);
    }
}
