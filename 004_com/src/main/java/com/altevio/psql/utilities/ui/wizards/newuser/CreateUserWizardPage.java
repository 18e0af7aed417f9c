package com.altevio.psql.utilities.ui.wizards.newuser;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IGroupSet;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.IUserSet;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.validators.DBObjectNameValidator;
import com.altevio.psql.utilities.ui.validators.PasswordStringValidator;
import com.altevio.psql.utilities.ui.wizards.DatabaseContextModel;
import com.altevio.psql.utilities.ui.wizards.WizardPageValidateHandler;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.ui.widgets.TextField;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class represents the wizard page for New User wizard.
 */
public class CreateUserWizardPage extends WizardPageExt implements ModifyListener, TextChangeListener {
  // resources
  private final static String GROUP_PUBLIC = "PUBLIC"; //$NON-NLS-1$

  // data members
  private Display display;

  private Text usernameTF;
  private Text passwordTF;
  private Text confirmTF;
  private Combo groupCombo;

  private IGroupSet groups;
  private DBObjectNameValidator userValidater;
  private WizardPageValidateHandler userHandler;
  private PasswordStringValidator pswdValidader;
  
  /**
   * Constructor for the wizard page.
   * 
   * @param pageName Name for the wizard page.
   */
  public CreateUserWizardPage(String pageName) {
    super(pageName,
      Messages.NEW_USER_WIZARD_CREATE_PG_TITLE.get(),
      Messages.NEW_USER_WIZARD_CREATE_PG_DESC.get(),
      null);
  }
  
  /**
   * Constructor for the wizard page.
   * 
   * @param pageName Name for the wizard page.
   * @param title Title for the page.
   * @param desc Description of the page.
   * @param image Image for the page.
   */
  public CreateUserWizardPage(String pageName, String title, String desc, ImageDescriptor image) {
    super( pageName, title, desc, image);
  }

  /* 
   * @see com.altevio.ui.wizard.WizardPageExt#applyPage()
   */
  public void applyPage() {
    
    CreateUserWizardModel wizModel = (CreateUserWizardModel)((WizardExt)getWizard()).getModel();
    
    // Name and password are stored trimmed, matching the trimmed values compared in
    // isPasswordValid. The group comes unchanged from the read-only combo.
    wizModel.setUserName(usernameTF.getText().trim());
    wizModel.setPassword(passwordTF.getText().trim());
    wizModel.setGroupName(groupCombo.getText());
  }
  
  /* 
   * @see com.altevio.ui.wizard.WizardPageExt#pageVisible()
   */
  public void pageVisible() {
    // Disable input, until validators are initialized. 
    usernameTF.setEnabled(false);
    // checkComplete dereferences userValidater, which is created only by the background job. Input
    // stays disabled until then so no modify event reaches it early.
    passwordTF.setEnabled(false);
    confirmTF.setEnabled(false);
    groupCombo.setEnabled(false);
    
    // Captured on the UI thread so the job thread can post work back through asyncExec.
    display = usernameTF.getDisplay();
    IDatabase db = ((DatabaseContextModel)getModel()).getDatabase();
    
    PopulateValidatersTask task = new PopulateValidatersTask();
    String jobDesc =  JobDescUtil.getWizardLoadIntialDataDesc(getWizard().getWindowTitle());
    PCCJobExecutor.JobContext jobContext = new PCCJobExecutor.JobContext(db, this, true, false, jobDesc);
    PCCJobExecutor.INSTANCE.executeSQLJob(task, jobContext);

    // The context page job may finish too quickly, give it some time
    // to complete. 
    synchronized (task) {
      try {
        if (!task.hasCompleted()) {
          // Wait 4 seconds for the completion...
          task.wait(4000);
        }
      } catch (InterruptedException e) {/* really shouldn't happen */}
    } 
    // The job's UI runnable clears this warning with setMessage(null) once the validators exist.
    if (!task.hasCompleted()) {
      // Page validation still running, give some feedback indicating that.
      setMessage(Messages.GROUP_AND_USER_FETCH_PENDING.get(), WARNING);
    }

  }
  
  /* 
   * @see com.altevio.ui.wizard.WizardPageExt#createContent(org.eclipse.swt.widgets.Composite)
   */
  public void createContent(Composite parent) {
    
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.verticalSpacing = 10;
    layout.numColumns = 2;
    composite.setLayout(layout);       
    
    // Each field accepts at most 30 characters; the server's own limits are applied separately by
    // the validators.
    usernameTF = createLabeledTF(composite, Messages.NEW_USER_WIZARD_CREATE_PG_NAME.get(), 30);
    passwordTF = createLabeledPasswordTF(composite, Messages.NEW_USER_WIZARD_CREATE_PG_PWD.get(), 30);
    confirmTF = createLabeledPasswordTF(composite, Messages.NEW_USER_WIZARD_CREATE_PG_CONFIRM_PWD.get(), 30);   
    // The combo gets no modify listener, so changing the group never re-runs checkComplete.
    groupCombo = createGroupCombo(composite, Messages.NEW_USER_WIZARD_CREATE_PG_GROUP.get());    
    
    // Disable finish.
    setPageComplete(false);
  }
  
  /* 
   * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
   */
  public void modifyText(ModifyEvent event) {
    checkComplete();   
  } 

  /* 
   * @see com.altevio.ui.wizard.WizardPageExt#checkComplete()
   */
  public void checkComplete() {
    // && short-circuits: while the user name is invalid, isPasswordValid and the messages it sets
    // are skipped.
    boolean complete = userValidater.isValid() && isPasswordValid();
    setPageComplete(complete);  
  }
  
  /**
   * This method compares the passord and confirm password fields to determine if the password
   * is valid (the same as the confirm password). While the confirmation is still a prefix
   * of the password an information message is shown; otherwise a mismatch error is shown.
   * 
   * @return True if the password is valid; false otherwise.
   */
  private boolean isPasswordValid() {
    // An empty password counts as valid whatever the confirmation holds, and no message is set.
    boolean passIsValid = true;
    
    String pass1 = passwordTF.getText().trim();
    String pass2 = confirmTF.getText().trim();
    
    // Nothing is reported until a password has been entered.
    if (pass1.length() > 0) {
      if (pass1.equals(pass2)) {
        passIsValid = true;
        setErrorMessage(null);
        setMessage(null);
      }
      else if (pass1.startsWith(pass2)) {
        passIsValid = false;
        setMessage(Messages.NEW_USER_WIZARD_CREATE_PG_WARN_PWD_MISMATCH.get(), INFORMATION);
      }
      else {
        passIsValid = false;
        setErrorMessage(Messages.NEW_USER_WIZARD_CREATE_PG_WARN_PWD_MISMATCH.get());
      }
    }
    
    return passIsValid;
  }  

  /**
   * Method to create a password labeled text field.
   * 
   * @param composite Composite to hold the control.
   * @param text Text of the control.
   * @param maxSize Maximum length of the control.
   * @return Text created control.
   */
  private Text createLabeledPasswordTF(Composite composite, String text, int maxSize) {
    Text pass = createLabeledTF(composite, text, maxSize);
    pass.setEchoChar('*');
    return pass;
  }
  
  /**
   * Method to create a labeled text field.
   * 
   * @param composite Composite to hold the control.
   * @param text Text of the control.
   * @param maxSize Maximum length of the control.
   * @return Text created control.
   */
  private Text createLabeledTF(Composite composite, String text, int maxSize) {
    Label label = new Label(composite, SWT.NONE);
    label.setText(text);
    Text field = new TextField(composite, maxSize);
    field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    field.addModifyListener(this);
    return field;
  }

  /**
   * Method to populate the group combo box from the database.
   */
  private void populateGroupCombo() {
    
    try {
      // groups stays null until the background job assigns it.
      if (this.groups == null) {
        return;
      }

      groupCombo.removeAll();
      groupCombo.add(Messages.NEW_USER_WIZARD_GROUPNONE.get());
     
      // For user group, we should show all but the PUBLIC group.
      String[] grps = groups.getNames();
      for (int i=0; i < grps.length; i++) {
        // PUBLIC is hidden from the choices regardless of case.
        if (!grps[i].equalsIgnoreCase(GROUP_PUBLIC)) {
          groupCombo.add(grps[i]);
        }
      }
      groupCombo.select(0);

    } catch (Exception e) {
      // Any failure while filling the list closes the whole wizard.
      DBNavigatorPlugin.getDefault().showDialogAndLog(e);
      getShell().close();
    }    
    
  }
  
  /**
   * Create a labled group combo box.
   * 
   * @param composite Composite holding the combo box.
   * @param text Text of the combo box.
   * @return Text created combo.
   */
  private Combo createGroupCombo(Composite composite, String text) {    
    
    Label label = new Label(composite, SWT.NONE);
    label.setText(text);
    Combo combo = new Combo(composite, SWT.READ_ONLY);
    combo.add(Messages.NEW_USER_WIZARD_GROUPNONE.get());
    combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    combo.select(0);
    
    return combo;
  }

  /* 
   * @see com.altevio.ui.validaters.TextChangeListener#vetoEventOccurred(com.altevio.ui.validaters.VetoEvent)
   */
  public void vetoEventOccurred(VetoEvent event) {
    setErrorMessage(event.getVetoReason());
  }
  
  /* 
   * @see com.altevio.ui.validaters.TextChangeListener#validationEventOccurred(com.altevio.ui.validaters.ValidationEvent)
   */
  public void validationEventOccurred(ValidationEvent event) {
    setErrorMessage(event.getInvalidReason());
  }
 
  /**
   * This is a job to initialize the validaters on the page. Runs off
   * the UI thread since it queries the server.
   */
  class PopulateValidatersTask implements IRunnableWithProgress {
  
    private AtomicBoolean completed  = new AtomicBoolean();

    @Override
    public void run(IProgressMonitor monitor) {

      IDatabase db = ((DatabaseContextModel)getModel()).getDatabase();
     
      try {
        // get id limits (max length and invalid chars)
        final DBIdentifierLimits idLimits = ((IServerDatabase)db).getLimitsObj();
   
        // Get users
        final IUserSet users = db.getUsers();
        // Assigned on the job thread and read later by populateGroupCombo on the UI thread.
        groups = db.getGroups();
        // Intialize the cache so we can re-use it 
        // when executing on the UI thread
        users.getNames();
        // Fetching the names here fills the caches off the UI thread, so the UI-thread calls below
        // reuse them instead of querying the server.
        groups.getNames();
        
        display.asyncExec(new Runnable(){
          @Override
          public void run() {
            // Check if the controls are disposed in case the user canceled
            // the wizard before this point is reached.
            if (groupCombo.isDisposed()) {
              return;
            }

            populateGroupCombo();

            // The caches are primed, we should not get any exceptions here. 
            try {
              // A later visit, e.g. after another database was picked, first detaches the
              // validaters and handler of the earlier one.
              if (userValidater != null) userValidater.setTextField(null);
              if (userHandler != null) usernameTF.removeFocusListener(userHandler);
              if (pswdValidader != null) pswdValidader.setTextField(null);
              // Create validaters.
              userValidater = new DBObjectNameValidator(usernameTF, users, 
                idLimits.getMaxLenLimit(11), 
                idLimits.getInvalidCharStr(11), 
                false);
              // A new user name may not equal PUBLIC, MASTER or any existing group name, on top of
              // the existing user names passed in.
              userValidater.addExcludeString(GROUP_PUBLIC);
              userValidater.addExcludeString("MASTER"); //$NON-NLS-1$
              userValidater.excludeFacetStrings(groups);
              // The handler links the user name validator's results to this page.
              userHandler = new WizardPageValidateHandler(CreateUserWizardPage.this, userValidater);
  
              pswdValidader = new PasswordStringValidator(passwordTF, 
                idLimits.getMaxLenLimit(13), 
                idLimits.getInvalidCharStr(13),
                false);
              // Password vetoes and validation failures come back through vetoEventOccurred and
              // validationEventOccurred as error messages.
              pswdValidader.addTextChangedListener(CreateUserWizardPage.this);
 
              // Clear message and enable input
              setMessage(null);
              usernameTF.setEnabled(true);
              passwordTF.setEnabled(true);
              confirmTF.setEnabled(true);
              groupCombo.setEnabled(true);
              // Put cursor in the name text field
              usernameTF.setFocus();
            } catch (CoreException e) {
              DBNavigatorPlugin.getDefault().showDialogAndLog(e);
            }
          } 
        });

      } catch (final Exception e) {
        // The dialog and shell must be used on the UI thread, so the error is posted there, and
        // the wizard closes after reporting it.
        display.asyncExec(new Runnable(){
          @Override
          public void run() {
            DBNavigatorPlugin.getDefault().showDialogAndLog(e);
            getShell().close();
          }
        });
      } finally {
        // Set in finally so that a failed fetch also ends the wait in pageVisible.
        completed.set(true);
      }
    }
    
    public boolean hasCompleted() {
      return completed.get();
    }

  }

}
