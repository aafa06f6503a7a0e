/*
 * Serializable attachment type that declares no fields, only its serialVersionUID.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class Attachment implements Serializable {

	private static final long serialVersionUID = 4452915546868999970L;

}
