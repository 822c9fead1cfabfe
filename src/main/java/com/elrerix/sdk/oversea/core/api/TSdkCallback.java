/*
 * Single-method callback that receives an SDKResult from init, getArea, getRegion and permission
 * checks.
 */
package com.elrerix.sdk.oversea.core.api;

/**
 * 回调
 */
public interface TSdkCallback {
    void onResult(SDKResult result);
}
