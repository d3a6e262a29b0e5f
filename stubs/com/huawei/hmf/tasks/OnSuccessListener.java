package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei HMF's success listener (not served here).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
