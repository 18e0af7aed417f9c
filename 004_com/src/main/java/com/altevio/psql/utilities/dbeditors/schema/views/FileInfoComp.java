/*
 * Adds a caption label, a path label and a View button straight into the caller's composite, and
 * wires the button to a ViewFileAction. setFile shows the file's absolute path and hands the file
 * to that action.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.actions.ViewFileAction;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FileInfoComp
{
	private Composite parent;

	private Label pathLbl;

	private ViewFileAction action;

	private Button viewBtn;

	public FileInfoComp( Composite parent, String label )
	{
		this.parent = parent;
		new Label(parent, SWT.NONE).setText(label);

		pathLbl = new Label(parent, SWT.NONE);
		pathLbl.setText("");

		viewBtn = new Button(parent, SWT.NONE);
		viewBtn.setText(Messages.SchemaWizard_FileInfo_View_Label.get());
		Point size = viewBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The 80-pixel width hint and the indent are applied only when the button's natural width
		// is below 80; wider buttons get no layout data.
		if (size.x < 80)
		{
			GridData viewGData = new GridData();
			viewGData.widthHint = 80;
			viewGData.horizontalIndent = 10;
			viewBtn.setLayoutData(viewGData);
		}
		action = new ViewFileAction();

		viewBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent e )
			{
				// The button is disabled while the action runs and enabled again once run returns.
				viewBtn.setEnabled(false);
				action.run();
				viewBtn.setEnabled(true);
			}
		});
	}

	public void setFile( File file )
	{
		// The file must not be null. Laying out from the parent's parent lets the path label
		// resize to fit the new path.
		pathLbl.setText(file.getAbsolutePath());
		action.setFile(file);
		parent.getParent().layout(true, true);
	}
}
