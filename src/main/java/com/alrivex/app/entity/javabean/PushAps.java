/*
 * Serializable push type that declares no fields, only its serialVersionUID.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class PushAps implements Serializable {

	private static final long serialVersionUID = 2881220018424388827L;

}
