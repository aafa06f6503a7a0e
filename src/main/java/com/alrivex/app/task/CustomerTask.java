/*
 * Stateless static facade over CustomerDao. Every method builds a new CustomerDaoImpl from the
 * passed context and forwards its arguments unchanged, returning the DAO's int or object result as
 * is. No validation, caching or transaction spans two calls. Callers choose among the overloads by
 * argument shape: a single record, a list tagged with a login name, or a server list paired with a
 * local list.
 */
package com.alrivex.app.task;

import android.content.Context;

import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.sqlite.dao.CustomerDao;
import com.alrivex.app.sqlite.dao.impl.CustomerDaoImpl;

import java.util.List;

/**
 * 功能描述：被保险人任务层
 * <p/>
 */
public class CustomerTask {

    public static int save(Context context, Customer customer) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.save(customer);
    }

    /**
     * The login name goes to the DAO alongside the list; how it is applied to the rows is decided
     * there.
     */
    public static int save(Context context, List<Customer> customerList, String loginName) {
        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.save(customerList, loginName);
    }

    /**
     * Argument order matters: the server list comes first and the local list second, both passed
     * straight to CustomerDao.save.
     */
    public static int save(Context context, List<Customer> serverCustomerList, List<Customer> localCustomerList) {
        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.save(serverCustomerList, localCustomerList);
    }

    public static int update(Context context, Customer customer) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.update(customer);
    }

    public static int update(Context context, List<Customer> customerList) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.update(customerList);
    }

    /**
     * Returns the DAO result directly, so the caller must handle whatever the DAO yields when no
     * row matches the card number.
     */
    public static Customer findCustomerByCardNo(Context context, String cardNo) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.findCustomerByCardNo(cardNo);
    }

    public static Customer findCustomerByPhone(Context context, String phone) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.findCustomerByPhone(phone);
    }

    public static List<Customer> findCustomerList(Context context) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.findCustomerList();
    }

    public static List<Customer> findCustomersByFlag(Context context, String loginName) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.findCustomersByFlag(loginName);
    }

    public static List<Customer> findCustomersByIsFamily(Context context, String loginName, int isFamily) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        return customerDao.findCustomersByIsFamily(loginName, isFamily);
    }

    /**
     * This overload narrows the delete by both login name and idcard; the one-argument overload
     * below takes only the login name.
     */
    public static void delete(Context context, String loginName, String idcard) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        customerDao.delete(loginName, idcard);
    }

    public static void delete(Context context, String loginName) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        customerDao.delete(loginName);
    }

    public static void deleteByDataCode(Context context, String dataCode) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        customerDao.deleteByDataCode(dataCode);
    }

    /**
     * Runs CustomerDao.deleteAll with no owner filter, unlike the login-name-scoped deletes above.
     */
    public static void deleteAll(Context context) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        customerDao.deleteAll();
    }

    /**
     * Hands the whole list for one login name to the DAO in a single call rather than saving rows
     * one at a time from here.
     */
    public static void syncCustomer(Context context,
                                    String loginName,
                                    List<Customer> customers) {

        CustomerDao customerDao = new CustomerDaoImpl(context);
        customerDao.syncCustomer(loginName, customers);
    }
}
