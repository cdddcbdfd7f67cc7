/*
 * Plain data holder for one question with its four option texts and its answer. It is filled from
 * server JSON and the database, and read by the test pages and the review lists.
 */
package com.calnenix.modelclass;

import java.io.Serializable;

/**
 * One stored question; answer is 1 to 4 for options A to D. Serializable so a question page can
 * carry it in its arguments Bundle.
 */
public class Model_QuesAns implements Serializable {

	/**
	 * This holds the server's question id, read from the same tag that deletions are keyed by.
	 */
	int questionID;
	String subject;
	/**
	 * The question and option texts are kept as received; screens pass them through
	 * unescape_string before showing them.
	 */
	String question;
	String optionA;
	String optionB;
	String optionC;
	String optionD;
	/**
	 * answer is 0 until set, the same value the review treats as an unanswered choice.
	 */
	int answer;

	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}
}
