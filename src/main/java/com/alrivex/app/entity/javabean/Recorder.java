/*
 * Serializable pair of a question string and its answer string, with no behaviour beyond getters
 * and setters.
 */
package com.alrivex.app.entity.javabean;

import java.io.Serializable;

/**
 * 常见问题
 */
public class Recorder implements Serializable {

	private static final long serialVersionUID = 2181911983321773268L;

	private String question;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
