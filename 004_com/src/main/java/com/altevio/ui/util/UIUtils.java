package com.altevio.ui.util;

import com.altevio.ui.Plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Helpers for dialogs and pages.
 */
public class UIUtils {

	/**
	 * Stores the folder of a path (the path itself when it is a folder) under the key in the
	 * plug-in's preferences, where file choosers start next time. An empty path stores nothing.
	 */
	public static void PersistFilePathPreference(String path, String key) {
		if (path == null || path.length() == 0) {
			return;
		}
		File file = new File(path);
		String folder = file.isDirectory() ? file.getPath() : file.getParent();
		if (folder != null) {
			Plugin.getDefault().getPreferenceStore().setValue(key, folder);
		}
	}

	/**
	 * Takes the read-only texts of the window around the composite, such as a dialog's title
	 * message, out of the tab order, so Tab moves between input fields only. Controls inside the
	 * composite itself are left alone.
	 */
	public static void removeTitleTextFromTabList(Composite composite) {
		removeReadOnlyTexts(composite.getShell(), composite);
	}

	private static void removeReadOnlyTexts(Composite parent, Composite skip) {
		if (parent == skip) {
			return;
		}
		Control[] tabList = parent.getTabList();
		List<Control> kept = new ArrayList<Control>();
		for (int i = 0; i < tabList.length; i++) {
			if (!(tabList[i] instanceof Text && !((Text) tabList[i]).getEditable())) {
				kept.add(tabList[i]);
			}
		}
		if (kept.size() != tabList.length) {
			parent.setTabList(kept.toArray(new Control[kept.size()]));
		}
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Composite) {
				removeReadOnlyTexts((Composite) children[i], skip);
			}
		}
	}
}
