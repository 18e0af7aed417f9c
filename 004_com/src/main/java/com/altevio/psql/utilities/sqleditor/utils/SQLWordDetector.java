/*
 * Decides which characters start or continue a word by checking them against the ISQLSyntax
 * keyword lists: reserved words, functions, types and constants. It is a list membership test, not
 * a check of character classes.
 */
package com.altevio.psql.utilities.sqleditor.utils;

import java.util.logging.Logger;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * An SQL aware word detector.
 *
 */
public class SQLWordDetector
	implements IWordDetector, ISQLSyntax{

	private Logger logger =
		Logger.getLogger("com.altevio.psql.utilities.tableeditor");

	/**
	 * True when the upper-cased character is the first character of any entry in the four lists,
	 * checked in list order. For example, if "SELECT" is listed, both 's' and 'S' start a word.
	 * Only upper-case list entries can match a letter.
	 */
	public boolean isWordStart(char c) 
	{	
		char letter = Character.toUpperCase(c);
		for (int i = 0; i < ISQLSyntax.reservedwords.length; i++)
		{
			if (ISQLSyntax.reservedwords[i].charAt(0) == letter)
			{
				logger.finest("IsWordStart char: "+letter);
				return true;
			}
		}
		for (int i = 0; i < ISQLSyntax.functions.length; i++)
		{
			if (ISQLSyntax.functions[i].charAt(0) == letter)
			{
				return true;
			}
		}

		for (int i = 0; i < ISQLSyntax.types.length; i++)
		{
			if (ISQLSyntax.types[i].charAt(0) == letter)
			{
				return true;
			}
		}

		for (int i = 0; i < ISQLSyntax.constants.length; i++)
		{
			if (ISQLSyntax.constants[i].charAt(0) == letter)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * True when the upper-cased character appears anywhere in any entry of the four lists. If
	 * "SELECT" is listed, 'l' is a word part, while a letter found in no entry ends the word. Each
	 * call scans every list until a match is found.
	 */
	public boolean isWordPart(char c) 
	{
		char letter = Character.toUpperCase(c);
		for (int i = 0; i < ISQLSyntax.reservedwords.length; i++)
		{
			if (ISQLSyntax.reservedwords[i].indexOf(letter) != -1)
			{
				logger.finest("IsWordPart char: "+letter);
				return true;
			}
		}

        for (int i = 0; i < ISQLSyntax.functions.length; i++)
		{
			if (ISQLSyntax.functions[i].indexOf(letter) != -1)
			{
				return true;
			}
		}

        for (int i = 0; i < ISQLSyntax.types.length; i++)
		{
			if (ISQLSyntax.types[i].indexOf(letter) != -1)
			{
				return true;
			}
		}

		for (int i = 0; i < ISQLSyntax.constants.length; i++)
		{
			if (ISQLSyntax.constants[i].indexOf(letter) != -1)
			{
				return true;
			}
		}

		return false;
    }
}
