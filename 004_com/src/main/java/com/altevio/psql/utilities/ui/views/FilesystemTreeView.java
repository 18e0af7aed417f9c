/*
 * Shows the local drives as a lazily expanded file tree in a workbench view. createPartControl
 * builds a TreeViewer and gives it the drive roots as an Object[] input. FileContentProvider then
 * lists and sorts a directory only when the viewer asks for its children. FileLabelProvider turns
 * the shared FileSystemView's Swing icons and display names into cached SWT images and labels;
 * both providers read the view's systemView and viewer fields.
 */
package com.altevio.psql.utilities.ui.views;

import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.jfree.experimental.swt.SWTUtils;

public class FilesystemTreeView extends ViewPart {
	public class FileContentProvider implements ITreeContentProvider {
		public Object[] getChildren(Object parentElement) {
			// listFiles gives null when the File is not a directory or can't be read; sorting is
			// then skipped and that null goes back to the viewer.
			File[] children = ((File)parentElement).listFiles();
			if (children != null)
				Arrays.sort(children, new FileComparator());
			return children;
		}
	
		public Object[] getElements(Object inputElement) {
			// The input is expected to be the Object[] of drive roots set in createPartControl;
			// any other input type fails this cast.
			return (Object[])inputElement;
		}
	
		public Object getParent(Object element) {
			return ((File)element).getParentFile();
		}
		
		public boolean hasChildren(Object element) {
			// Only the directory flag is checked, so an empty folder still shows an expand arrow
			// until it is opened and getChildren finds nothing.
			return ((File)element).isDirectory();
		}
	
		public void dispose() {
		}
	
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	
		// directories first, then by display name ignoring case
		class FileComparator implements Comparator<File> {
			/**
			 * Example: a directory "zeta" sorts before a file "Alpha.txt", while files "beta" and
			 * "Alpha" come out as "Alpha", "beta" because case is ignored.
			 */
			public int compare(File f1, File f2) {
				if (f1.isDirectory() && !f2.isDirectory())
					return -1;
				else if (!f1.isDirectory() && f2.isDirectory())
					return 1;
				return systemView.getSystemDisplayName(f1).
						compareToIgnoreCase(systemView.getSystemDisplayName(f2));
			}
		}
	}

	public class FileLabelProvider extends LabelProvider {
		/**
		 * Holds one native SWT Image per File shown, so no image is rebuilt on each repaint; each
		 * must be freed in dispose.
		 */
		private final Map<File, Image> images = new HashMap<File, Image>();

		public Image getImage(Object element) {
			Image cached = images.get(element);
			if (cached != null)
				return cached;
			Icon icon = systemView.getSystemIcon((File)element);
			if (icon == null)
				return null;
			ImageData idata = SWTUtils.convertAWTImageToSWT(iconToImage(icon));
			// Black becomes transparent, so the black background of an icon that iconToImage
			// painted into a fresh RGB buffer, whose pixels all start at zero, is not drawn.
			idata.transparentPixel = idata.palette.getPixel(new RGB(0, 0, 0));
			Image image = new Image(viewer.getTree().getDisplay(), idata);
			images.put((File)element, image);
			return image;
		}

		public void dispose() {
			for (Image image : images.values())
				image.dispose();
			images.clear();
			super.dispose();
		}
		public String getText(Object element) {
			String s = systemView.getSystemDisplayName((File)element);
			// An entry whose display name is empty is labelled with its raw path instead.
			if (s.length() > 0)
				return s;
			return ((File)element).getPath();
		}
		
		private java.awt.Image iconToImage(Icon icon) {
			if (icon instanceof ImageIcon)
				return ((ImageIcon)icon).getImage();
			BufferedImage image = new BufferedImage(icon.
					getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
			icon.paintIcon(null, image.getGraphics(), 0, 0);
			return image;
		}
	}

	public static final String ID = "com.altevio.psql.utilities.ui.FilesystemTreeView"; //$NON-NLS-1$

	private FileSystemView systemView = FileSystemView.getFileSystemView();
    private TreeViewer viewer;

	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(UIUtil.createGridLayout(1, false, 3, 3, 0, 0));
		container.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		viewer = new TreeViewer(container, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(new FileContentProvider());
		viewer.setLabelProvider(new FileLabelProvider());
        // Only roots that FileSystemView reports as drives are kept, so the tree starts empty if
        // none qualify.
        File[] roots = File.listRoots();
        List<File> list = new ArrayList<File>();
        for (File file : roots) {
            if (systemView.isDrive(file))
                list.add(file);
        }
        viewer.setInput(list.toArray());
	}

	public void setFocus() {
	}
}
