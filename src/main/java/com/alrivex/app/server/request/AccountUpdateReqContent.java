/*
 * Carries a customer's name, ID card number and mobile phone as a Content payload; each field has
 * a plain getter and setter that store and return values unchanged, and all start null.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

public class AccountUpdateReqContent implements Content {

    /**
     * Pinned serialization id; changing it breaks reading of instances serialized before the
     * change.
     */
    private static final long serialVersionUID = 2895369414298954496L;
    /**
     * 用户名
     */
    private String customerName;
    /**
     * 身份证号
     */
    private String idcard;
    /**
     * 手机号
     */
    private String mobilePhone;
    public String getCustomerName() {
        return customerName;
    }
    public String getIdcard() {
        return idcard;
    }
    public String getMobilePhone() {
        return mobilePhone;
    }
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
    
}
