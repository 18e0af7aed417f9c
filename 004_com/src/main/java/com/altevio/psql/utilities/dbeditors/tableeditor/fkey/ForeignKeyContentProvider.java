/*
 * Supplies the foreign-key viewer's rows from the foreign-key model of a TableEditorModel input.
 * Before such an input is set it returns an empty array; if reading fails, the error is shown and
 * logged and null is returned.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.fkey;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ForeignKeyContentProvider implements IStructuredContentProvider
{
	private ForeignKeyEditorModel input = null;
	
	public Object[] getElements(Object inputElement)
	{
		if (input != null)
		{
			try
			{
				return input.getContents();
			}
			catch (Exception e)
			{
				DBEditorsPlugin.getDefault().showDialogAndLog(e);
				return null;
			}
		}
		else
			return new Object[] {};
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// Any other input type leaves the model held before in place.
		if (newInput instanceof TableEditorModel)
			input = ((TableEditorModel) newInput).getFKModel();
	}
}
