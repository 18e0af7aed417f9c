/*
 * Hosts the foreign key form page: building the content sets the form title, hands the managed
 * form to a new ForeignKeyBlock and attaches a help context to the page control. The page counts
 * as dirty when either the managed form or the block is dirty. Both save paths clear the block
 * flag and then commit the form. Until createFormContent has run both fields are null, so the page
 * reports clean and saving touches neither.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.fkey;

import com.altevio.psql.utilities.dbeditors.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.help.WorkbenchHelp;

// This class provides the page for the ForeignKey editor. It is created with its editor, id
// and title.
public class ForeignKeyPage extends FormPage {

    private ForeignKeyBlock fkBlock;
    IManagedForm form;

    public ForeignKeyPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    @Override
    protected void createFormContent(IManagedForm managedForm) {
        form = managedForm;
        form.getForm().setText(Messages.LABEL_FKEY_EDITOR.get());
        fkBlock = new ForeignKeyBlock(this);
        fkBlock.createContent(form);
        WorkbenchHelp.setHelp(this.getPartControl(), "com.altevio.psql.utilities.ui.tableEditorForeignKeyPage"); //$NON-NLS-1$
    }

    @Override
    public boolean isDirty() {
        if ((form != null) && (fkBlock != null)) {
            if (form.isDirty() || fkBlock.isDirty())
                return true;
            else
                return false;
        }
        return false;
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        saveChanges();
    }

    @Override
    public void doSaveAs() {
        saveChanges();
    }

    private void saveChanges() {
        if (fkBlock != null)
            fkBlock.setDirty(false);
        if (form != null)
            form.commit(true);
    }

    /**
     * Updates the form model and its contents.
     * 
     */
    public void updateModel(IEditorInput input) {
        // The new input is set before the block reloads, so the reload works from the page's new
        // editor input.
        setInput(input);
        if (fkBlock != null)
            fkBlock.updateModel();
    }
}
