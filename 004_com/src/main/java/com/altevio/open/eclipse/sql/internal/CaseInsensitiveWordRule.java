package com.altevio.open.eclipse.sql.internal;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.WordRule;

/**
 * A word rule that finds its words whatever their case, as SQL keywords are.
 */
public class CaseInsensitiveWordRule extends WordRule {

	public CaseInsensitiveWordRule(IWordDetector detector, IToken defaultToken) {
		super(detector, defaultToken, true);
	}
}
