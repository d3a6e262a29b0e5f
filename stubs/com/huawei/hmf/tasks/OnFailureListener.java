package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei HMF's failure listener (not served here).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
