/*
 * Serializable right-hand menu item: a menu name, an icon string and a click string. The last two
 * are kept as raw strings, and this class does not interpret them.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class RightMenuBean implements Serializable {

	private static final long serialVersionUID = -3386236537110910074L;

	private String menuName;
	private String menuIcon;
	private String menuClick;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}

	public String getMenuClick() {
		return menuClick;
	}

	public void setMenuClick(String menuClick) {
		this.menuClick = menuClick;
	}
}
