package com.altevio.ui.util;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * File encodings: the choice offered to the user, and byte order marks (BOM). An encoding name
 * ending in " with BOM" means the file starts with the byte order mark of that encoding.
 */
public class EncodingUtils {

	public static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

	private static final String WITH_BOM = " with BOM"; //$NON-NLS-1$

	private static final String DEFAULT_ENCODING_PREF = "fileencoding.default"; //$NON-NLS-1$

	private static final String[] BOM_ENCODINGS = { "UTF-8", "UTF-16BE", "UTF-16LE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final byte[][] BOMS = {
		{ (byte) 0xEF, (byte) 0xBB, (byte) 0xBF },
		{ (byte) 0xFE, (byte) 0xFF },
		{ (byte) 0xFF, (byte) 0xFE } };

	/**
	 * A read-only combo of the encodings Java supports, with the default encoding preference (or
	 * the platform's encoding) selected.
	 * @param withBOM also offer the Unicode encodings with a byte order mark
	 */
	public static Combo createEncodingsComboCtrl(Composite parent, boolean withBOM) {
		Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		for (String name : Charset.availableCharsets().keySet()) {
			combo.add(name);
		}
		if (withBOM) {
			for (int i = 0; i < BOM_ENCODINGS.length; i++) {
				combo.add(BOM_ENCODINGS[i] + WITH_BOM);
			}
		}
		selectDefault(combo);
		return combo;
	}

	/**
	 * A link to the preferences, where the default encoding is set. The combo shows the default
	 * again after the preferences close.
	 */
	public static Control createEncodingsPrefsLink(Composite parent, int span, final Combo combo) {
		final Link link = new Link(parent, SWT.NONE);
		link.setText(Messages.ENCODING_PREFS_LINK.get());
		GridData data = new GridData();
		data.horizontalSpan = span;
		link.setLayoutData(data);
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PreferencesUtil.createPreferenceDialogOn(link.getShell(), "com.altevio.ui.preferences", null, null).open(); //$NON-NLS-1$
				if (!combo.isDisposed()) {
					selectDefault(combo);
				}
			}
		});
		return link;
	}

	/**
	 * Opens the file for writing in the encoding, writing the byte order mark first for a
	 * " with BOM" encoding. An empty encoding is the platform's.
	 */
	public static BufferedWriter createWriterForEncodedFile(String encoding, File file) throws IOException {
		String charset = encoding == null || encoding.length() == 0 ? Charset.defaultCharset().name() : encoding;
		OutputStream out = new FileOutputStream(file);
		if (charset.endsWith(WITH_BOM)) {
			charset = charset.substring(0, charset.length() - WITH_BOM.length());
			for (int i = 0; i < BOM_ENCODINGS.length; i++) {
				if (BOM_ENCODINGS[i].equalsIgnoreCase(charset)) {
					out.write(BOMS[i]);
				}
			}
		}
		return new BufferedWriter(new OutputStreamWriter(out, charset));
	}

	/**
	 * The encoding given by the file's byte order mark, such as "UTF-8", or "" when it has none.
	 */
	public static String determineFileEncoding(File file) throws FileNotFoundException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] head = new byte[3];
			int n = in.read(head);
			for (int i = 0; i < BOMS.length; i++) {
				if (n >= BOMS[i].length && startsWith(head, BOMS[i])) {
					return BOM_ENCODINGS[i];
				}
			}
		}
		catch (IOException e) {
			// An unreadable file has no byte order mark to report.
		}
		finally {
			try {
				in.close();
			}
			catch (IOException e) {
			}
		}
		return ""; //$NON-NLS-1$
	}

	private static boolean startsWith(byte[] head, byte[] bom) {
		for (int i = 0; i < bom.length; i++) {
			if (head[i] != bom[i]) {
				return false;
			}
		}
		return true;
	}

	private static void selectDefault(Combo combo) {
		String encoding = Plugin.getDefault().getPreferenceStore().getString(DEFAULT_ENCODING_PREF);
		if (encoding.length() == 0 || combo.indexOf(encoding) == -1) {
			encoding = Charset.defaultCharset().name();
		}
		combo.select(Math.max(0, combo.indexOf(encoding)));
	}
}
