/*
 * Stand-in for the Alibaba verification SDK (not served by the registry): the kind of captcha.
 */
package com.alibaba.verificationsdk.ui;

public enum VerifyType {
    NOCAPTCHA
}
