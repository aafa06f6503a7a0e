package test.com.alrivex.app.activity;

import com.google.gson.annotations.Expose;

/**
 * 测试 @Expose: 只有 id 和 name 会被输出
 */
public class Bb {
  @Expose
  public int id;
  @Expose
  public String name;
  public String remark;
  
  public Bb(int id, String name) {
	this.id = id;
	this.name = name;
	this.remark = "not exposed";
  }
}
