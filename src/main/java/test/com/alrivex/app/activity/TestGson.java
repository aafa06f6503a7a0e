package test.com.alrivex.app.activity;

import android.test.AndroidTestCase;

import com.alrivex.app.util.GsonUtils;

import java.util.List;

/**
 * Parses a three-element JSON array into Gb objects through GsonUtils.toListByObject and prints
 * each one.
 */
public class TestGson extends AndroidTestCase {
  public void testGson(){
	// The first and third entries share deviceName and test but differ in deviceNo, so each parses
	// to its own object.
	String json = "[{\"deviceName\":\"A00001\",\"test\":\"testing\",\"deviceNo\":\"123123123121\", " +
		"\"date\":1384940269596},{\"deviceName\":\"A00002\",\"test\":\"testing2\",\"deviceNo\":\"123123123122\", " +
		"\"date\":1384940269596},{\"deviceName\":\"A00001\",\"test\":\"testing\",\"deviceNo\":\"123123123123\", " +
		"\"date\":1384940269596}]";
	List<Gb> ddList= GsonUtils.toListByObject(json,Gb.class);
	for(Gb dd : ddList){
	  System.out.println("dd = " + dd);
	}
  }
}
