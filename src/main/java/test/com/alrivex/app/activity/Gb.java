/*
 * Plain data holder with three string fields and a Date. The fields are public and also reachable
 * through getters and setters, and toString prints all four. TestGson parses a JSON array whose
 * keys match these field names into a list of these objects.
 */
package test.com.alrivex.app.activity;

import java.util.Date;

public class Gb {
  public String deviceName;
  public String test;
  public String deviceNo;
  public Date date;
  
  public String getDeviceName() {
	return deviceName;
  }
  
  public void setDeviceName(String deviceName) {
	this.deviceName = deviceName;
  }
  
  public String getTest() {
	return test;
  }
  
  public void setTest(String test) {
	this.test = test;
  }
  
  public String getDeviceNo() {
	return deviceNo;
  }
  
  public void setDeviceNo(String deviceNo) {
	this.deviceNo = deviceNo;
  }
  
  public Date getDate() {
	return date;
  }
  
  public void setDate(Date date) {
	this.date = date;
  }
  
  @Override
  public String toString() {
	// The date is printed through Date.toString, not in the numeric form used in the JSON.
	return "Gb{" +
		"deviceName='" + deviceName + '\'' +
		", test='" + test + '\'' +
		", deviceNo='" + deviceNo + '\'' +
		", date=" + date +
		'}';
  }
  }
