package com.altevio.psql.utilities.sqleditor.utils;

import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;

import java.util.logging.Logger;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextViewer;

/**
 * This class is used to detect the word part (letters and digits)
 * directly before a location in a text viewer.
 */
public class WordPartDetector {
	String wordPart = "";
	int docOffset;
	private Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor");	
	/**
	 * Get a word part using txtviewer and current location/offset.
	 * Goes back from the location while the characters are letters or digits.
	 */
	public WordPartDetector(ITextViewer txtViewer,int location) {
		
		// Scans back from the character before location, stopping at a character that is not a
		// letter or digit or at the start of the first visible line. Example: "SELECT ab" with
		// location 9 gives "ab" at offset 7.
		docOffset = location-1;
		try {

			while(docOffset>=txtViewer.getTopIndexStartOffset() &&
					Character.isLetterOrDigit(txtViewer.getDocument().getChar(docOffset)))
				docOffset--;

			docOffset++;
			wordPart = txtViewer.getDocument().get(docOffset,location-docOffset);
			logger.finer("WordPart: "+ wordPart);
		}
		catch(BadLocationException exc) {
			// wordPart stays "" when the document rejects an offset.
			SqlEditorPlugin.getDefault().log(exc);
		}
	}

	public String getString() {
		logger.finer("WordPart: "+ wordPart);
		return wordPart;
	}
	
	/**
	 * Start of the word part; equals location when no letter or digit precedes it.
	 */
	public int getOffset() {
		return docOffset;
	}
	
}
