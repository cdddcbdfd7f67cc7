/*
 * Holds one subject's display data: a name, two integers stored as cover and icon values, top and
 * average scores kept as strings, and a list of past integer scores. No value is checked or given
 * a default beyond Java's null and zero.
 */
package com.calnenix.modelclass;

import java.util.ArrayList;

public class CoverFlowAdapterModel {

	String subjectName;
	int bookCover;
	int bookIcon;

	String topScore;
	String averageScore;

	/**
	 * The setter stores the caller's list object itself, so later changes to that list show
	 * through getHistoryScore.
	 */
	ArrayList<Integer> historyScore;

	public int getBookCover() {
		return bookCover;
	}

	public ArrayList<Integer> getHistoryScore() {
		return historyScore;
	}

	public void setHistoryScore(ArrayList<Integer> historyScore) {
		this.historyScore = historyScore;
	}

	public void setBookCover(int bookCover) {
		this.bookCover = bookCover;
	}

	public int getBookIcon() {
		return bookIcon;
	}

	public void setBookIcon(int bookIcon) {
		this.bookIcon = bookIcon;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTopScore() {
		return topScore;
	}

	public void setTopScore(String topScore) {
		this.topScore = topScore;
	}

	public String getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(String averageScore) {
		this.averageScore = averageScore;
	}
}
