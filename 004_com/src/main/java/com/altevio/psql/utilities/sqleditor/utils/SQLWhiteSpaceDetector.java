package com.altevio.psql.utilities.sqleditor.utils;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * SQL white space detector class
 *
 */
public class SQLWhiteSpaceDetector implements IWhitespaceDetector 
{
	
	// constructor
	public SQLWhiteSpaceDetector() {
		super();
	}
	
	/**
	 * Returns true if character is a white space character
	 * 
	 *@param c a char
	 *@return boolean true if white space char
	 */
	public boolean isWhitespace(char c) {
		// Uses Java's definition, so tabs, line breaks and other whitespace count as well as
		// spaces.
		return Character.isWhitespace(c);
	}
}
