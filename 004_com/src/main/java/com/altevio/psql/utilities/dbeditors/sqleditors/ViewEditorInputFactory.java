/*
 * Variant of the view editor input factory that answers false to getShowData.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors;

public class ViewEditorInputFactory extends AbstractViewEditorInputFactory
{

	protected boolean getShowData()
	{
		return false;
	}
}
