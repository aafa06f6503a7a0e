/*
 * Keeps local Customer rows in step with lists from a server, using an ORMLite Dao from LocalDao.
 * Rows are scoped by loginName and matched for merging by dataCode: isExist classifies a server
 * customer against the local list, and the merging save then inserts, replaces or skips it.
 * syncCustomer instead deletes all of a login's rows and reinserts the whole list in one
 * transaction. Errors are printed and swallowed, so callers only see 0, null or an unchanged
 * table.
 */
package com.alrivex.app.sqlite.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.sqlite.dao.CustomerDao;
import com.alrivex.app.sqlite.dao.LocalDao;
import com.alrivex.app.util.SharedPrefsUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class CustomerDaoImpl implements CustomerDao {

	Dao<Customer, Integer> customerDao = null;
	Context context = null;

	/**
	 * Leaves customerDao null; init must run with a context set before use.
	 */
	public CustomerDaoImpl() {
	}

	public CustomerDaoImpl(Context context) {
		this.context = context;
		init();
	}
	
	public void init() {
		customerDao = LocalDao.getDao(context, Customer.class);
	}

	@Override
	public int save(Customer customer) {
		int flag = 0;
		try {
			flag = customerDao.create(customer);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * -1: 本地不存在; 0: 存在但内容不同; 1: 存在且相同
	 */
	public int isExist(List<Customer> localCustomerList, Customer serverCustomer) {
		// Only the first local row with an equal dataCode is compared, by Customer.hashCode, and
		// serverCustomer.getDataCode() must not be null. Example: local dataCode X with hash 5
		// against server X with hash 7 gives 0.
		for (Customer localCustomer : localCustomerList) {
			if(serverCustomer.getDataCode().equals(localCustomer.getDataCode())){
				return serverCustomer.hashCode() == localCustomer.hashCode() ? 1 : 0;
			}
		}
		return -1;
	}
	
	@Override
	public int save(List<Customer> customerList, String loginName) {
		int flag = 0;
		try {
			// Stamps each customer with loginName, which changes the caller's objects, and sums
			// the create counts. An exception ends the loop early, so a total below the list size
			// marks a partial save, and syncCustomer relies on that.
			for (Customer customer : customerList) {
				customer.setLoginName(loginName);
				flag += customerDao.create(customer);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	public int save(List<Customer> serverCustomerList,List<Customer> localCustomerList) {
		// flag is overwritten, not summed, so the result is the last create count, or 0 when every
		// customer was skipped.
		int flag = 0;
		String loginName = "";
		try {
			// The login name comes from the shared preference key loginname, not from a parameter,
			// and is applied to every server customer.
			loginName = SharedPrefsUtil.getString(context, "loginname");
			for (int i = 0; i < serverCustomerList.size(); i++) {
				Customer customer = serverCustomerList.get(i);
				customer.setLoginName(loginName);
				// With no local rows, every server customer is inserted without comparison.
				if(localCustomerList.size()>0){
					int isExist = isExist(localCustomerList, customer);
					if (isExist == -1) {
						flag = customerDao.create(customer);
					} else if(isExist == 0){
						// A changed customer is replaced by deleting every row with that dataCode,
						// whatever its login, and then inserting the server copy.
						deleteByDataCode(customer.getDataCode());
						flag = customerDao.create(customer);
					} else if (isExist == 1) {
						continue;
					}
				}else{
					flag = customerDao.create(customer);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public int update(Customer customer) {
		int flag = 0;
		try {
			flag = customerDao.update(customer);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public int update(List<Customer> insuredList) {
		// Stops at the first customer whose update returns 0 and returns the last result: 0 on
		// that first miss, on an empty list or on null. Example: with three customers where the
		// second matches nothing, the third is never updated and 0 is returned.
		if (insuredList != null) {
			int flag = 0;
			for (Customer insured : insuredList) {
				flag = update(insured);
				if (flag == 0) {
					break;
				}
			}
			return flag;
		} else {
			return 0;
		}
	}

	@Override
	public Customer findCustomerByCardNo(String idcard) {
		Customer customer = null;
		try {
			QueryBuilder<Customer, Integer> queryBuilder = customerDao
					.queryBuilder();
			queryBuilder.where().eq("idcard", idcard);
			// queryForFirst yields the first matching row or null, and null is also returned when
			// the query throws.
			customer = customerDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return customer;
	}

	@Override
	public Customer findCustomerByPhone(String mobilePhone) {
		Customer customer = null;
		try {
			QueryBuilder<Customer, Integer> queryBuilder = customerDao
					.queryBuilder();
			queryBuilder.where().eq("mobilePhone", mobilePhone);
			customer = customerDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return customer;
	}

	@Override
	public List<Customer> findCustomerList() {
		List<Customer> customerList = null;
		try {
			customerList = customerDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return customerList;
	}

	@Override
	public List<Customer> findCustomersByFlag(String loginName) {
		List<Customer> customers = null;
		try {
			QueryBuilder<Customer, Integer> queryBuilder = customerDao
					.queryBuilder();
			// Despite the method name, the only filter is loginName.
			Where<Customer, Integer> where = queryBuilder.where();
			where.eq("loginName", loginName);
			customers = customerDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return customers;
	}

	@Override
	public void delete(String loginName, String idcard) {
		try {
			// loginName and idcard are bound as parameters, so only the rows for that pair are
			// removed.
			String sql = "delete from customer where loginName=? and idcard=?;";
			customerDao.executeRaw(sql, loginName, idcard);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void delete(String loginName) {
		try {
			String sql = "delete from customer where loginName=?;";
			customerDao.executeRaw(sql, loginName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteByDataCode(String dataCode) {
		try {
			String sql = "delete from customer where dataCode=?;";
			customerDao.executeRaw(sql, dataCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void deleteAll() {
		try {
			String sql = "delete from customer;";
			customerDao.executeRaw(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Customer> findCustomersByIsFamily(String loginName,int isFamily) {
		List<Customer> customers = null;
		try {
			QueryBuilder<Customer, Integer> queryBuilder = customerDao
					.queryBuilder();
			Where<Customer, Integer> where = queryBuilder.where();
			where.eq("loginName", loginName).and().eq("isFamily", isFamily);
			customers = customerDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return customers;
	}

	@Override
	public void syncCustomer(final String loginName, final List<Customer> customerList ) {
		try {
			// Runs the delete and the re-insert in one transaction, so readers never see a
			// half-replaced list; a failed insert rolls it back and keeps the old list.
			TransactionManager.callInTransaction(LocalDao.connectionSource,new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					delete(loginName);
					// save swallows its own SQLException, so this size check is what turns a
					// partial insert into an error that rolls back the delete.
					if (save(customerList,loginName) != customerList.size()) {
						throw new SQLException("customer list not fully saved");
					}
					return null;
				}
			});
		} catch (SQLException e) {
			// Any failure is only printed; the caller gets no signal, and after a rollback the
			// earlier rows stay.
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
