/*
 * A Serializable ArrayList of strings that adds no members of its own.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;
import java.util.ArrayList;

public class CandidateValuesBean extends ArrayList<String> implements Serializable {

	private static final long serialVersionUID = -1941127828655779391L;

}
