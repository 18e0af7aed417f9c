package com.altevio.psql.utilities.ui.validators;

import com.altevio.core.facets.IFacetSet;
import com.altevio.ui.validaters.ExcludeStringsTextInputValidater;
import com.altevio.ui.validaters.validate.InvalidStringStartTextValidater;
import com.altevio.ui.validaters.validate.NotNullTextValidater;
import com.altevio.ui.validaters.veto.CharListVetoer;
import com.altevio.ui.validaters.veto.MaxLengthVetoer;
import com.altevio.ui.validaters.veto.NonLetterStartTextVetoer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Text;

/**
 * The object names are names like schema names, dsn names, and data source names.
 * 
 *
 */
public class DBObjectNameValidator extends ExcludeStringsTextInputValidater {
	public static final int MAXLENGTH = 20;

	/**
	 * One of the DBObjectNameValidator constructor.
	 * 
	 * @param label  The label for the exception message.
	 * @param dialog  usually the text box
	 * @param maxLength  maximum length of the text
	 * @param excludeIllegalCharsSet  any illegal chars in the set of chars
	 * @param allowAlphanumericOnly 
	 */
	public DBObjectNameValidator(String label,
			Text		dialog,
			int			maxLength, 
			String 		excludeIllegalCharsSet, 
			boolean allowAlphanumericOnly) {
		super(dialog, true, allowAlphanumericOnly);

		// Vetoes
		addVetoer(new MaxLengthVetoer(label, maxLength));
		addVetoer(new CharListVetoer(excludeIllegalCharsSet));   // letter & numeral & the character set
		
		// The non-letter-start vetoer is added only in alphanumeric-only mode.
		if(allowAlphanumericOnly)
			addVetoer(new NonLetterStartTextVetoer());
		
		// Validater
		addValidater(new NotNullTextValidater());
	
		// Not allow first character to be blank ' '.
		String excludeStartStrings[] = {
				" " //$NON-NLS-1$
		};
		// Rejects any name whose first character is a space.
		addValidater(new InvalidStringStartTextValidater(excludeStartStrings, false));
	}
	
	public DBObjectNameValidator(final Text dialog, int maxLength, final String excludeIllegalCharsSet, final boolean allowAlphanumericOnly) {
	    // Passes a null label to the five-argument constructor.
	    this(null, dialog, maxLength, excludeIllegalCharsSet, allowAlphanumericOnly);
	}
			
	public DBObjectNameValidator(int maxLength, final String excludeSet, final boolean allowAlphanumericOnly) {
	    // Passes a null Text through the four-argument constructor, which in turn passes a null
	    // label.
	    this(null, maxLength, excludeSet, allowAlphanumericOnly); 
    }

    /**
     * One of the DBObjectNameValidator constructor.
     * 
     * @param dialog  usually the text box
     * @param facetSet  the object facetSet
     * @param maxLength  maximum length of the text
     * @param excludeIllegalCharsSet  any illegal chars in the set of chars
     * @param allowAlphanumericOnly 
     */
	public DBObjectNameValidator(	Text 		dialog, 
									IFacetSet	facetSet, 
									int			maxLength, 
									String 		excludeIllegalCharsSet, 
									boolean allowAlphanumericOnly) throws CoreException {
		this(dialog, maxLength, excludeIllegalCharsSet, allowAlphanumericOnly);

		// The facet names are added after all vetoers and validaters exist, so they extend the
		// exclude list built by the constructor.
		excludeFacetStrings(facetSet);
	}
	
	public void excludeFacetStrings(IFacetSet facetSet) throws CoreException {
		// A null facet set leaves the exclude list unchanged. Otherwise every facet name becomes
		// an excluded string, one call per name.
		if(facetSet == null)
			return;

		String keys[] = facetSet.getNames();
		for(int i = 0; i < keys.length; i++) {
			addExcludeString(keys[i]);
		}
	}
}
