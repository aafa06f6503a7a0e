/*
 * Serializable plugin content type with no fields beyond serialVersionUID.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class PluginContent implements Serializable {

	private static final long serialVersionUID = -921316668314119318L;

}
