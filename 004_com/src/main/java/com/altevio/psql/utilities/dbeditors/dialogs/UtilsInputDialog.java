package com.altevio.psql.utilities.dbeditors.dialogs;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.ui.validaters.ITextInputValidater;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * An input dialog in which to prompt for a value.
 */
public class UtilsInputDialog extends TitleAreaDialog implements
        TextChangeListener {

    /**
     * Filled only in okPressed; stays null if the dialog is cancelled or closed another way.
     */
    private String elementName;// property that holds the value of this dialog

    private String dialogTitle; // label containing the dialog's title

    private Text textCtrl; // text control that holds the input

    private String title; // main title

    private String message; // sub title

    private String prompt; // the prompt text to the left of the input field

    private Button okButton; // reference to the OK button

    private ITextInputValidater validator = null;; // validator for field being

    // entered.

    /**
     * Modify listener for the input field.
     */
    private class FieldModifyListener implements ModifyListener {

        /**
         * Processes a modify event that occurred in tha input field.
         * 
         * @see ModifyListener#modifyText
         */
        public void modifyText(ModifyEvent e) {
            e.toString();
            if (textCtrl.getText().length() > 0)
                UtilsInputDialog.super.getButton(0).setEnabled(true);

            else
                UtilsInputDialog.super.getButton(0).setEnabled(false);
        }
    }

    // Modify listener to listen for changes made to the input field.
    private FieldModifyListener modifyListener = new FieldModifyListener();

    /**
     * Constructs an input dialog with OK and Cancel buttons. It gets a prompt
     * title and a prompt message, but nothing to start with in the input
     * field.
     * 
     * @param parentShell
     *            the parent shell
     * @param shellTitle
     *            the dialog title
     * @param title
     *            the title; displayed in the <code>TitleAreaDialog</code>
     *            below the titlebar
     * @param message
     *            the message; displayed in the <code>TitleAreaDialog</code>
     *            below the title
     * @param prompt
     *            the prompt; displayed to the left of the input field
     */
    public UtilsInputDialog(Shell parentShell, String shellTitle, String title,
            String message, String prompt) {
        super(parentShell);
        // Stored here and applied in configureShell, because the shell does not exist until the
        // dialog is created.
        dialogTitle = shellTitle;
        this.title = title;
        this.message = message;
        this.prompt = prompt;
    }

    /**
     * Builds the dialog contents.
     * <p>
     * The dialog consists of:
     * <ul>
     * <li>a title label</li>
     * <li>a label containing the prompt</li>
     * <li>the input field</li>
     * </ul>
     * </p>
     */
    protected Control createDialogArea(Composite parent) {
        // The superclass area uses a GridLayout, so the child composite below takes GridData to
        // fill it.
        parent = (Composite) super.createDialogArea(parent);
        Composite composite = new Composite(parent, SWT.NULL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        FormLayout layout = new FormLayout();
        composite.setLayout(layout);

        Label label = new Label(composite, SWT.NULL);
        FormData fd = new FormData();
        fd.top = new FormAttachment(0, 50);
        fd.left = new FormAttachment(0, 40);
        label.setLayoutData(fd);
        label.setText(prompt);

        textCtrl = new Text(composite, SWT.BORDER);
        // setModifyListener may have set this to null. Only the listener held when the area is
        // built gets attached.
        if (modifyListener != null)
            textCtrl.addModifyListener(modifyListener);
        fd = new FormData();
        // The field's top is 3 pixels above the label's top and its left edge is 10 pixels right
        // of the label. Its right edge stays 20 pixels inside the composite, so the field
        // stretches with the dialog width.
        fd.top = new FormAttachment(label, -3, SWT.TOP);
        fd.left = new FormAttachment(label, 10, SWT.RIGHT);
        fd.right = new FormAttachment(100, -20);
        textCtrl.setLayoutData(fd);
        // A validator set after the dialog area is built never receives the text field.
        if (validator != null) {
            validator.setTextField(textCtrl);
        }

        // Title and message are shown with a leading padding.
        setTitle("   " + title);
        setMessage("   " + message);

        return parent;
    }

    /**
     * Override of make sure it creates a disabled OK button.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and cancel buttons by default
        okButton = createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
        // OK starts disabled until the modify listener or a validation event enables it.
        // getButton(0) in the listener finds this button because OK_ID is 0.
        okButton.setEnabled(false);
    }

    /**
     * Sets a preferred starting size for the input dialog.
     */
    protected Point getInitialSize() {
        // Width 470 and height 280 pixels, used when the dialog first opens.
        return new Point(470, 280);
    }

    /**
     * Sets the dialog title to the value passed into the constructor.
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(dialogTitle);
    }

    /**
     * The '<i>OK</i>' button has been pressed. Saves the value of the input
     * field. This value can be retrieved by sending <code>getValue</code> to
     * this object. It is intended that this method be called only as a result
     * of the user pressing the OK button in the dialog.
     */
    protected void okPressed() {
        try {
            // If reading the text fails, the error is shown, the dialog stays open and the
            // previous value is kept.
            elementName = textCtrl.getText();
        } catch (Exception ex) {
            MessageDialog.openError(getShell(),
                    Messages.DIALOGS_ERROR_PATH.get(),
                    Messages.DIALOGS_ERROR_ADDPATH.get());
            return;
        }
        // Reached only after the value is stored. The superclass then sets the OK return code and
        // closes the dialog.
        super.okPressed();
    }

    /**
     * Returns the string typed into this input dialog.
     * 
     * @return the entered value.
     */
    public String getValue() {
        // Null until OK has been pressed successfully.
        return elementName;
    }

    /**
     * Sets the listener for the input field.
     * 
     * @param listener
     *            the modify listener
     */
    public void setModifyListener(FieldModifyListener listener) {
        // Takes effect only if called before createDialogArea, where the listener is attached
        // once.
        modifyListener = listener;
    }

    /**
     * Sets the validater for the input field.
     * 
     * @param validator
     *            the text input validator
     */
    public void setValidator(ITextInputValidater validator) {
        assert validator != null;
        this.validator = validator;
        // Registers this dialog so veto and validation events reach vetoEventOccurred and
        // validationEventOccurred.
        validator.addTextChangedListener(this);
    }

    /**
     * Text change vetoed.
     * 
     * @param event
     */
    public void vetoEventOccurred(VetoEvent event) {
        // Shows the reason as an error in the title area and leaves the OK button state unchanged.
        setMessage(event.getVetoReason(), IMessageProvider.ERROR);
    }

    /**
     * okButton is assigned in createButtonsForButtonBar, so events must not arrive before the
     * button bar exists.
     */
    public void validationEventOccurred(ValidationEvent event) {
        // if the field has a valid name than enable the OK button
        okButton.setEnabled(event.getValidState());
        // The message is replaced on every event, whether the state is valid or not.
        setMessage(event.getInvalidReason(), IMessageProvider.ERROR);
    }

}
