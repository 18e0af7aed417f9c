/*
 * Shows the known servers in a single-column table, preselects one and returns the chosen server.
 * setServerInput loads the servers from the ServerManager, picks a default and selects it. The
 * selection listener copies each table selection into selectedServer, which getSelectedServer
 * returns after the dialog closes. A hyperlink below the table runs the add-server action and then
 * reloads the table, preferring the newly added server. The dialog's size and position are kept in
 * its own section of the plugin dialog settings.
 */
package com.altevio.psql.utilities.ui.dialogs;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerManager;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.actions.AddServerAction;
import com.altevio.psql.utilities.ui.actions.ViewBaseAction;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * This is the dialog used to select the server for use when accessing v9
 * serveres.
 * 
 */

public class SelectServerDialog extends Dialog implements ISelectionChangedListener {

    private final static String SETTINGS_SECTION = "SelectServerDialog"; //$NON-NLS-1$

    private String msg;
    private String defaultServerName;
    private Image windowImage;
    /**
     * Row icon shared by every table row; it is created in the constructor and disposed in close.
     */
    private Image image;
    private TableViewer tableViewer;
    /**
     * Last list loaded from the server manager; its length before each reload tells setServerInput
     * whether a server was added.
     */
    private IServer[] servers;
    private IServer selectedServer;
    
    /**
     * Constructor
     * 
     * @param parentShell
     */
    public SelectServerDialog(Shell parentShell, String msg, String defaultServerName, Image windowImage) {
        super(parentShell);
        this.msg = msg;
        this.defaultServerName = defaultServerName;
        this.windowImage = windowImage;
        image = DBNavigatorPlugin.getImageDescriptor("obj16/server_element.gif").createImage();
    }

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginTop = 10;
		layout.marginLeft = 10;
		layout.marginRight = 10;
		layout.verticalSpacing = 10;
		mainComp.setLayout(layout);
		mainComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// label
		new Label(mainComp, SWT.WRAP).setText(msg);
		// table composite and layout
		Composite tableComp = new Composite(mainComp, SWT.NONE);
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComp.setLayout(tableLayout);		
		// table viewer to hold the list of servers
		tableViewer = new TableViewer(tableComp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
		GridData gridData = new GridData(GridData.FILL_BOTH); 
		// Tall enough for six rows plus six pixels.
		gridData.heightHint = 6 * tableViewer.getTable().getItemHeight() + 6;
		gridData.widthHint = 300;
		tableComp.setLayoutData(gridData);
		// formtext for hyperlink to add a server
		FormText ft = new FormText(mainComp, SWT.NONE);
		ft.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ft.setParagraphsSeparated(false);
		ft.setText(Messages.SELECT_SERVER_NEW_SERVER_MSG.get(), true, true);
		ft.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				ViewBaseAction action = new AddServerAction();
				// setServerInput runs right after the action returns, so a server it added becomes
				// the new selection.
				action.run(null);
				// reload the viewer after add server dialog is closed
				setServerInput();
			}
		});
		TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
		tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(100, 200, true));
		column.setLabelProvider(new ServerLabelProvider());
		tableViewer.addSelectionChangedListener(this);
		tableViewer.setContentProvider(new ArrayContentProvider());
		// Called after the selection listener is registered, so the default chosen here is
		// recorded in selectedServer. The OK button does not exist yet at this point, so its
		// initial state is set later from selectedServer in createButtonsForButtonBar.
		setServerInput();
		return mainComp;
    }

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Reads the viewer's first selected element; with SWT.SINGLE that is the only one, and it
		// is null when nothing is selected.
		selectedServer = (IServer)((StructuredSelection) tableViewer.getSelection()).getFirstElement();
	}
	
	@Override
	public boolean close() {
		// The row icon is freed on every close, whichever button ended the dialog.
		image.dispose();
		return super.close();
	}

    public IServer getSelectedServer() {
        return selectedServer;
    }

    public boolean useAsDefault() {
        // Always returns true; no choice in the dialog affects it.
        return true;
    }

    @Override
    protected int getShellStyle() {
        return super.getShellStyle() | SWT.RESIZE;
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        // Reuses the "SelectServerDialog" section when it exists and adds it otherwise, so the
        // saved bounds carry over between openings.
        IDialogSettings dlgSettings = DBNavigatorPlugin.getDefault().getDialogSettings();
        IDialogSettings section = dlgSettings.getSection(SETTINGS_SECTION);
        if (section == null)
            section = dlgSettings.addNewSection(SETTINGS_SECTION);
        return section;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // OK starts enabled only when a server was already selected while the dialog area was
        // built.
        getButton(OK).setEnabled(selectedServer != null);
        parent.pack();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (windowImage != null)
            shell.setImage(windowImage);
        shell.setText(Messages.SELECT_SERVER_TITLE.get());
    }

	private IServer getDefaultServer(String serverName) {
		// Matches serverName against each server's full name. A null or unmatched name falls back
		// to the first server, and an empty list gives null.
		for (IServer server : servers) {
			if (server.getFullName().equals(serverName)) {
				return server;
			}
		}
		// if unable to find server, select the first one from server list
		return servers.length > 0 ? servers[0] : null;
	}
	
	private void setServerInput() {
		// save current number of servers
		int numServ = 0;
		if (servers != null) {
			numServ = servers.length;
		}
		// get serveres
		IServerManager svrMgr = ServerManager.getManager();
        try {
			servers = svrMgr.getAllServers();
		} catch (Exception e) {
			// A failed load is shown and logged and leaves an empty list, so the table is cleared.
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			servers = new IServer[0];
		}
		// pick a server to select by default
		// establish default by:
		// 1. default server passed in at construction
		// 2. first server in list (if passed-in default is not in list)
		// 3. if a new server was added, that server is the default
		StructuredSelection selection = (StructuredSelection) tableViewer.getSelection();
		IServer defaultServer = (IServer) selection.getFirstElement();
		// When servers were shown before, the current selection is kept unless the list grew, in
		// which case the last server is chosen; for example, three servers before and four now
		// selects servers[3]. When none were shown before, including the first call, the default
		// comes from defaultServerName.
		if (numServ > 0) {
			if (servers.length > numServ) {
				// new server added. use that as the default server.
				defaultServer = servers[servers.length - 1];
			}
		} else {
			if (servers != null && servers.length > 0) {
				defaultServer = getDefaultServer(defaultServerName);
			}
		}
		// set server list
        tableViewer.setInput(servers);
        selectServer(defaultServer);
	}
	
	/**
	 * Select server in table viewer
	 * @param selectThis server to be selected
	 */
	private void selectServer(IServer selectThis) {
		// A null server leaves the table selection unchanged. The OK button's enabled state
		// follows whether a server was given, and the button is skipped before the button bar
		// exists.
		if (selectThis != null) {
			tableViewer.setSelection(new StructuredSelection(selectThis));
		}
		Button okBtn = getButton(OK);
		if (okBtn != null) {
			okBtn.setEnabled(selectThis != null);
		}
	}
	
	private class ServerLabelProvider extends ColumnLabelProvider {
		
		@Override
		public String getText(Object element) {
			// Each row shows the server's full name next to the shared icon.
			return ((IServer)element).getFullName();
		}

		@Override
		public Image getImage(Object element) {
			return image;
		}
	}

}
