package com.altevio.psql.utilities.sqleditor.utils;

import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.contentoutline.SqlStmtNode;
import com.altevio.psql.utilities.sqleditor.preferences.SqlEditorPreferencePage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlStringParser {
	private static int WORDCOUNT = 7; // prefix to describe Sql statements 
	/**
	 * Read from plugin preferences when the class loads, so the plugin must already be running.
	 * setDELIMITERS replaces the value later.
	 */
	private static String DELIMITERS = SqlEditorPreferencePage.getSepChars(SqlEditorPlugin.getDefault().getPluginPreferences().getInt("pref.sql.stmt.seperator")); //$NON-NLS-1$
	private static final String CTYPE1 = "--"; //$NON-NLS-1$
	private static final String CTYPE2 = "//"; //$NON-NLS-1$
	private static final String CTYPE3B = "/*"; //$NON-NLS-1$
	private static final String CTYPE3E = "*/"; //$NON-NLS-1$
	private static String tokenDelimiters = " \t\n\r;#"; //$NON-NLS-1$
	private static class QuoteParser {
		/**
		 * Ranges are added in scan order and never overlap, which keeps this list sorted as
		 * Collections.binarySearch requires.
		 */
		private List<QuotedStringPosition> list = new ArrayList<QuotedStringPosition>();
		private StringBuilder sb;
		private int currentIdx = 0;
		
		QuoteParser(String text) {
			sb = new StringBuilder(text);
		}
		
		List<QuotedStringPosition> parse() {
			while (currentIdx < sb.length()) {
				char c = sb.charAt(currentIdx);
				if (c == '\'' || c == '"') { 
					parseQuote(currentIdx, c);
				} else if (c == '-') {
					currentIdx++;
					// this could be the beginning of a comment line
					// check that the next character is also a dash
					if (currentIdx < sb.length() && sb.charAt(currentIdx) == '-') {
						skipComment();
					}
				} else if (c == '/') {
					currentIdx++;
					// could be the beginning of a multiline comment
					if (currentIdx < sb.length() && sb.charAt(currentIdx) == '*') {
						skipMultilineComment();
					}
				} else {
					currentIdx++;
				}
			}
			return list;
		}
		
		private void parseQuote(int startIdx, char quoteType) {
			// look for matching close quote
			int idx = skipToChar(currentIdx + 1, quoteType);
			if (idx != -1) {
				// The end is exclusive. For 'a''b' starting at 0, the doubled quote is stepped
				// over and the range is (0, 6).
				list.add(new QuotedStringPosition(startIdx, idx + 1));
				currentIdx = idx + 1;
			} else {
				// An unclosed quote records nothing and ends the scan.
				currentIdx = sb.length();
			}
		}
		
		private void skipComment() {
			// comment continues until line end
			int idx = skipToChar(currentIdx + 1, '\n');
			if (idx != -1) {
				currentIdx = idx + 1;
			} else {
				currentIdx = sb.length();
			}
		}
		
		private void skipMultilineComment() {
			// comment continues until '*/' sequence
			int idx = skipToSeq(currentIdx + 1, CTYPE3E);
			if (idx != -1) {
				currentIdx = idx + 2;
			} else {
				currentIdx = sb.length();
			}
		}
		
		private int skipToSeq(int offset, String seqStr) {
			int len = seqStr.length();
			int stop = len - 1;
			int idx = offset;
			// Stops len - 1 short of the end so the substring never runs past the buffer.
			while (idx + stop < sb.length()) {
				if (sb.substring(idx, idx + len).equals(seqStr)) {
					return idx;
				} else {
					idx++;
				}
			}
			return -1;
		}
		
		private int skipToChar(int offset, char endChar) {
			int idx = offset;
			while (idx < sb.length()) {
				if (sb.charAt(idx) == endChar) {
					if (!isEscapedSingleQuote(endChar, idx)) {
						return idx;
					} else {
						// Steps over both characters of a doubled single quote so neither is taken
						// as the closing quote.
						idx += 2;
					}
				} else {
					idx++;
				}
			}
			return -1;
		}
		
		// If the character is a double single quote ('') it will
		// be escaped to a single character.  Need to skip over
		// the next single quote in order for the 2 single quotes
		// to be seen as one.
		private boolean isEscapedSingleQuote(char c, int pos) {
			if (c != '\'') {
				return false;
			}
			pos++;
			if (pos < sb.length() && sb.charAt(pos) == '\'') {
				return true;
			}
			return false;
		}
	}

	private static class QuotedStringPosition {
		int start;
		int end;
		
		QuotedStringPosition(int start, int end) {
			this.start = start;
			this.end = end;
		}
		
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Start: ").append(start).append(" End: ").append(end);
			return sb.toString();
		}
	}
	
	/**
	 * Binary-search comparator. o1 is the list element and o2 the probe, and the probe's start is
	 * tested against the element's half-open range [start, end). Only a position inside some
	 * quoted string compares as 0, so only such a search finds a match.
	 */
	private static class QuotedStringPositionComparator implements Comparator<QuotedStringPosition> {
		public int compare(QuotedStringPosition o1, QuotedStringPosition o2) {
			int pos = o2.start;
			if (pos >= o1.start && pos < o1.end) {
				return 0;
			} else if (pos > o1.end) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	private SqlStringParser() {
		//must use static methods
	}

	/**
	 * Helper method to determine if the string array contains DDL calls
	 * @param sqlStrings
	 * @return boolean true if one contains a DDL call
	 */
	public static boolean containsDDLCall(String[] sqlStrings) {
		String sqlString;
		for(int i=0; i<sqlStrings.length; i++) {
			sqlString = sqlStrings[i].toUpperCase();
			// Only a leading keyword counts. Leading whitespace or a comment prevents a match.
			if(	sqlString.startsWith("DROP")||  //$NON-NLS-1$
				sqlString.startsWith("CREATE")||  //$NON-NLS-1$
				sqlString.startsWith("ALTER")) {  //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	/**
	 * Helper method to determine if the string array contains a Database DDL call
	 * @param sqlStrings
	 * @return boolean
	 */
	public static boolean containsDatabaseDDLCall(String[] sqlStrings) {
		String sqlString;
		for( int i = 0; i < sqlStrings.length; i++ ) {
			sqlString = sqlStrings[i].toUpperCase();
			if( sqlString.startsWith("CREATE") || sqlString.startsWith("DROP") ) {  //$NON-NLS-1$ //$NON-NLS-2$
				// DATABASE may appear anywhere in the statement text.
				if( sqlString.contains("DATABASE") )  //$NON-NLS-1$
								return true;
			}
		}
		return false;
	}
	
	/**
	 * Parse the sql string returning an array of SqlStmtNode objects
	 * @param sqlString
	 * @return SqlStmtNode[]
	 */
	public static SqlStmtNode[] getSqlStmtNodes(String sqlString) {		
		//If nothing to parse return an empty array
		if(sqlString.isEmpty()) {
			return new SqlStmtNode[0];
		}
		
		// Quote ranges hold absolute offsets into sqlString. They are computed once for the whole
		// text and shared by every statement lookup.
		List<QuotedStringPosition> list = new QuoteParser(sqlString).parse();
		
		List<SqlStmtNode> stmtNodes = new ArrayList<SqlStmtNode>();
		// index into sqlString of current parsing position
		int offset = 0;
		Boolean keepGoing = true;
 
		// loop until end of the sqlString
		while (keepGoing) {
			try {
				// get the next statement
				SqlStmtNode node = getSqlStmtNode(list, sqlString, offset);
				if (node.getLength() > 0) {
					stmtNodes.add(node);
				}
				
				// prepare to get the next statement
				int previousOffset = offset;
				offset = node.getOffset() + node.getLength();
				// A zero-length node, such as one at a delimiter, would leave the offset
				// unchanged. Bumping it by one keeps the loop moving and guarantees it ends.
				if( offset == previousOffset ) {			   
				    offset++;
                }				
				// Parsing is complete if length exceeds length of sql string
				if (offset > sqlString.length()) {
					keepGoing = false;
				}
			} catch (ParseException e) {
				//Cannot parse at the current offset so at then end of sql string
				keepGoing = false;
			}
		}		
		SqlStmtNode array[] = new SqlStmtNode[stmtNodes.size()];		
		stmtNodes.toArray(array);	
		return array;
	}
	
	public static String[] getAllSqlStrings(String sqlString) {
		SqlStmtNode[] stmtNodes = SqlStringParser.getSqlStmtNodes(sqlString);
		String[] sqlStrs = new String[stmtNodes.length];
		for (int k = 0; k < stmtNodes.length; k++) {
			sqlStrs[k] = stmtNodes[k].getSqlString();
		}
		return sqlStrs;
	}
	
	public static String getSqlStringAtOffset(String sqlString, int offset) {
		SqlStmtNode[] stmtNodes = SqlStringParser.getSqlStmtNodes(sqlString);
		SqlStmtNode matchingNode = null;
		for (int k = 0; k < stmtNodes.length; k++) {
			// The end is inclusive, so a caret just past a statement still selects it. The first
			// match wins.
			if (offset >= stmtNodes[k].getOffset() && offset <= (stmtNodes[k].getOffset() + stmtNodes[k].getLength())) {
				matchingNode = stmtNodes[k];
				break;
			} 
		}
		if (matchingNode != null) {
			return matchingNode.getSqlString();
		} else {
			return "";  //$NON-NLS-1$
		}
	}
	
	
	private static SqlStmtNode getSqlStmtNode(List<QuotedStringPosition> list, String sqlString, int offset)
		throws ParseException {
		
		String heading;

		if (offset < 0 || (offset + 1 > sqlString.length())) {
			throw new ParseException(sqlString, offset);
		}
		
		// Skip any comments
        int startStmtPos = skipComments(sqlString, offset);
		// Fewer than two characters left after comments means no statement. The exception tells
		// the caller to stop.
		if (( startStmtPos + 1) >= sqlString.length() ){
			throw new ParseException(sqlString, startStmtPos);
		}
		
		// now look for the end of the statement.
		// The end of a statement is signified either by a delimiter
		// or the end of the string
        int stmtEndPos = getStmtEndPosition(list, sqlString, startStmtPos);
        
		// Get compound statements including the updated stmtEndPos
		try {
			// Widens the end past delimiters inside a compound body. If no closing END is found,
			// the exception leaves the delimiter-based end from above in place.
			stmtEndPos = isCompoundStatement(list, sqlString, startStmtPos, stmtEndPos);
		} catch(NoSuchFieldException e){
			/* do nothing -> if we hit this catch - other 
			 * than an error not being created there will be 
			 * an error created when the statement is executed */
			
		}
		
		String nodeStr = sqlString.substring(startStmtPos, stmtEndPos);
		
		// indexOf > 0 means the word appears after the first character. Such text gets a trailing
		// semicolon.
		if ( nodeStr.toUpperCase().indexOf("TRIGGER") > 0 ){ //$NON-NLS-1$
			nodeStr += ";"; //$NON-NLS-1$
		}
		heading = getStmtHeading(nodeStr);
				
		SqlStmtNode node = new SqlStmtNode(heading, nodeStr, startStmtPos, -1);
		return(node);
	}	
	
	/**
	 * Method get the offset in the string of the end of the statement
	 * This is the first delimiter after the start offset that is not
	 * inside a comment or an unclosed quote
	 * @param sqlString
	 * @param start
	 * @return offset in the string of the end of this statement
	 */
	private static int getStmtEndPosition(List<QuotedStringPosition> list, String sqlString, int  start){
		int stmtEndPos = start;
		String testStr;
		// Check if the start offset is a delimiter
		if (DELIMITERS.indexOf(sqlString.charAt(start)) != -1 ) {
			return stmtEndPos;
		}
		
		// Create a tokenizer to use to find the next delimiter or comment
		StringTokenizer st = new StringTokenizer(sqlString.substring(start), DELIMITERS, true);
		
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			stmtEndPos += tok.length();
			testStr = sqlString.substring(start, stmtEndPos);
			if (isPosInCommentLine(list, testStr, stmtEndPos, start)) {
				// more to do for a comment line
				if (st.hasMoreTokens()) {
					// tok should be a '\n' or '\r'.
					tok = st.nextToken();
					stmtEndPos += tok.length();
				}
			} else if (stmtHasIncompleteQuoteChars(list,testStr, start)) {
				// Inside an open quote the delimiter belongs to the string, so the search moves on
				// to the next one.
				continue;
			} else {
				return stmtEndPos;
			}
		}
		// if the end position hasn't been set then at the end of the sql string
		return sqlString.length();
	}
		
	/*
	 * return true when a quote (' or ") opened in stmt is not closed
	 */
	private static boolean stmtHasIncompleteQuoteChars(List<QuotedStringPosition> list, String stmt, int start){
		// make sure every quote outside a comment has its closing quote
		
		int charToFind = ' ';
		int posOfCharFound = 0;
		int posOfSQuote = -1;
		int posOfDQuote = -1;

		while( true ) {
			
			// Walks quote pairs: find the earliest quote, then its closing twin, and repeat. A
			// doubled quote such as 'it''s' pairs up as (0,3) and (4,6), so it stays balanced.
			posOfSQuote = stmt.indexOf('\'', posOfCharFound);
			posOfDQuote = stmt.indexOf('"', posOfCharFound);
			
			if( posOfSQuote == -1 && posOfDQuote == -1 ) {
				return false;
			}
			
			if( posOfSQuote >= 0 && posOfDQuote == -1 ) {
				charToFind = '\'';
				posOfCharFound = posOfSQuote;
			} else if( posOfSQuote >= 0 && posOfSQuote < posOfDQuote ) {
				charToFind = '\'';
				posOfCharFound = posOfSQuote;
			} else if ( posOfDQuote >= 0 && posOfSQuote == -1 ) {
				charToFind = '"';
				posOfCharFound = posOfDQuote;
			} else if( posOfDQuote > 0 && posOfDQuote < posOfSQuote ) {
				charToFind = '"';
				posOfCharFound = posOfDQuote;
			}
			
			posOfCharFound++;
			
			if (isPosInCommentLine(list, stmt, posOfCharFound - 1, start)) {
				continue;
			}
			
			while( true ) {
			    posOfCharFound = stmt.indexOf(charToFind, posOfCharFound);
			    // A position of -1 is reported as not in a comment, so this loop also ends when no
			    // closing quote exists.
			    if (isPosInCommentLine(list, stmt, posOfCharFound, start)) {
			    	posOfCharFound++;
			    } else {
			    	break;
			    }
			}
			
			// The open quote has no closing twin, so the statement has an incomplete quote.
			if(posOfCharFound == -1) {
				break;
			}
			posOfCharFound++;
		} 
		
		return true;
	}

	/*
	 * return true when the pos is in a comment (--, // or a /* block)
	 */
	private static boolean isPosInCommentLine(List<QuotedStringPosition> list, String testStr, int pos, int start){	
		if(pos < 0 ){
			return false;
		 }
			
		// Fast exit when none of the three opening markers occur in the text.
		if( testStr.indexOf(CTYPE1) == -1 && 
			testStr.indexOf(CTYPE2)== -1)
			if (testStr.indexOf(CTYPE3B) == -1) {
				return false;
			}
			
		if( checkPosInCommentType(testStr,list,CTYPE1, "\n", pos, start) ||
			checkPosInCommentType(testStr,list,CTYPE2, "\n", pos, start)) {
			return true;
		} else if (checkPosInCommentType(testStr, list, CTYPE3B, CTYPE3E, pos, start)) {
			return true;
		}
       
		return false;
	}	
	
	/*
	 * returns true when the position endSqlStrPos lies between a start tag and
	 * its end tag, or after a start tag that has no end tag.
	 * Returns false as soon as a start tag is found inside quotes.
	 */
	private static boolean checkPosInCommentType(String testStr, List<QuotedStringPosition> list, String start, String end, int endSqlStrPos, int stmtStart ){
		int startPos = 0;
		int endPos = 0;
		int searchPos = 0;
		
		while (true) {
			// find the start of the Start String.
			startPos = testStr.indexOf(start, searchPos );
			if (startPos < 0) {
				return false;
			}
			// check if the start string is in quotes
			if (isPositionInQuotes(list,startPos + stmtStart)) {
				return false;
			}
			// a comment without end tag runs to the end of the string
			endPos = testStr.indexOf(end, startPos);
			// A comment with no end tag runs to the end, so any position counts as inside it.
			if (endPos == -1) { 
				return true;
			}
			
			searchPos = endPos + 1;
			
			// check if the end of the stmt is located between start and end positions
			if ( endSqlStrPos >= startPos && endSqlStrPos <= endPos ) {
				return true;
			}
		}
	}
	
	private static boolean isPositionInQuotes(List<QuotedStringPosition> list, int pos) {
		// A zero-width probe matches only when pos lies inside a recorded quoted range.
		QuotedStringPosition probe = new QuotedStringPosition(pos, pos);
		int idx = Collections.binarySearch(list, probe, new QuotedStringPositionComparator());
		if (idx >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * Check for coment types CTYPE1, CTYPE2 or CTYPE3B
	 * - check for many lines of comments		
	 */
	private static int skipComments(String sqlString, int start) {
		int startPos = skipNewLineChars(sqlString, start);  // skip over any starting newline chars
		if ( ( startPos + 2 ) > sqlString.length() )
			return startPos; // can't be a comment, since not long enough for the comment strings

		boolean keepGoing = true;
		int newStartPos;
		// Loops so that several comments in a row, with whitespace between them, are all skipped.
		// The result is the first character outside both.
		while ( ( startPos + 2 ) <= sqlString.length() && keepGoing ) {
			// -- or // comment
			if ( (sqlString.substring(startPos, (startPos + 2))).equals(CTYPE1) ||
				 (sqlString.substring(startPos, (startPos + 2))).equals(CTYPE2) )
			{
				if ( (newStartPos = sqlString.indexOf('\n', startPos)) != -1 ) {
					startPos = skipNewLineChars(sqlString, (newStartPos + 1));
				} else {
					// An unterminated comment consumes the rest of the text.
					startPos = sqlString.length();
				}
			// /* comment
			} else if ( (sqlString.substring(startPos, (startPos + 2))).equals(CTYPE3B) ) {
				//check for end c comment
				if ( (newStartPos = sqlString.indexOf(CTYPE3E, startPos)) != -1 ) {
					startPos = skipNewLineChars(sqlString, (newStartPos + 2));
				} else {
					startPos = sqlString.length();
				}		    	
		   } else {
			   keepGoing = false;
		   }
		}
		return startPos;
	}

	/*
	 * If the statement creates a procedure, trigger or function, returns the
	 * end position of the compound statement; otherwise returns stmtEndPos
	*/ 
    private static int isCompoundStatement(List<QuotedStringPosition> list, String stmt, int startPos, int stmtEndPos) throws NoSuchFieldException {
		
		int len;
		
		
		String firstXWords;

		// can't find and compound statements outside of the len of the 'stmt'
		if ( startPos > stmt.length() || stmtEndPos == -1) {
			return  stmtEndPos;
		} 
		
		len = 5;
		
		// get first 5 words and see if this is part of a compound statement
		firstXWords = getFirstXWords((stmt.substring(startPos, stmtEndPos)).toUpperCase(), len);
		// Only statements whose first words hold CREATE with PROCEDURE, TRIGGER or FUNCTION get
		// the compound-body search.
		if (hasKeyWord("CREATE", firstXWords, 0, list)) { //$NON-NLS-1$
			if (hasKeyWord("PROCEDURE", firstXWords, 0, list) || //$NON-NLS-1$
				hasKeyWord("TRIGGER", firstXWords, 0, list) || //$NON-NLS-1$
				hasKeyWord("FUNCTION", firstXWords, 0, list)) { //$NON-NLS-1$$
				
				    boolean keepGoing = true;
				    
				    while( keepGoing ) {		
					    stmtEndPos = getCompoundStmtEndPosition(list, stmt, startPos);
	    				if (stmtEndPos == -1) {
		    				// Signals a body with no matching END. The caller catches it and keeps
		    				// the earlier end.
		    				throw new NoSuchFieldException();
			    		}

					    startPos = stmtEndPos;
					    stmtEndPos = skipNewLineChars(stmt,stmtEndPos);
                        // Check to see if we are at the end of the Compound statment        
                        if ( stmtEndPos >= stmt.length() ) {
        					keepGoing =false;
        				} else if (DELIMITERS.indexOf(stmt.charAt(stmtEndPos)) >= 0 ) {
        					keepGoing = false;
        				}		
					}
			}
		}
		return  stmtEndPos;
	}
			
	/*
	 * Returns true if keyWord appears as a token of stmt outside quotes
	 */
	private static boolean hasKeyWord(String keyWord, String stmt, int start, List<QuotedStringPosition> list){
			
		int wordPos = start;
		String testWord;
		keyWord = keyWord.toUpperCase();
		stmt = stmt.substring(start);
		stmt = stmt.toUpperCase();
		// A keyword must match a whole token. Delimiter tokens only advance wordPos.
		StringTokenizer st1 = new StringTokenizer(stmt, tokenDelimiters, true); 
		while (st1.hasMoreTokens()) {
			testWord = st1.nextToken();
			if( testWord.equals(keyWord) ) {
				if (isPositionInQuotes(list, wordPos) != true) {
					return true;
				} else {
					wordPos += testWord.length();
					continue;
				}
			}
			
			wordPos += testWord.length();
		}
		return false;
	}
	
	/*
	 * Returns the position following the END that closes the compound
	 * statement, or -1 if there is none
	 */
	private static int getCompoundStmtEndPosition(List<QuotedStringPosition> list, String stmt, int start) {
		
		//Set once a BEGIN or CASE keyword has been seen
		boolean endLooking = false;
		int tempCase;
		int wordPos = start;
		int countCASE = 0;
		String testWord;
		String subStmt = stmt.substring(start);
		String upperSubStmt = subStmt.toUpperCase();
		StringTokenizer st1; 

		do {
			// The counter is seeded with the number of CASE ... WHEN matches in the remaining
			// text. This loop stops once a match sits at index 0 of what is left.
			tempCase = findRegExStartPos("CASE[\\s\\w]*WHEN", upperSubStmt); //$NON-NLS-1$
			if (tempCase >= 0) {
				upperSubStmt = upperSubStmt.substring(tempCase + 1);
				countCASE++;
			}
		} while (tempCase > 0);
		
		subStmt = stmt.substring(start);
		upperSubStmt = subStmt.toUpperCase();
		// Delimiters are returned as tokens, so wordPos stays the absolute offset of the current
		// token.
		st1 = new StringTokenizer(upperSubStmt, " \t\n\r;#()", true);  //$NON-NLS-1$
		while (st1.hasMoreTokens()) {
			testWord = st1.nextToken();
			if (testWord.equals("BEGIN") || (testWord.equals("CASE") && isPositionInQuotes(list, wordPos) != true)) {  //$NON-NLS-1$ //$NON-NLS-2$
				countCASE++;
				endLooking = true;
			} else if( testWord.equals("END") && isPositionInQuotes(list, wordPos) != true ) {  //$NON-NLS-1$		
				
				wordPos += testWord.length();
				
				//Whitespace then WHILE/IF. It is possible to end a stored procedure with END WHILE
				//Make sure this is not what we are dealing with
				while(st1.hasMoreTokens()) {
					testWord = st1.nextToken();
					if(testWord.compareTo(" ") != 0) {
						break;
					}
					wordPos += testWord.length();					
				}
				// END WHILE, END IF and END LOOP leave the counter unchanged, so only a plain END
				// closes a BEGIN or CASE.
				if( (!testWord.equals("WHILE") && !testWord.equals("IF") && !testWord.equals("LOOP")) || isPositionInQuotes(list, wordPos) == true) {  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					countCASE--;
				} 
			}
			
			//Is this the position where the compound statement ends?
			if( countCASE == 0 && endLooking ){
				// wordPos is now the offset of the token after END and its spaces, or just past
				// END when nothing follows.
				return wordPos; 
			}
						
			wordPos += testWord.length();
		}
		return -1;
	}
	
	private static int findRegExStartPos(String regEx, String input) {
		    Pattern p = Pattern.compile(regEx);
	 	    Matcher m = p.matcher(input);
	 	    if (m.find()) {
	 	    	return m.start();
	 	    }
		return -1;
	}
	
	/**
	 * Get the first WORDCOUNT words of the sql statement.
	 * 
	 * @return the first WORDCOUNT words of the sql statement.
	 */
	public static String getStmtHeading(String stmt) {
		return getFirstXWords(stmt, WORDCOUNT);
	}
	
	
	/**
	 * Get the leading words of the sql statement, with line breaks
	 * replaced by spaces.
	 * 
	 * @return the leading wordCount words of the sql statement.
	 */
	public static String getFirstXWords(String stmt, int wordCount) {
		String wordDelimiters = " ,(\r\n"; //$NON-NLS-1$
		StringBuffer bfr = new StringBuffer();
		StringTokenizer st1 = new StringTokenizer(stmt, wordDelimiters, true);
		int tokCount = 0;
		while (st1.hasMoreTokens()) {
			bfr.append(st1.nextToken());
			// Delimiters count as tokens, and one more token than wordCount is appended. "CREATE
			// TABLE t (a INT)" with 5 gives "CREATE TABLE t ".
			if (++tokCount > wordCount) {
				break;
			}
		}
		return bfr.toString().replace('\r',' ').replace('\n',' ');
	}
	
	/*
	 * Skip any \r, \n, \t or space chars
	 */
	public static int skipNewLineChars(String stmt, int startPos){
		
		int strLen = stmt.length();
		int currentPos = startPos;
		while ( currentPos < strLen ) {
			if (    (stmt.charAt(currentPos) == '\r') ||
					(stmt.charAt(currentPos) == '\n') || 
					(stmt.charAt(currentPos) == '\t') ||
					(stmt.charAt(currentPos) == ' ') ){
				currentPos++;
			} else {
				break;
			}
		}
		return currentPos;
	}
	
	/*
	 * Return the text before the first line separator
	 */
	public static String removeTrailingLineSep(String str) {
		return str.split("(\r*\n)+")[0]; //$NON-NLS-1$
	}
	
	/**
	 * This method sets word count to be pulled from the sql statement.
	 * 
	 * @param wordAmount The word count to be set.
	 */
	public static void setWordCount (int wordAmount){
		WORDCOUNT = wordAmount;
	}
	
	/**
	 * This method sets the statement delimiter characters.
	 * 
	 * @param str The delimiter characters to be set.
	 */
	public static synchronized void setDELIMITERS (String str){
		DELIMITERS = str;;
	}
}
