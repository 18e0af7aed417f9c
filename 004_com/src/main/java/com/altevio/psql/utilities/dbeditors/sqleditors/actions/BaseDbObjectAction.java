/*
 * Opens the SQL editor on a new document prefilled with a CREATE statement template, in a database
 * taken either from the current selection or from a dialog. Subclasses supply the template, the
 * object type label used in the dialog message, and the document name. The workbench calls
 * selectionChanged as the selection changes, which records the selected database member. When the
 * action fires, run reads that member if useContext is true.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors.actions;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.sqleditors.SqlEditorModel;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.dialogs.SelectDbDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * <br>Purpose:
 * <br>Provides the basic structure for actions that create Database Objects
 *
 */
public abstract class BaseDbObjectAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{

    /**
     * When true, run takes its database from the last selected database member and does nothing
     * without one. When false, run asks the user to pick a database.
     */
    private boolean useContext;
    /**
     * SQL text placed in the new editor document.
     */
    private String createStmt;
    /**
     * Set by selectionChanged. A selected IFacet clears it, while other non-member selections
     * leave the previous value in place.
     */
    private Object contextObject;
    /**
     * Object type label inserted into the database selection message.
     */
    private String typeName;

    public BaseDbObjectAction(boolean useContext, String createStmt, String typeName)
    {
        this.useContext = useContext;
        this.createStmt = createStmt;
        this.typeName = typeName;
    }

    /**
     * Called once per run to name the new editor document.
     */
    protected abstract String getInitialDocumentName();

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action)
    {
        IServerDatabase database = null;

        if (useContext)
        {
            if (contextObject != null && contextObject instanceof IDatabaseMember)
            {
                IDatabaseMember member = (IDatabaseMember)contextObject;
                database = (IServerDatabase)member.getDatabase();
            }
            else
                return;
        }
        else
        {
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            SelectDbDialog dbd = new SelectDbDialog(
                shell, false,
                Messages.DATABASE_CONTEXT_PG_SELECT_MSG.get(typeName));
            if (dbd.open() == IDialogConstants.CANCEL_ID)
                return;
            database = (IServerDatabase)dbd.getDatabase();
            // A dialog closed without a chosen database also ends the action.
            if (database == null)
                return;
        }

        IWorkbenchPage currentPage =
            DBEditorsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // The database fills both the database slot and the object-to-edit slot of the model.
        SqlEditorModel model = new SqlEditorModel(database, database, getInitialDocumentName(), true);
        SqlEditorDocumentProvider provider = new SqlEditorDocumentProvider(createStmt);
        model.setDocumentProvider(provider);
        try
        {
            // A PartInitException from opening the editor is shown to the user and logged rather
            // than propagated.
            currentPage.openEditor(model, "com.altevio.psql.utilities.sqleditor", true); //$NON-NLS-1$
        }
        catch (PartInitException pie)
        {
            DBEditorsPlugin.getDefault().showDialogAndLog(pie);
        }
    }

    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection sel = (IStructuredSelection)selection;
            // Only the first selected element counts.
            if (sel.getFirstElement() instanceof IDatabaseMember)
                contextObject = (IDatabaseMember)sel.getFirstElement();
            else if (sel.getFirstElement() instanceof IFacet)
                contextObject = null;
        }
    }

    /**
     * @see IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose()
    {
    }

    /**
     * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window)
    {
    }

    /**
     * @see IActionDelegate#setActivePart(IAction, IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }
}
