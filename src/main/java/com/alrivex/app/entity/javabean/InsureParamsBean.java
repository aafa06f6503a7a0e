/*
 * Serializable description of one insure input: a numeric id, a display name, a type string and
 * its allowed candidate values. InsureParamsValueBean refers back to one of these through a
 * propertyId holding this id.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

public class InsureParamsBean implements Serializable {

	private static final long serialVersionUID = 79133000083430576L;

	private int id;
	private String name;
	private String type; // DATE 等
	private CandidateValuesBean candidateValues;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public CandidateValuesBean getCandidateValues() {
		return candidateValues;
	}

	public void setCandidateValues(CandidateValuesBean candidateValues) {
		this.candidateValues = candidateValues;
	}
}
