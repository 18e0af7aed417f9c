/*
 * Keeps the file given by the caller and, when run, passes it to the inherited log-file opener.
 */
package com.altevio.psql.utilities.dbeditors.schema.actions;

import com.altevio.ui.actions.AbstractViewLogAction;

import java.io.File;

public class ViewFileAction extends AbstractViewLogAction {
	private File file;

	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public void run() {
		openLogFile(file);
	}
}
