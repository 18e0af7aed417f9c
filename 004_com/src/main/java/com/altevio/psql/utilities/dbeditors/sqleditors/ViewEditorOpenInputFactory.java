package com.altevio.psql.utilities.dbeditors.sqleditors;

/**
 *
 * <br>Purpose:
 * <br>View editor input factory - shows view data
 *
 */
public class ViewEditorOpenInputFactory extends AbstractViewEditorInputFactory
{
	/**
	 * True, unlike ViewEditorInputFactory, so the view's data is shown.
	 */
	protected boolean getShowData() {
		return true;
	}
}
