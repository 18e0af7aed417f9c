/*
 * Shows a read-only summary of a server: its name, engine version and engine type, laid out as
 * label pairs in a two-column grid. createContents takes the server from the page element, and
 * getServerTypeString turns the engine type into a localized description. Nothing on the page is
 * editable, so performDefaults does nothing and performOk only reports success.
 */
package com.altevio.psql.utilities.ui.config.server;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class ServerInfoPropertyPage extends FieldEditorPropertyPage
{
    /**
     * Assigned from the page element each time createContents runs; it stays null until the
     * contents are created.
     */
    private IServer server;

    /**
     * Create the contents of this page.
     *
     * @param parent The parent composite
     * @return The parent on success or null on failure.
     */
    protected Control createContents(Composite parent)
    {
        // Attaches this page's context help id to the parent so the platform help key opens the
        // matching topic.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.psql.utilities.ui.config_svr_info");
        // The page element must be an IServer; any other type throws ClassCastException outside
        // the try.
        server = (IServer)getElement();
        String serverName = server.getName();

        try
        {
            Composite cmp = createDefaultComposite(parent);
            // Replaces the layout data that createDefaultComposite set, so the grid fills the page
            // in both directions.
            cmp.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));

            // Each row is a caption label followed by its value label, and together they fill the
            // two grid columns in order.
            Label nameTextLabel = new Label(cmp, SWT.NONE);
            nameTextLabel.setText(Messages.SERVERPROPS_INFO_NAME.get());

            Label serverNameLabel = new Label(cmp, SWT.NONE);
            serverNameLabel.setText(serverName);

            Label versionTextLabel = new Label(cmp, SWT.NONE);
            versionTextLabel.setText(Messages.SERVERPROPS_INFO_VERSION.get());

            Label versionLabel = new Label(cmp, SWT.NONE);
            versionLabel.setText(server.getEngineVersion());

            Label typeTextLabel = new Label(cmp, SWT.NONE);
            typeTextLabel.setText(Messages.SERVERPROPS_INFO_TYPE.get());

            Label typeLabel = new Label(cmp, SWT.NONE);
            typeLabel.setText(getServerTypeString(server.getEngineType()));

            performDefaults();
            return parent;
        }
        catch (DBException e)
        {
            // A DBException raised while the rows are built is shown and logged, and null is
            // returned instead of the parent; labels already created stay in the composite.
            DBNavigatorPlugin.getDefault().showDialogAndLog(e);
            return null;
        }
    }

    private String getServerTypeString(ServerTypeEnum serverType)
    {
        // Compares the value by reference against each known engine constant in turn; any other
        // value, including null, falls through to the unknown-engine text.
        if (serverType == ServerTypeEnum.WINNT_ENGINE)
            return Messages.SERVERPROPS_SERVER_ENGINE.get();
        else if (serverType == ServerTypeEnum.UNIX_ENGINE)
            return Messages.SERVERPROPS_UNIX_ENGINE.get();
        else if (serverType == ServerTypeEnum.WIN32_CLIENT)
            return Messages.SERVERPROPS_WIN32_CLIENT.get();
        else if (serverType == ServerTypeEnum.CLIENT_CACHE)
            return Messages.SERVERPROPS_CLIENT_CACHE.get();
        else if (serverType == ServerTypeEnum.NETWARE_ENGINE)
            return Messages.SERVERPROPS_NETWARE_ENGINE.get();
        else if (serverType == ServerTypeEnum.WINNT_VX_ENGINE)
            return Messages.SERVERPROPS_WINNT_VX_SERVER_ENGINE.get();
        else if (serverType == ServerTypeEnum.UNIX_VX_ENGINE)
            return Messages.SERVERPROPS_UNIX_VX_SERVER_ENGINE.get();
        else if (serverType == ServerTypeEnum.BTRIEVE_ENGINE)
            return Messages.SERVERPROPS_BTRIEVE_ENGINE.get();
        else if (serverType == ServerTypeEnum.REPORTING_ENGINE)
            return Messages.SERVERPROPS_REPORTING_ENGINE.get();
        else
            return Messages.SERVERPROPS_UNKNOWN_ENGINE.get();
    }

    public void performDefaults()
    {
    }

    /**
     * Overrides the base-class loop that stores field editors; this page registers none, and
     * returning true lets the dialog close.
     */
    public boolean performOk()
    {
        return true;
    }
}
