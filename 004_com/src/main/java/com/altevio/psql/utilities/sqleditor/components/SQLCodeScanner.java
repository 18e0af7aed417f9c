package com.altevio.psql.utilities.sqleditor.components;

import com.altevio.open.eclipse.sql.internal.CaseInsensitiveWordRule;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.utils.ColorProvider;
import com.altevio.psql.utilities.sqleditor.utils.ISQLSyntax;
import com.altevio.psql.utilities.sqleditor.utils.SQLWhiteSpaceDetector;
import com.altevio.psql.utilities.sqleditor.utils.SQLWordDetector;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.swt.SWT;

/**
 * SQL code scanner that scans based on the list of keywords, types, functions and constants
 * found in ISQLSyntax and assigns appropriate colors.  There are several other rules assigned
 * for whitespace, comments and string scanning. 
 * 
 */
public class SQLCodeScanner extends RuleBasedScanner implements ISQLSyntax
{
	/**
	 * Constructor.
	 */
	public SQLCodeScanner()
	{
		super();
		setTokensAndRules();
	}

	private void setTokensAndRules()
	{
    // Colors come from the plugin's shared ColorProvider, so every scanner uses the same Color
    // objects.
    ColorProvider colorProvider = SqlEditorPlugin.getDefault().getColorProvider();
    TextAttribute docTokenTA = null;
    
    // TextAttributes for the default rule and the words matching each token.
    docTokenTA = new TextAttribute(colorProvider.getColor(ColorProvider.KEYWORD), null, SWT.BOLD);
    // Keywords, functions and types are bold; strings, comments and default text differ only by
    // color.
    Token keyWordToken = new Token(docTokenTA);

    docTokenTA = new TextAttribute(colorProvider.getColor(ColorProvider.FUNCTION), null, SWT.BOLD);
    Token functionToken = new Token(docTokenTA);

    docTokenTA = new TextAttribute(colorProvider.getColor(ColorProvider.TYPE), null, SWT.BOLD);
    Token typeToken = new Token(docTokenTA);

    docTokenTA = new TextAttribute(colorProvider.getColor(ColorProvider.STRING));
    Token stringToken = new Token(docTokenTA);

    docTokenTA = new TextAttribute(colorProvider.getColor(ColorProvider.SINGLE_LINE_COMMENT));
    Token singleLineCommentToken = new Token(docTokenTA);

    docTokenTA = new TextAttribute(colorProvider.getColor(ColorProvider.DEFAULT));
    Token defaultToken = new Token(docTokenTA);

    // Text that no rule matches is painted in the default color.
    setDefaultReturnToken(defaultToken);

    List<IRule> list = new ArrayList<IRule>();

    //Single line comment rules are added.
    list.add(new EndOfLineRule("//", singleLineCommentToken));
    // Both // and -- start a comment that runs to the end of the line.
    list.add(new EndOfLineRule("--", singleLineCommentToken));

    // String rules are added
    list.add(new SingleLineRule("\"","\"", stringToken, '\\'));
    // Both quote styles mark strings that must close on the same line; a backslash escapes the
    // closing quote.
    list.add(new SingleLineRule("'","'", stringToken, '\\'));

    //Add rule for spaces
    list.add(new WhitespaceRule(new SQLWhiteSpaceDetector()));
    
    //Add generic Word rules
    // Set the default to this token so we won't have to set the token type/color for every keyword rule.
    CaseInsensitiveWordRule wordRule = new CaseInsensitiveWordRule(new SQLWordDetector(), defaultToken);
    
    // Add word rule for keywords, functions, types and constants.
    for (int i= 0; i < reservedwords.length; i++)
    {
      wordRule.addWord(reservedwords[i], keyWordToken);
    }

    for (int i= 0; i < functions.length; i++)
    {
      wordRule.addWord(functions[i], functionToken);
    }

    for (int i= 0; i < types.length; i++)
    {
      wordRule.addWord(types[i], typeToken);
    }

    for (int i= 0; i < constants.length; i++)
    {
      // Constants share the type token, so they are colored like types.
      wordRule.addWord(constants[i], typeToken);
    }

    // The word rule is added last because rules are tried in order: comments, strings and
    // whitespace claim their text first, and keywords inside them stay uncolored.
    list.add(wordRule);
    IRule[] result = new IRule[list.size()];
    list.toArray(result);
    setRules(result);
  }
}
