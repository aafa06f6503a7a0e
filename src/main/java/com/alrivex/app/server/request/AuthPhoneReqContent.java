/*
 * Carries the data for a phone verification request as a Content payload: the applicant's name, ID
 * card number, a captcha, the policy application area, and two separate phone numbers. Accessors
 * store and return values unchanged and check nothing, including whether the captcha or numbers
 * are well formed.
 */
package com.alrivex.app.server.request;

import com.alrivex.app.server.base.Content;

public class AuthPhoneReqContent implements Content{
    private static final long serialVersionUID = 5663453457258020627L;
    
    /**申请保单地区
     */
    private String applyAreas;
    
    /**
     * 验证码
     */
    private String captcha;
    
    /**
     * 用户名
     */
    private String customerName;
    
    /**身份证号
     */
    private String idcard;
    
    /**
     * 身份证对应的手机号
     */
    private String idcardMobilePhone;
    
    /**手机号
     */
    private String mobilePhone;

    public String getApplyAreas() {
        return applyAreas;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getIdcard() {
        return idcard;
    }

    /**
     * Kept separate from mobilePhone; nothing here requires the two numbers to match or differ, so
     * the caller must set each one it relies on.
     */
    public String getIdcardMobilePhone() {
        return idcardMobilePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setApplyAreas(String applyAreas) {
        this.applyAreas = applyAreas;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIdcardMobilePhone(String idcardMobilePhone) {
        this.idcardMobilePhone = idcardMobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

}
