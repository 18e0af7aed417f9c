/*
 * Hosts the index form page: building the content titles the form, creates an IndexBlock on the
 * managed form and attaches a help context. Dirtiness is the union of the form's flag and the
 * block's flag. Both save paths clear the block flag and then commit the form. updateModel and
 * refresh pass through to the block, and each block call is guarded because the block exists only
 * after createFormContent.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.formindex;

import com.altevio.psql.utilities.dbeditors.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.help.WorkbenchHelp;

// This class provides the form page for the index editor. It is created with its editor, id and title.
public class FormIndexEditorPage extends FormPage {

    private IndexBlock indexBlock;
    IManagedForm form;

    public FormIndexEditorPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    @Override
    protected void createFormContent(IManagedForm managedForm) {
        form = managedForm;
        form.getForm().setText(Messages.FINDEX_EIDTOR_LABEL.get());
        indexBlock = new IndexBlock(this);
        indexBlock.createContent(form);
        WorkbenchHelp.setHelp(this.getPartControl(), "com.altevio.psql.utilities.ui.tableEditorIndexPage"); //$NON-NLS-1$
    }

    @Override
    public boolean isDirty() {
        if ((form != null) && (indexBlock != null)) {
            if (form.isDirty() || indexBlock.isDirty())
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
        if (indexBlock != null)
            indexBlock.setDirty(false);
        if (form != null)
            form.commit(true);
    }

    /**
     * This method updates the form model and its contents.
     * 
     */
    public void updateModel(IEditorInput input) {
        // The input is set first because IndexBlock.updateModel reads the page's editor input and
        // casts it to TableEditorModel.
        setInput(input);
        if (indexBlock != null)
            indexBlock.updateModel();
    }
    
    /**
     * This method refreshes the form controls
     * 
     */  
	public void refresh() {	
		// This only re-reads the index list into the viewer; it does not reload the models.
		if (indexBlock != null)
			indexBlock.refresh();
	}
}
