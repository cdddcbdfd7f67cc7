/*
 * Wraps a title in HTML markup that shows it in white.
 */
package com.calnenix.utils;

public class AB_Title_Utils {

	/**
	 * @param title
	 * @return html string
	 */
	public static String getTitle(String title) {
		// The title is inserted as is, so a null title appears as the text null.
		String containerTxt = "<html><body><p><font color=\"#FFFFFF\">"
				+ title + "</font></p></body></html>";
		return containerTxt;
	}

}
