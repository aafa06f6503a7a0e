/*
 * Android test case that reads local database tables and task results and prints them instead of
 * asserting on them. Each test gets its DAOs and tasks from the test context, so it runs against
 * the installed app's data. Where a DAO query throws SQLException, the test logs the message and
 * stack trace and then fails with that message. One test also prints two JSON serialisations of
 * the user list, so their outputs can be compared side by side.
 */
package test.com.alrivex.app.activity;

import android.test.AndroidTestCase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.alrivex.app.entity.table.BehaviorLog;
import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.entity.table.DownloadLog;
import com.alrivex.app.entity.table.User;
import com.alrivex.app.sqlite.dao.LocalDao;
import com.alrivex.app.task.CustomerTask;
import com.alrivex.app.task.DownloadLogTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库事务同步
 */
public class TestDbTask  extends AndroidTestCase{
  /**
   * 测试user表的查询与序列化
   */
  public void testDataEntryDb() {
	// Raw Dao type, so queryForAll returns an unchecked list that is treated as User.
	Dao userDao = LocalDao.getDao(getContext(), User.class);
	try {
	  List<User> userList = userDao.queryForAll();
	  System.out.println("entryList.size() = " + userList.size());
	  for(User user : userList){
		System.out.println("user = " + user);
	  }
	  
	  // The anonymous TypeToken subclass keeps the generic List<User> type that erasure would
	  // otherwise drop, so Gson knows the element type.
	  Type listType = new TypeToken<List<User>>() {
	  }.getType();
	  
	  String json = GsonUtils.toJson(userList, listType);
	  System.out.println("json = " + json);
	  
	  // Printed after the plain JSON so the two serialisations can be compared.
	  String exposeJson = GsonUtils.toExposeJson(userList, listType);
	  System.out.println("exposeJson = " + exposeJson);
	  
	} catch (SQLException e) {
	  Log.e("SQLException", e.getMessage());
	  e.printStackTrace();
	  // Turns the caught exception into a test failure after it has been logged.
	  fail(e.getMessage());
	}
  }
  
  public void testObjectAnnotations() {
	GsonBuilder builder = new GsonBuilder();
	// With this option Gson writes only fields marked with @Expose.
	builder.excludeFieldsWithoutExposeAnnotation();
	Gson gson = builder.create();
	List<Bb> bbList = new ArrayList<Bb>();
	bbList.add(new Bb(1, "tester"));
	bbList.add(new Bb(2, "sampleuser"));
	Type listType = new TypeToken<List<Bb>>() {
	}.getType();
	String exposeJson = gson.toJson(bbList, listType);
	System.out.println("testObjectAnnotations.exposeJson = " + exposeJson);
  }
  
  /**
   * 查询下载日志监测
   */
  public void testDownloadLog_GetData() {
	Dao dao = LocalDao.getDao(getContext(), DownloadLog.class);
	try {
	  List<DownloadLog> downloadLogList = dao.queryForAll();
	  System.out.println("testDownloadLog_GetData.downloadLogList.size() = " + downloadLogList.size());
	  for(DownloadLog downloadLog :downloadLogList){
		System.out.println("testDownloadLog_GetData.downloadLog = " + downloadLog);
	  }
	  // The same path is used in the next test, so both look up the same key.
	  String path = "http://media.example/music/%E7%BA%A2%E8%B1%86.mp3";
	  DownloadLogTask task = new DownloadLogTask(getContext());
	  // The returned integer-to-integer map is printed whole and then entry by entry.
	  Map<Integer, Integer> data = task.getData(path);
	  System.out.println("data = " + data);
	
	  for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
	    System.out.println("testDownloadLog_GetData.entry.getKey(): entry.getValue() = " + entry.getKey() + ": " + entry.getValue());
	  }
	} catch (SQLException e) {
	  Log.e("SQLException", e.getMessage());
	  e.printStackTrace();
	  fail(e.getMessage());
	}
  }
  
  /**
   * 查询下载日志监测
   */
  public void testDownloadLog_GetDataTask() {
	// Same lookup as above, but without dumping the table first, so only the task is exercised.
	String path = "http://media.example/music/%E7%BA%A2%E8%B1%86.mp3";
	DownloadLogTask task = new DownloadLogTask(getContext());
	Map<Integer, Integer> data = task.getData(path);
	System.out.println("testDownloadLog_GetDataTask.data = " + data);
  
	for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
	  System.out.println("testDownloadLog_GetDataTask.entry.getKey(): entry.getValue() = " + entry.getKey() + ": " + entry.getValue());
	}
  }
  
  /**
   * 测试客户端数据库查询
   */
  public void testCustomer() {
	// The login name is read from shared preferences under "loginname" and passed to two of the
	// three queries below.
	String loginName = SharedPrefsUtil.getString(getContext(), "loginname");
	List<Customer> customerList = CustomerTask.findCustomersByFlag(getContext(), loginName);
	for (Customer customer : customerList) {
	  System.out.println("1.customer = " + customer);
	}
	
	List<Customer> customerList2 = CustomerTask.findCustomerList(getContext());
	System.out.println("customerList2.size() = " + customerList2.size());
	for (Customer customer : customerList2) {
	  System.out.println("2.customer = " + customer);
	}
	// The trailing 0 is passed to the query as it stands.
	List<Customer> customerList3 = CustomerTask.findCustomersByIsFamily(getContext(), loginName, 0);
	System.out.println("customerList3.size() = " + customerList3.size());
	for (Customer customer : customerList3) {
	  System.out.println("3.customer = " + customer);
	}
	
  }
  
  /**
   * 行为记录表查询
   */
  public void testBehaviorLog() {
	Dao dao = LocalDao.getDao(getContext(), BehaviorLog.class);
	try {
	  List<BehaviorLog> behaviorLogList = dao.queryForAll();
	  System.out.println("behaviorLogList.size() = " + behaviorLogList.size());
	  for (BehaviorLog behaviorLog : behaviorLogList) {
		System.out.println("behaviorLog = " + behaviorLog);
	  }
	  
	} catch (SQLException e) {
	  Log.e("SQLException", e.getMessage());
	  e.printStackTrace();
	  fail(e.getMessage());
	}
  }
  
  }
