/*
 * Holds, in one flat serializable object, a claimant's identity and contact details together with
 * an insurance product's terms, age limits, premiums, insured sum, validity dates, image codes,
 * background colour and issuing company. Every field is private and reached only through a getter
 * and setter pair that returns or stores the value as is, with no validation, conversion or
 * cross-field check. All fields start null except isActivation, which starts at 0. toString is the
 * only member that reads every field at once, and it writes them in declaration order.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Implements Serializable directly, so serializing an instance with a non-null company succeeds
 * only if Company is serializable too; the String, Integer, BigDecimal and Date fields already
 * are.
 */
public class InsuranceAppVo implements Serializable{
	/**
	 * Pinned serialization id: keep it unchanged when fields are added or removed, otherwise
	 * streams written before the change fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Explicit public no-argument constructor for bean-style creation followed by setters; it
	 * stays available even if other constructors are added later, and it leaves every field at its
	 * initializer.
	 */
	public InsuranceAppVo(){}
	/**
     * 理赔时客户
     */
    private String customerName;
    /**
     * 理赔时身份证号
     */
    private String idcard;
    /**
     * 理赔时手机号
     */
    private String mobilePhone;
    /**
     * qq账号信息
     */
    private String qqAccount;
    /**
     * 微信信息
     */
    private String wxAccount;
    /**
     * 新浪微博账号信息
     */
    private String sinaAccount;
    /**
     * 邮箱信息
     */
    private String email;
    /**
     * 年龄
     */
    private Integer age;
    /**
     * 血型
     */
    private String bloodType;
    /**
     * 生日
     */
    private String dateOfBirth;
    /**
     * 当前归属人
     */
    private String customerCode;
    /**
     * 是否激活
     */
    private Integer isActivation = 0;
    /**
     * 保险名称
     */
    private String name;
    /**
     * 保险期限
     */
    private Integer deadline;
    /**
     * 可投保最小年龄
     */
    private Integer minAge;
    /**
     * 可投保最大年龄
     */
    private Integer maxAge;
    /**
     * 国籍
     */
    private String nationalities;
    /**
     * 可理赔地区
     */
    private String areas;
    /**
     * 相关要求
     */
    private String health;
    /**
     * 保险内容说明
     */
    private String content;
    /**
     * 保险简介
     */
    private String summary;
    /**
     * 咨询电话
     */
    private String advisoryPhone;
    /**
     * 理赔电话
     */
    private String claimPhone;
    /**
     * 原保费
     */
    private BigDecimal costPremium;
    /**
     * 当前保费
     */
    private BigDecimal currentPremium;
    /**
     * 承保金额
     */
    private BigDecimal sumInsured;
    /**
     * 不保服务
     */
    private String provisions;
    /**
     * 理赔时效
     */
    private Integer claimTimes;

    /**
     * 保险logo图片编号
     */
    private String insuranceLogoCode;

    /**
     * 保险简介图片编号
     */
    private String insuranceMinuteImage;

    /**
     * 产品编号
     */
    private String productNo;
    /**
     * 组合编号
     */
    private String combinationNo;
    /**
     * 保险险种编码
     */
    private String insrncCde;
    /**
     * 保险代码
     */
    private String insuranceCode;
    /**
     * 保险类别
     */
    private String insuranceLabel;
    /**
     * 保险公司代码
     */
    private String companyCode;
    /**
     * 保险编号
     */
    private String insuranceNo;
    /**
     * 生效时间
     */
    private Date effectiveDate;
    /**
     * 失效时间
     */
    private Date failureDate;
    /**
     * 背景图片编码
     */
    private String packageImageCode;
    /**
     * 背景颜色
     */
    private String packageColor;
    /**
     * 保险logo大图编码
     */
    private String insuranceLogoBigCode;
    /**
     * 保单通知
     */
    private String insuranceNotice;
    /**
     * 适用人群
     */
    private String applicableCrowd;
    
    /**
     * 公司相关
     */
    private Company company;
    
    /**
     * Getters and setters are ordered alphabetically rather than by field; each getter returns the
     * stored reference, or null when the matching setter was never called (isActivation excepted).
     */
    public String getAdvisoryPhone() {
        return advisoryPhone;
    }

    /**
     * age is kept apart from dateOfBirth, which is a free-form String; nothing derives one from
     * the other, so a caller updating one must update the other to keep them consistent.
     */
    public Integer getAge() {
        return age;
    }

    public String getApplicableCrowd() {
        return applicableCrowd;
    }

    public String getAreas() {
        return areas;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getClaimPhone() {
        return claimPhone;
    }

    /**
     * Like every Integer field here, claimTimes is null until set, so assigning the result to an
     * int unboxes it and throws NullPointerException on a fresh instance.
     */
    public Integer getClaimTimes() {
        return claimTimes;
    }

    public String getCombinationNo() {
        return combinationNo;
    }

    /**
     * Returns the held Company instance itself, so changes made through it show up in this object;
     * it is not kept in step with companyCode, which is stored separately.
     */
    public Company getCompany() {
        return company;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getContent() {
        return content;
    }

    /**
     * BigDecimal is immutable, so handing out the stored value cannot change it. When comparing
     * costPremium with currentPremium use compareTo: new BigDecimal("10.0").equals(new
     * BigDecimal("10.00")) is false, while compareTo returns 0.
     */
    public BigDecimal getCostPremium() {
        return costPremium;
    }

    public BigDecimal getCurrentPremium() {
        return currentPremium;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public Integer getDeadline() {
        return deadline;
    }

    /**
     * Returns the stored Date itself, not a copy, so calling setTime on the result changes this
     * object's effectiveDate; the same holds for getFailureDate.
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public String getEmail() {
        return email;
    }

    public Date getFailureDate() {
        return failureDate;
    }

    public String getHealth() {
        return health;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInsrncCde() {
        return insrncCde;
    }

    public String getInsuranceCode() {
        return insuranceCode;
    }

    public String getInsuranceLabel() {
        return insuranceLabel;
    }

    public String getInsuranceLogoBigCode() {
        return insuranceLogoBigCode;
    }

    public String getInsuranceLogoCode() {
        return insuranceLogoCode;
    }

    public String getInsuranceMinuteImage() {
        return insuranceMinuteImage;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public String getInsuranceNotice() {
        return insuranceNotice;
    }

    /**
     * A new instance returns 0 here, the field's initializer, while every other Integer getter
     * returns null; it returns null only after setIsActivation(null).
     */
    public Integer getIsActivation() {
        return isActivation;
    }

    /**
     * No code here keeps minAge at or below maxAge; a range such as minAge 60 and maxAge 18 is
     * stored and returned unchanged.
     */
    public Integer getMaxAge() {
        return maxAge;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getName() {
        return name;
    }

    public String getNationalities() {
        return nationalities;
    }

    public String getPackageColor() {
        return packageColor;
    }

    public String getPackageImageCode() {
        return packageImageCode;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProvisions() {
        return provisions;
    }

    public String getQqAccount() {
        return qqAccount;
    }

    public String getSinaAccount() {
        return sinaAccount;
    }

    public BigDecimal getSumInsured() {
        return sumInsured;
    }

    public String getSummary() {
        return summary;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    /**
     * Each setter assigns its argument directly: null and empty values are accepted, nothing is
     * trimmed or checked, and the last call wins.
     */
    public void setAdvisoryPhone(String advisoryPhone) {
        this.advisoryPhone = advisoryPhone;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setApplicableCrowd(String applicableCrowd) {
        this.applicableCrowd = applicableCrowd;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public void setClaimPhone(String claimPhone) {
        this.claimPhone = claimPhone;
    }

    public void setClaimTimes(Integer claimTimes) {
        this.claimTimes = claimTimes;
    }

    public void setCombinationNo(String combinationNo) {
        this.combinationNo = combinationNo;
    }

    /**
     * Stores the caller's Company reference, not a copy, and does not touch companyCode, so the
     * two can disagree unless both are set.
     */
    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCostPremium(BigDecimal costPremium) {
        this.costPremium = costPremium;
    }

    /**
     * Nothing derives one premium from the other; a difference such as 120.00 - 99.50 = 20.50
     * between costPremium and currentPremium has to be computed by the caller.
     */
    public void setCurrentPremium(BigDecimal currentPremium) {
        this.currentPremium = currentPremium;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDeadline(Integer deadline) {
        this.deadline = deadline;
    }

    /**
     * Keeps the caller's Date object, so mutating it afterwards also changes this field; no check
     * keeps effectiveDate before failureDate.
     */
    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFailureDate(Date failureDate) {
        this.failureDate = failureDate;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInsrncCde(String insrncCde) {
        this.insrncCde = insrncCde;
    }

    public void setInsuranceCode(String insuranceCode) {
        this.insuranceCode = insuranceCode;
    }

    public void setInsuranceLabel(String insuranceLabel) {
        this.insuranceLabel = insuranceLabel;
    }

    public void setInsuranceLogoBigCode(String insuranceLogoBigCode) {
        this.insuranceLogoBigCode = insuranceLogoBigCode;
    }

    public void setInsuranceLogoCode(String insuranceLogoCode) {
        this.insuranceLogoCode = insuranceLogoCode;
    }

    public void setInsuranceMinuteImage(String insuranceMinuteImage) {
        this.insuranceMinuteImage = insuranceMinuteImage;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public void setInsuranceNotice(String insuranceNotice) {
        this.insuranceNotice = insuranceNotice;
    }

    /**
     * Accepts null, which replaces the default 0 and makes getIsActivation return null from then
     * on.
     */
    public void setIsActivation(Integer isActivation) {
        this.isActivation = isActivation;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationalities(String nationalities) {
        this.nationalities = nationalities;
    }

    public void setPackageColor(String packageColor) {
        this.packageColor = packageColor;
    }

    public void setPackageImageCode(String packageImageCode) {
        this.packageImageCode = packageImageCode;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setProvisions(String provisions) {
        this.provisions = provisions;
    }

    public void setQqAccount(String qqAccount) {
        this.qqAccount = qqAccount;
    }

    public void setSinaAccount(String sinaAccount) {
        this.sinaAccount = sinaAccount;
    }

    /**
     * sumInsured is independent of both premiums; no ratio or bound between them is enforced here.
     */
    public void setSumInsured(BigDecimal sumInsured) {
        this.sumInsured = sumInsured;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    /**
     * Builds a debug string from all fields; the class has no equals or hashCode override, so two
     * instances with equal fields are still unequal under equals.
     */
    @Override
    public String toString() {
        // String concatenation turns null fields into the text null; String fields are wrapped in
        // single quotes, so a null name prints as name='null', the same as the text "null". Dates
        // print through Date.toString in the JVM's default time zone, BigDecimal through its
        // toString (which may use exponent notation, e.g. 1E+3), and company through its own
        // toString, or null when unset.
        return "InsuranceAppVo{" +
                "customerName='" + customerName + '\'' +
                ", idcard='" + idcard + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", qqAccount='" + qqAccount + '\'' +
                ", wxAccount='" + wxAccount + '\'' +
                ", sinaAccount='" + sinaAccount + '\'' +
                ", email='" + email + '\'' +
                ", age=" + age +
                ", bloodType='" + bloodType + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                ", customerCode='" + customerCode + '\'' +
                ", isActivation=" + isActivation +
                ", name='" + name + '\'' +
                ", deadline=" + deadline +
                ", minAge=" + minAge +
                ", maxAge=" + maxAge +
                ", nationalities='" + nationalities + '\'' +
                ", areas='" + areas + '\'' +
                ", health='" + health + '\'' +
                ", content='" + content + '\'' +
                ", summary='" + summary + '\'' +
                ", advisoryPhone='" + advisoryPhone + '\'' +
                ", claimPhone='" + claimPhone + '\'' +
                ", costPremium=" + costPremium +
                ", currentPremium=" + currentPremium +
                ", sumInsured=" + sumInsured +
                ", provisions='" + provisions + '\'' +
                ", claimTimes=" + claimTimes +
                ", insuranceLogoCode='" + insuranceLogoCode + '\'' +
                ", insuranceMinuteImage='" + insuranceMinuteImage + '\'' +
                ", productNo='" + productNo + '\'' +
                ", combinationNo='" + combinationNo + '\'' +
                ", insrncCde='" + insrncCde + '\'' +
                ", insuranceCode='" + insuranceCode + '\'' +
                ", insuranceLabel='" + insuranceLabel + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", insuranceNo='" + insuranceNo + '\'' +
                ", effectiveDate=" + effectiveDate +
                ", failureDate=" + failureDate +
                ", packageImageCode='" + packageImageCode + '\'' +
                ", packageColor='" + packageColor + '\'' +
                ", insuranceLogoBigCode='" + insuranceLogoBigCode + '\'' +
                ", insuranceNotice='" + insuranceNotice + '\'' +
                ", applicableCrowd='" + applicableCrowd + '\'' +
                ", company=" + company +
                '}';
    }
}
