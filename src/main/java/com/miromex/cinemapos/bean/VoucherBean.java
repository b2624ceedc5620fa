/*
 * Carries one voucher's template id, use type, name, applicable cinemas, expiry, validity flag,
 * rule id and discount. It maps the use type and validity pair to one of four item types for a
 * multi-item list adapter from the imported library. Serializable lets an instance be passed in
 * serialized form.
 */
package com.miromex.cinemapos.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class VoucherBean implements Serializable, MultiItemEntity {
    private int batchId;//卡券模版ID
    private int useType;
    private String name;//卡券名称
    private String applyCinemas;
    private String expireDate;//过期时间
    private int validate;
    private int ruleId;
    private int discountPrice;//优惠价格

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplyCinemas() {
        return applyCinemas;
    }

    public void setApplyCinemas(String applyCinemas) {
        this.applyCinemas = applyCinemas;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public int getValidate() {
        return validate;
    }

    public void setValidate(int validate) {
        this.validate = validate;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    @Override
    public int getItemType() {
        // The cases run as follows: useType 1 with validate 2 gives 1, useType 1 otherwise gives
        // 2, useType 2 with validate 2 gives 3, and useType 2 otherwise gives 4.
        if (getUseType() == 1 && getValidate() == 2) {//1 座位费可用
            return 1;
        } else if (getUseType() == 1 && getValidate() != 2) {//1 座位费不可用
            return 2;
        } else if (getUseType() == 2 && getValidate() == 2) {//2 服务费可用
            return 3;
        } else if (getUseType() == 2 && getValidate() != 2) {//2 服务费不可用
            return 4;
        }
        // Any other useType, such as 0 or 3, falls through to here and gets the same item type as
        // useType 1 with validate 2.
        return 1;
    }
}
