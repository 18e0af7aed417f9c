/*
 * Shows the local filesystem as a tree, so files can be dragged out as defrag file models or added
 * through a toolbar and context-menu action. The tree's input is an array of local roots.
 * FileContentProvider lists and sorts each directory's children, and FileLabelProvider names nodes
 * and draws them from system icons turned into SWT images cached in imageMap. A drag turns the
 * selected File objects into DefragFileModel objects through DefragFileModelFactory and tells the
 * user when some files were ineligible. F5, the refresh action and the menu entry all refresh the
 * current roots, and the images are released on dispose.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.core.os.NetworkPath;
import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.actions.AddBtrieveFileAction;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModelFactory;
import com.altevio.psql.utilities.ui.utils.UIUtil;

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

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import pervasive.database.PsqlException;

public class DefragFilesystemTreeView extends ViewPart {

    public static final String ID = "com.altevio.psql.utilities.ui.defrag.views.DefragFilesystemTreeView";
    
    private TreeViewer viewer;

    /**
     * Swing's FileSystemView supplies the drive test, display names and system icons for every
     * node.
     */
    private FileSystemView systemView = FileSystemView.getFileSystemView();

    private MenuManager menuMgr;

    private IAction addAction;
    
    private IAction refreshAction;
    
    /* Cache of SWT images created from the system icons, keyed by icon. */
    private Map<IconCacheKey, Image> imageMap = new HashMap<IconCacheKey, Image>();
    /**
     * Fallback images, each created on first need and disposed with the view.
     */
    private Image defaultFolderImage;
    private Image defaultFileImage;

    @Override
    public void createPartControl(Composite parent) {        
        Composite contentsComp = new Composite(parent, SWT.NONE);
        contentsComp.setLayout(UIUtil.createGridLayout(1, false, 3, 3, 0, 0));
        contentsComp.setBackground(contentsComp.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        
		viewer = new TreeViewer(contentsComp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(new FileContentProvider());
		viewer.setLabelProvider(new FileLabelProvider());
		// Only copy is offered, and the payload travels as a local selection, so it can be dropped
		// only within the same running application.
		int ops = DND.DROP_COPY;
		Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		viewer.addDragSupport(ops, transfers, new DragHandler(viewer));
		
		// The input is an Object[] of roots, which getElements returns unchanged as the top-level
		// nodes.
		viewer.setInput(getRoots());

		// Actions are created before the menu so the menu listener can add them. The listener
		// tolerates a null addAction but adds refreshAction without a check.
		createActions();
		setMenu();
		
        // Double-click toggles the expansion of the first selected element.
        viewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                Object o = ((IStructuredSelection) event.getSelection()).getFirstElement();
                viewer.setExpandedState(o, !viewer.getExpandedState(o));
            }
        });
        
        viewer.getTree().addKeyListener(new KeyAdapter() {      
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.F5) {
                    refreshRoots();
                }
            }            
        });
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(contentsComp,
                "com.altevio.psql.utilities.ui.defrag_btrieve_files");

	}
	
    @Override
    public void dispose() {
        super.dispose();
        // The cached and fallback images belong to this view and are freed only here.
        disposeImages();
    }

    @Override
    public void setFocus() {
        viewer.getTree().setFocus();
    }

    
    /**
     * Refresh is created first, so it exists even if looking up the local server fails. On
     * CoreException the add action stays null, and the error is shown and logged.
     */
    protected void createActions() {
	    IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
        IServer localServer = null;
        try {
            //Tree Refresh action
            refreshAction = new TreeRefreshAction();
            toolbar.add(refreshAction);
            
            //Add action
            localServer = ServerManager.getManager().getLocalServer(false);
            addAction = new AddBtrieveFileAction(viewer, localServer);
            toolbar.add(addAction);
        } catch (CoreException e) {
            DBNavigatorPlugin.getDefault().showDialogAndLog(e);
        }
	}

    private void setMenu() {
		Tree control = viewer.getTree();
		if (control != null) {
			control.setMenu(getMenuManager().createContextMenu(control));
		}
	}
	
	private MenuManager getMenuManager() {
		if (menuMgr == null) {
			menuMgr = new MenuManager("#DefragBtrieveTreePopupMenu");
			// setRemoveAllWhenShown(true) empties the menu before each showing, so the listener
			// rebuilds its items every time it opens.
			menuMgr.setRemoveAllWhenShown(true);
			menuMgr.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager mgr) {
					if (addAction != null) {
						mgr.add(addAction);
					}
					mgr.add(new Separator());
					mgr.add(refreshAction);
				}
			});
		}
		return menuMgr;
	}
	
	/**
	 * Refresh all the filesystem nodes in the tree using the
	 * {@link TreeViewer#refresh(Object)} method.
	 */
	private void refreshRoots() {
	    // Only the existing top-level nodes are refreshed; the input array is never replaced, so
	    // the set of roots stays as it was when the view opened.
	    Object[] roots = getRoots();
	    for (Object root : roots) {
	        viewer.refresh(root);
	    }
	}
	
	/**
     * Returns the local filesystem roots. On Linux every local root is
     * returned; elsewhere only local roots that are drives are returned.
     * 
     * @return Array of File Objects or empty array of 'Object[]'
     */
    private Object[] getRoots() {
        File[] rootedDrives = File.listRoots();
        List<File> drivesList = new ArrayList<File>();
        for (File file : rootedDrives) {
            // On Linux every root passes this test; elsewhere the root must be a drive. Either way
            // it must also be local to be listed.
            boolean addFile = OSUtils.isLinux() ? true : systemView.isDrive(file);
            NetworkPath pathNetwork = new NetworkPath(file.getAbsolutePath());
            if ((addFile) && (pathNetwork.isLocal())) {
                drivesList.add(file);
            }
        }
        return drivesList.toArray();
    }

    private void disposeImages() {
        if (defaultFolderImage != null) {
            defaultFolderImage.dispose();
        }
        if (defaultFileImage != null) {
            defaultFileImage.dispose();
        }
        // The cached images are disposed, but the map itself is not cleared.
        for (Image image : imageMap.values()) {
            image.dispose();
        }
    }

    class DragHandler extends AbstractLocalSelectionDragHandler {
		
		/**
		 * Set in createTransferSelection and read in dragSetData. It is never reset, so if
		 * conversion throws, the previous drag's count remains.
		 */
		private int ineligibleFilesCnt;

        DragHandler(Viewer viewer) {
			super(viewer);
		}

		
		@Override
        public void dragSetData(DragSourceEvent event) {
			super.dragSetData(event);
			// The notice appears only for the local-selection data type and only when at least one
			// selected file was ineligible.
			if (LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)
			        && ineligibleFilesCnt > 0) {
			    //Inform the user when the selection contained ineligible files
			    MessageDialog.openInformation(
                        viewer.getControl().getShell(), 
                        Messages.DEFRAG_ADD_INELIGIBLE_FILE_DIALOG_TITLE.get(), 
                        Messages.DEFRAG_ADD_INELIGIBLE_FILE_DIALOG_MSG.get()
                        );
			}
		}
		
		@Override
		protected ISelection createTransferSelection(
				IStructuredSelection selection) {
		    // Starts as an empty list, so if the factory throws PsqlException the error is shown
		    // and the drag carries an empty selection.
		    List<DefragFileModel> fileList = new ArrayList<DefragFileModel>();
		    Object[] arrayOfFiles = selection.toArray();

		    DefragFileModelFactory modelFactory = new DefragFileModelFactory();
		    
            try {
                fileList = modelFactory.createFileModelsFromFiles(arrayOfFiles);
                ineligibleFilesCnt = modelFactory.getIneligibleFilesCnt();
            } catch (PsqlException e) {
                DBNavigatorPlugin.getDefault().showDialogAndLog(e);
            }
			
			return new StructuredSelection(fileList);
		}
		
	}
	

	class FileContentProvider implements ITreeContentProvider {

		public Object[] getChildren(Object parentElement) {
			File parent = (File) parentElement;
			// listFiles returns null for a directory it cannot read, and that null is returned
			// unchanged. hasChildren relies only on isDirectory, so such directories still show an
			// expand arrow.
			File[] children = parent.listFiles();
			if (children != null) {
				Arrays.sort(children, new FileComparator());
			}
			return children;
		}

		public Object[] getElements(Object inputElement) {
            return (Object[]) inputElement;
		}

		public Object getParent(Object element) {
			return ((File) element).getParentFile();
		}

		public boolean hasChildren(Object element) {
			return ((File) element).isDirectory();
		}

		public void dispose() {			
		}

		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {			
		}
		

        /**
         * Directories sort before files, and within each group names compare case-insensitively by
         * display name. For example, "data" and "Archive" order as Archive, then data.
         */
        class FileComparator implements Comparator<File> {
        
            public int compare(File o1, File o2) {
                if (o1.isDirectory() && !o2.isDirectory()) {
                    return -1;
                } else if (!o1.isDirectory() && o2.isDirectory()) {
                    return 1;
                } 
                return systemView.getSystemDisplayName(o1).compareToIgnoreCase(systemView.getSystemDisplayName(o2));
                
            }
            
        }

	}
	
	class FileLabelProvider extends LabelProvider {

	    @Override
	    public Image getImage(Object element) {
	        File file = (File) element;
	        Icon icon = systemView.getSystemIcon(file);
	        if (icon == null) {
	            return getFallbackImageForFile(file);
	        }	        
	        
	        IconCacheKey iconKey = new IconCacheKey(icon);
	        Image image = imageMap.get(iconKey);
            if (image != null) {
                return image;
            }
            
            java.awt.Image awtImage = UIUtil.getAWTImageFromIcon(icon);
            image = UIUtil.convertAWTImage(viewer.getTree().getDisplay(), awtImage);
            if (image != null) {
                imageMap.put(iconKey, image);
            } else {
                image = getFallbackImageForFile(file);
            }
            
            if (!(icon instanceof ImageIcon)) {
                // Release the resources of the AWT image created for this icon.
                awtImage.flush();
            }
            return image;
	    }
	    
        @Override
	    public String getText(Object element) {
            // Falls back to the raw path when the system display name is empty.
            String name = systemView.getSystemDisplayName((File) element);
            if (name.length() > 0)
                return name;
            else
                return ((File) element).getPath();
		}

        private Image getFallbackImageForFile(File file) {
            Image imageToReturn = null;
            if (file.isDirectory()) {
                if (defaultFolderImage == null) {
                    // Create default folder image
                    defaultFolderImage = DBNavigatorPlugin.getImageDescriptor("default_folder.gif").createImage();
                }
                imageToReturn = defaultFolderImage;
            } else {
                if (defaultFileImage == null) {
                    // Create default file image
                    defaultFileImage = DBNavigatorPlugin.getImageDescriptor("file.gif").createImage();
                }
                imageToReturn = defaultFileImage;
            }
            return imageToReturn;
        }        
	}

    /**
     * Key for imageMap. ImageIcons count as equal when their underlying Image objects are equal,
     * so separate ImageIcon instances wrapping one image share a single SWT image. Other icons use
     * their own equals, and hashCode follows the same split so that equal keys hash alike.
     */
    class IconCacheKey {

        private Icon icon;
        
        IconCacheKey(Icon icon) {
            this.icon = icon;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof IconCacheKey)) {
                return false;
            }
            
            IconCacheKey iconKey = (IconCacheKey) obj;
            if (icon instanceof ImageIcon) { 
                // Image icons are compared by their underlying image.
                ImageIcon imageIcon = (ImageIcon) icon;
                ImageIcon otherImageIcon = (ImageIcon) iconKey.icon;
                return imageIcon.getImage().equals(otherImageIcon.getImage());
            } 
            
            return icon.equals(iconKey.icon);        
        }
        
        @Override
        public int hashCode() {
            if (icon instanceof ImageIcon) {
                return ((ImageIcon) icon).getImage().hashCode();
            }
            return icon.hashCode();
        }
        
    }
    
    class TreeRefreshAction extends Action {

        TreeRefreshAction() {
            // Uses the shared refresh label and the plugin's refresh icon.
            super(com.altevio.ui.Messages.LABEL_REFRESH.get(), DBNavigatorPlugin.getImageDescriptor("refresh.gif"));
        }

        @Override
        public void run() {
            refreshRoots();
        }
    }

    
}
