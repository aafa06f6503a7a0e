/*
 * ORMLite-mapped person record. Equality compares only the data columns, so a locally stored row
 * and one from the server can match even when their local ids differ. hashCode uses the same
 * fields, which keeps the two consistent in hash collections.
 */
package com.alrivex.app.entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 数据库表 customer: 被保险人/联系人
 */
@DatabaseTable(tableName = "customer")
public class Customer implements Serializable {

	private static final long serialVersionUID = 100002L;

	/**
	 * 基本类型: 调用方用 == 比较两个 id
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String customerName; // 姓名
	@DatabaseField
	private String idcard; // 身份证号
	@DatabaseField
	private String mobilePhone; // 手机号
	@DatabaseField
	private String dataCode; // 服务端编号
	@DatabaseField
	private String loginName; // 所属登录名
	@DatabaseField
	private int isFamily; // 是否亲属

	public Customer() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getDataCode() {
		return dataCode;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getIsFamily() {
		return isFamily;
	}

	public void setIsFamily(int isFamily) {
		this.isFamily = isFamily;
	}

	/**
	 * 只比较数据字段(不含本地 id), 用于判断本地与服务端的记录是否相同
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Customer)) {
			return false;
		}
		Customer c = (Customer) o;
		// The int flag is tested first as a cheap check. The strings then go through the
		// null-tolerant eq, so two nulls count as equal.
		return isFamily == c.isFamily && eq(customerName, c.customerName) && eq(idcard, c.idcard)
				&& eq(mobilePhone, c.mobilePhone) && eq(dataCode, c.dataCode) && eq(loginName, c.loginName);
	}

	@Override
	public int hashCode() {
		// isFamily is autoboxed into the array. This field set must stay the same as the one in
		// equals, or equal customers could land in different hash buckets.
		return Arrays.hashCode(new Object[] { customerName, idcard, mobilePhone, dataCode, loginName, isFamily });
	}

	private static boolean eq(Object a, Object b) {
		// Two nulls are equal; a null and a non-null value are not.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		// The output includes id, which equals ignores, so two equal customers can print
		// differently.
		return "Customer{" + "id=" + id + ", customerName='" + customerName + '\'' + ", idcard='" + idcard + '\''
				+ ", mobilePhone='" + mobilePhone + '\'' + ", dataCode='" + dataCode + '\'' + ", loginName='"
				+ loginName + '\'' + ", isFamily=" + isFamily + '}';
	}

}
