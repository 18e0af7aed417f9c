package com.altevio.psql.utilities.ui.widgets;

import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This composite shows a note label next to a read-only message text.
 */
public class NoteComp extends Composite
{
	/**
	 * Constructor adds standard note name and messages specific to situation
	 * @param parent
	 * @param sText
	 */
	public NoteComp(Composite parent, String sText)
	{
		super(parent, SWT.NONE);
		
		GridLayout gl = new GridLayout(2, false);
		gl.marginLeft = 0;
		gl.marginTop = 0;
		gl.marginBottom = 10;
		gl.verticalSpacing = 10;
		setLayout(gl);
		
		Label lblNoteText = new Label(this, SWT.NONE);
		lblNoteText.setText(Messages.NOTE_COMP_LABEL.get());
		GridData gd = new GridData();
		gd.grabExcessVerticalSpace = true;
		gd.verticalAlignment = SWT.TOP;
		lblNoteText.setLayoutData(gd);

		Text pageMessage = new Text(this, SWT.MULTI|SWT.READ_ONLY);
		pageMessage.setText(sText);
		pageMessage.setBackground(lblNoteText.getBackground());
		pageMessage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
	}
}
