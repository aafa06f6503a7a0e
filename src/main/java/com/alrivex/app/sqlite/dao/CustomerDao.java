/*
 * Storage contract for local Customer rows, which are grouped by login name and looked up by
 * idcard, phone or dataCode.
 */
package com.alrivex.app.sqlite.dao;

import com.alrivex.app.entity.table.Customer;

import java.util.List;

public interface CustomerDao {

	public int save(Customer customer);
	
	public int save(List<Customer> customerList,String loginName);
	
	public int update(Customer customer);
	
	public int update(List<Customer> customerList);

	public Customer findCustomerByCardNo(String idcard);
	
	public Customer findCustomerByPhone(String mobilePhone);
	
	public List<Customer> findCustomerList();
	
	public List<Customer> findCustomersByFlag(String loginName);
	
	public List<Customer> findCustomersByIsFamily(String loginName,int isFamily);
	
	public void delete(String loginName,String idcard);
	
	public void delete(String loginName);
	
	public void deleteAll();
	
	/**
	 * Merges a server list into local rows; CustomerDaoImpl matches the rows by dataCode and skips
	 * unchanged ones.
	 */
	public int save(List<Customer> serverCustomerList, List<Customer> localCustomerList);

	public void deleteByDataCode(String dataCode);
	
	/**
	 * Replaces every row of loginName with customerList in one step.
	 */
	public void syncCustomer(String loginName,List<Customer> customerList);
	
}
