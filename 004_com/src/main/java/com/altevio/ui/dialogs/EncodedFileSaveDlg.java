package com.altevio.ui.dialogs;

import com.altevio.ui.Messages;
import com.altevio.ui.util.EncodingUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the file to save to and its encoding. After a cancel the path is null and the encoding
 * is the one given.
 */
public class EncodedFileSaveDlg extends Dialog {

	private String encoding;
	private String[] extensions;
	private String initialPath;
	private String filePath;
	private Text pathText;
	private Combo encodingCombo;

	/**
	 * @param encoding the encoding selected at the start; empty for the default one
	 * @param extensions the filters of the file chooser, such as "*.sql"
	 * @param filePath the path shown at the start
	 */
	public EncodedFileSaveDlg(Shell parentShell, String encoding, String[] extensions, String filePath) {
		super(parentShell);
		this.encoding = encoding;
		this.extensions = extensions;
		this.initialPath = filePath;
	}

	/**
	 * The chosen path; null until OK is pressed.
	 */
	public String getFilePath() {
		return filePath;
	}

	public String getFileEncoding() {
		return encoding;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.ENC_FILE_DLG_TITLE.get());
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(3, false));
		new Label(area, SWT.NONE).setText(Messages.ENC_FILE_DLG_FILE_LABEL.get());
		pathText = new Text(area, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = convertWidthInCharsToPixels(50);
		pathText.setLayoutData(data);
		pathText.setText(initialPath == null ? "" : initialPath); //$NON-NLS-1$
		Button browse = new Button(area, SWT.PUSH);
		browse.setText(Messages.ENC_FILE_DLG_BROWSE_LABEL.get());
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setFilterExtensions(extensions);
				File file = new File(pathText.getText());
				dialog.setFilterPath(file.isDirectory() ? file.getPath() : file.getParent());
				String path = dialog.open();
				if (path != null) {
					pathText.setText(path);
				}
			}
		});
		new Label(area, SWT.NONE).setText(Messages.ENC_FILE_DLG_ENCODING_LABEL.get());
		encodingCombo = EncodingUtils.createEncodingsComboCtrl(area, true);
		if (encoding != null && encodingCombo.indexOf(encoding) != -1) {
			encodingCombo.select(encodingCombo.indexOf(encoding));
		}
		return area;
	}

	protected void okPressed() {
		filePath = pathText.getText().trim();
		encoding = encodingCombo.getText();
		super.okPressed();
	}
}
