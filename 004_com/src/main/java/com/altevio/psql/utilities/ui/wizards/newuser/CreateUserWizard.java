package com.altevio.psql.utilities.ui.wizards.newuser;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.wizards.DatabaseContextPage;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.util.ToastNotification;
import com.altevio.ui.wizard.SequentialPageController;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class represents the New User Wizard.
 */
public class CreateUserWizard extends WizardExt implements INewWizard {
  private boolean useContext;

  /* 
   * Constructors.
   */
  public CreateUserWizard() {
    // No initial database and no forced context, so the database context page is always added.
    this(null, false);
  }

  /**
   * Constructor. The database parameter is used to set the inital database context and
   * the useContext boolean specifies whether we should force this context or not. You would
   * set useContext to true if the database has already been connected and you want it to be
   * used.

   * @param database The database to serve as the default context, if any.
   * @param useContext True if we want to force the default database context; false otherwise.
   */
  public CreateUserWizard(IServerDatabase database, boolean useContext) {
    super(Messages.NEW_USER_WIZARD_WINDOW_TITLE.get());
    this.useContext = useContext;
    
    CreateUserWizardModel newModel = new CreateUserWizardModel();
    newModel.setDatabase(database);
    setModel(newModel); 
    setDefaultPageImageDescriptor(DBNavigatorPlugin.getImageDescriptor("wizban/new_user.gif")); //$NON-NLS-1$
    
    setHelpContextId("com.altevio.psql.utilities.ui.newUserWizard"); //$NON-NLS-1$
  }

  /* 
   * @see com.altevio.ui.wizard.WizardExt#finish()
   */
  public void finish() throws Exception {
    
    CreateUserWizardModel wizModel = (CreateUserWizardModel)getModel();
    
    FinishTask task = new FinishTask();
    String jobDesc =  JobDescUtil.getWizardFinishDesc(getWindowTitle());
    PCCJobExecutor.JobContext jobContext = new PCCJobExecutor.JobContext(wizModel.getDatabase(), this, true, false, jobDesc);
    PCCJobExecutor.INSTANCE.executeSQLJob(task, jobContext);
    // The finish job may execute too quickly, give it some time
    // to complete before dismissing the wizard. 
    synchronized (task) {
      try {
        if (!task.hasCompleted()) {
          // Wait 4 seconds for the completion...
          task.wait(4000);
        }
      } catch (InterruptedException e) {/* really shouldn't happen */}
    }
    // Still running after the wait: the wizard closes and the job is asked to toast. The flag is
    // read only after createUser returns, so a late request still reaches a job that has not
    // passed that check.
    boolean stillRunning;
    synchronized (task) {
      stillRunning = !task.hasCompleted();
      if (stillRunning) {
        task.showToastOnCompletion();
      }
    }
    if (stillRunning) {
      // Finish job still running in the background, close wizard.
      showAsyncCompletionDialog();
    } 
  }
  
  /**
   * Finish job.
   */
  class FinishTask implements IRunnableWithProgress { 
    /**
     * Both flags are written and read on different threads: the job thread sets completed and
     * reads showToast, and the UI thread does the reverse.
     */
    private AtomicBoolean showToast  = new AtomicBoolean();
    private AtomicBoolean completed  = new AtomicBoolean();

    @Override
    public void run(IProgressMonitor monitor) {

      // Get wizard model data
      CreateUserWizardModel wizModel = (CreateUserWizardModel)getModel();
      IDatabase db = wizModel.getDatabase();
      String userName = wizModel.getUserName();
      String password = wizModel.getPassword();
      String group = wizModel.getGroupName();

      try {
        // create the new user
        if (group.equalsIgnoreCase(Messages.NEW_USER_WIZARD_GROUPNONE.get())) {
          db.createUser(userName, password);
        }
        else {
          db.createUser(userName, password, group);
        }
        boolean toast;
        synchronized (this) {
          toast = showToast.get();
          completed.set(true);
        }
        if (toast) {
          ToastNotification.showToast(Messages.NEW_USER_WIZARD_FINISH_TOAST_MSG.get(userName));
        }
      }
      catch (CoreException e) {
        DBNavigatorPlugin.getDefault().showDialog(
          e,
          com.altevio.ui.Messages.WIZARD_FINISH_ERROR_TITLE.get(getWindowTitle())
        );
      }
      finally {
        // Set in finally so that a failed creation also counts as completed, and the finish step
        // does not report it as still running.
        completed.set(true);
      }
    }
    
    boolean hasCompleted() {
      return completed.get();
    }
    
    void showToastOnCompletion(){
      showToast.set(true);
    }
    
  }
 
  @Override
  /* 
   * @see com.altevio.ui.wizard.WizardExt#addPages()
   */
  public void addPages() {
    
    List<WizardPageExt> wizardPages = new ArrayList<WizardPageExt>();

    // add the database context page if necessary
    IDatabase db = ((CreateUserWizardModel)getModel()).getDatabase();
    // The context page is skipped only when the caller forced a context that is non-null and
    // already connected.
    if (!useContext || (db == null || !db.isConnected())) {
      wizardPages.add(new DatabaseContextPage(
        "DatabaseContextPage", //$NON-NLS-1$
        Messages.NEW_USER_WIZARD_CREATE_PG_TYPE.get(),
        true,
        (IServerDatabase)db));
    }
    
    wizardPages.add(new CreateUserWizardPage("CreatePage")); //$NON-NLS-1$

    // All wizard pages are sequential.
    SequentialPageController pc = new SequentialPageController();
    // The wizard and the controller get the pages in the same order, with the context page, if
    // present, first.
    for (WizardPageExt page : wizardPages) {
      addPage(page); 
      pc.addPage(page); 
    }
    setController(pc);  
  }

 @Override
  /* 
   * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
   */
  public void init(IWorkbench workbench, IStructuredSelection selection) {
   
  }
  

}
