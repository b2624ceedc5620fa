/*
 * Stand-in for the Alibaba verification SDK (not served by the registry): the result callback of
 * VerifyActivity.
 */
package com.alibaba.verificationsdk.ui;

import java.util.Map;

public interface IActivityCallback {
    /** The user left the verification screen with the back key. */
    void onNotifyBackPressed();

    /** retInt 1: passed, with "sessionID"; 0: failed, with "errorCode" and "errorMsg". */
    void onResult(int retInt, Map code);
}
