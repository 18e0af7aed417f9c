package com.altevio.psql.utilities.sqleditor.components;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * SQL partition scanner
 */
public class SQLPartitionScanner extends RuleBasedPartitionScanner
{
	public final static String SQL_COMMENT = "sql_comment"; //$NON-NLS-1$
	public final static String SQL_MULTILINE_COMMENT = "sql_multiline_comment"; //$NON-NLS-1$
	public final static String SQL_CODE = "sql_code"; //$NON-NLS-1$

	public SQLPartitionScanner()
	{
      super();
		// Only these three tokens name partition types; everything else stays in the default
		// partition.
		IToken code = new Token(SQL_CODE);
		IToken comment = new Token(SQL_COMMENT);
		IToken multiComment = new Token(SQL_MULTILINE_COMMENT);

		List<IPredicateRule> rules = new ArrayList<IPredicateRule>();
		// Add rule for multi-line comments
		rules.add(new MultiLineRule("/*", "*/", multiComment));
		// Lines starting with three slashes become SQL_CODE partitions, not comments.
		rules.add(new EndOfLineRule("///", code));
		// "--" comments are read to the end of the line as SQL_COMMENT, so a "/*" inside one
		// opens no multi-line comment (the document's partitioner keeps them in the default
		// partition); the quote rules below map to Token.UNDEFINED.
		rules.add(new EndOfLineRule("--", comment));

      //Add rule for double quotes
      rules.add(new SingleLineRule("\"","\"", Token.UNDEFINED, '\\'));
      // Add a rule for single quotes
      rules.add(new SingleLineRule("'", "'", Token.UNDEFINED, '\\'));
		
		IPredicateRule[] result = new IPredicateRule[rules.size()];
		rules.toArray(result);
		setPredicateRules(result);
	}
}
