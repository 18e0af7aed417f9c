/*
 * Asks for the new table's name and checks it against the database's identifier length limit, its
 * invalid characters, and existing table and view names. createContent builds the labelled field.
 * pageVisible builds the validator, fills its excluded names through PopulateValidaterTask, and
 * keeps the field disabled until that task finishes. checkComplete ties page completion to the
 * validator, and applyPage copies the trimmed name into the shared wizard model.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.wizards;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.ui.validators.DBObjectNameValidator;
import com.altevio.psql.utilities.ui.wizards.DatabaseContextModel;
import com.altevio.psql.utilities.ui.wizards.WizardPageValidateHandler;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.validaters.BaseTextInputValidater;
import com.altevio.ui.widgets.TextField;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreateTableWizardPage extends WizardPageExt {
	private Text tableNameTF;
	private BaseTextInputValidater tableNameValidater;
	private boolean runAsync;
	private Display display;
	
	/**
	 * Constructor for CreateTableWizardPage
	 * @param pageName
	 */
	public CreateTableWizardPage(String pageName, boolean runAsync) {
		this(pageName, 	
		     Messages.NEW_TABLE_WIZARD_CREATE_PG_TITLE.get(), 
			 Messages.NEW_TABLE_WIZARD_CREATE_PG_DESC.get(),
			 null,
			 runAsync);
	}
	
	/**
	 * @param pageName
	 * @param title
	 * @param titleImage
	 */
	public CreateTableWizardPage(String pageName, String title, String description, ImageDescriptor titleImage, boolean runAsync) {
		super(pageName, title, description, titleImage);
		this.runAsync = runAsync;
	}

 	/**
 	 * Applies the settings on the page to the model
 	 */
 	public void applyPage() {
    	// The name is trimmed before it is stored, so "  Orders " is saved as "Orders".
    	CreateTableWizardModel model = (CreateTableWizardModel)((WizardExt)getWizard()).getModel();
    	model.setTableName(tableNameTF.getText().trim());
 	}
	
 	public void pageVisible() {
 		// The field is disabled so that no name can be typed before the existing names are
 		// excluded; the task re-enables it on the UI thread.
 		tableNameTF.setEnabled(false);
 		
 		// The display is captured here on the UI thread because the task may run on a job thread
 		// and needs it to post back.
 		display = tableNameTF.getDisplay();
 		IDatabase database = ((DatabaseContextModel)getModel()).getDatabase();
     	// The cast requires the context database to be a server database, which supplies the
     	// table-name length limit and the invalid characters.
     	DBIdentifierLimits limitsObj = ((IServerDatabase)database).getLimitsObj();
 		
 		tableNameValidater = new DBObjectNameValidator(database.getEncoding(), tableNameTF,
									limitsObj.getMaxLenLimit(DBIdentifierLimits.TABLE_NAME_LIMIT),
									limitsObj.getInvalidCharStr(DBIdentifierLimits.TABLE_NAME_LIMIT), true);
 		
 		PopulateValidaterTask pvt = new PopulateValidaterTask();
 		if (runAsync) {
     		String taskDesc = JobDescUtil.getWizardLoadIntialDataDesc(this.getWizard().getWindowTitle());
     		PCCJobExecutor.JobContext jobContext = new PCCJobExecutor.JobContext(database, this, true, false, taskDesc);
     		PCCJobExecutor.INSTANCE.executeSQLJob(pvt, jobContext);
     		
    		// Uses the same bounded 4000 ms wait as the wizard's finish. If loading is still
    		// pending, a warning is shown and the field stays disabled until the task enables it.
    		synchronized(pvt) {
    		    try {
    		        if (!pvt.hasCompleted()) {
    		            pvt.wait(4000);
    		        }
    		    } catch (InterruptedException ie) { 
    		        // ignore
    		    }
    		}
    		if (!pvt.hasCompleted()) {
    		    setMessage(Messages.NEW_TABLE_WIZARD_CREATE_PG_SQL_PENDING.get(), IMessageProvider.WARNING);
    		}
 		} else {
 		    try {
                pvt.run(null);
 		    } catch (Exception e) {
 		        // ignore
 		    }
 		}
 		new WizardPageValidateHandler(this, tableNameValidater);
 	}
 	
	public void createContent(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.verticalSpacing = 10;
		layout.numColumns = 2;

		tableNameTF = createLabeledTF(container, Messages.NEW_TABLE_WIZARD_CREATE_PG_NAME.get(), 30);
		// The page starts incomplete until checkComplete finds a valid name.
		setPageComplete(false);
	}

	public void checkComplete() {
    	// tableNameValidater is built in pageVisible, so this must not run before the page has
    	// been shown.
    	boolean valid = tableNameValidater.isValid();
    	setPageComplete(valid);
	}
	
	private Text createLabeledTF(Composite parent, String name, int length) {
		GridData gd = null;

		Label label = new Label(parent, SWT.NONE);
		label.setText(name);

		Text text = new TextField(parent, length);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(gd);
		return text;
	}
	
    /**
     * Fills the validator's excluded names. completed is set in finally, so the waiting code sees
     * completion even after an error.
     */
    class PopulateValidaterTask implements IRunnableWithProgress {
        private AtomicBoolean completed = new AtomicBoolean();
        
        public PopulateValidaterTask() {}
        
        @Override
        public void run(IProgressMonitor monitor) {

            IDatabase database = ((DatabaseContextModel)getModel()).getDatabase();
            try {
           		// the table name must not match an existing table or view
       			((DBObjectNameValidator)tableNameValidater).excludeFacetStrings(database.getTables());
       			((DBObjectNameValidator)tableNameValidater).excludeFacetStrings(database.getViews());
       			
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// The page may have closed before this queued runnable runs, so a disposed
						// field is left alone.
						if (tableNameTF.isDisposed() == true) {
						    return;
						}
						// Clears any pending-load warning that pageVisible set.
						setMessage(null);
						tableNameTF.setEnabled(true);
						tableNameTF.setFocus();
					}
				});
			} catch (Exception e1) {
		    	// On failure, the error is shown and the wizard shell is closed on the UI thread,
		    	// since the exclusion list could not be loaded.
		    	display.asyncExec(new Runnable() {
		    		@Override
		    		public void run() {
		        		DBEditorsPlugin.getDefault().showDialogAndLog(e1);
		        		getShell().close();
		    		}
		    	});
			} finally {
			    completed.set(true);
			}
        }
        public boolean hasCompleted() {
            return completed.get();
        }
    }
}
