/*
 * A modal input dialog with a title area that asks for one text value: createDialogArea lays out a
 * prompt label and a text field, createButtonsForButtonBar adds OK and Cancel with OK disabled,
 * and okPressed copies the field into elementName for getValue. setValue, setModifyListener and
 * setValidator only affect the field if called before the dialog opens. The modify listener and
 * the validator callbacks both drive OK's enabled state, so whichever fires last wins.
 */
package com.altevio.psql.utilities.ui.dialogs;

import com.altevio.psql.utilities.ui.Messages;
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

public class UtilsInputDialog extends TitleAreaDialog implements TextChangeListener
{
   private Text textCtrl;
   private String elementName;
   private String dialogTitle, title, message, prompt;
   private ITextInputValidater validator = null;
   private Button okButton;
   /**
    * By default OK is enabled only while the field is non-empty; passing null to setModifyListener
    * before opening leaves the field with no such listener.
    */
   private FieldModifyListener modifyListener = new FieldModifyListener();

   public UtilsInputDialog( Shell shell, String dialogTitle, String title, String message, String prompt ) 
   {
      super( shell );
      this.dialogTitle = dialogTitle;
      this.title = title;
      this.message = message;
      this.prompt = prompt;
   }
  
   @Override
   protected Control createDialogArea( Composite parent ) 
   {
      Composite control = ( Composite ) super.createDialogArea( parent );
      Composite composite = new Composite( control, SWT.NONE );
      composite.setLayoutData( new GridData( GridData.FILL_BOTH ) );
      composite.setLayout( new FormLayout() );

      //Create the name label
      Label nameLabel = new Label( composite, SWT.NONE );
      FormData formData = new FormData();
      // Places the label 50 pixels down and 40 pixels in from the composite's top-left corner.
      formData.top = new FormAttachment( 0, 50 );
      formData.left = new FormAttachment( 0, 40 );
      nameLabel.setLayoutData( formData );
      nameLabel.setText( prompt );

      //Create the name text field
      textCtrl = new Text( composite, SWT.BORDER );
      if (modifyListener != null) textCtrl.addModifyListener( modifyListener );
      formData = new FormData();
      // Lines the field's top up 3 pixels above the label's top, starts it 10 pixels right of the
      // label, and stretches it to 20 pixels short of the right edge.
      formData.top = new FormAttachment( nameLabel, -3, SWT.TOP );
      formData.left = new FormAttachment( nameLabel, 10, SWT.RIGHT );
      formData.right = new FormAttachment( 100, -20 );
      textCtrl.setLayoutData( formData );

      // The validator is bound to the field only if setValidator was called before the dialog area
      // was built.
      if(validator != null)
      {
         validator.setTextField(textCtrl);
      }
      // The leading spaces indent the title and message text within the title area.
      setTitle( "   " + title );
      setMessage( "   " + message );

      return control;
   }

   protected void createButtonsForButtonBar( Composite parent ) 
   {
      // create OK and Cancel buttons by default
      okButton = createButton( parent, IDialogConstants.OK_ID,
         IDialogConstants.OK_LABEL, true );
      createButton( parent, IDialogConstants.CANCEL_ID,
         IDialogConstants.CANCEL_LABEL, false );
      // JFace builds the dialog area before the button bar, so the field exists here; setText in
      // setValue fires the modify listener, which enables OK again when the preset value is
      // non-empty, e.g. "abc".
      okButton.setEnabled(false);
      setValue(elementName);
   }

   protected Point getInitialSize()
   {
      return new Point( 470, 280 );
   }

   protected void configureShell(Shell shell)
   {
      super.configureShell( shell );
      shell.setText( dialogTitle );
   }

   protected void okPressed() 
   {
      // Save input and close dialog
      try { elementName = textCtrl.getText(); }
      catch ( Exception e )
      {
         MessageDialog.openError( getShell(), Messages.DIALOGS_ERROR_PATH.get(), Messages.DIALOGS_ERROR_ADDPATH.get() );
         return;
      }
      super.okPressed();
   }

   public String getValue()
   {
      return elementName;
   }

   public void setValue( String value )
   {
	   elementName = value;

	   if(textCtrl != null && elementName != null )
	   {
		   textCtrl.setText( elementName );
		   // Selecting all of the text means typing replaces the preset value.
		   textCtrl.setSelection( 0, elementName.length() );
	   }
   }
   
   public void setModifyListener(FieldModifyListener modifyListener)
   {
      this.modifyListener = modifyListener;
   }

   public void setValidator( ITextInputValidater validator )
   {
      assert (validator != null);
	   this.validator = validator;
	   this.validator.addTextChangedListener(this);
   }

   public void vetoEventOccurred(VetoEvent event)
   {
      setMessage(event.getVetoReason(), IMessageProvider.ERROR);
   }

   public void validationEventOccurred(ValidationEvent event)
   {
	   // The validator's verdict overrides whatever the modify listener last set on OK.
	   okButton.setEnabled(event.getValidState());
      setMessage(event.getInvalidReason(), IMessageProvider.ERROR);
   }
   
   private class FieldModifyListener implements ModifyListener
   {
      public void modifyText( ModifyEvent e ) 
      {
         if ( textCtrl.getText().length() > 0 ) getButton( IDialogConstants.OK_ID ).setEnabled( true );
         else getButton( IDialogConstants.OK_ID ).setEnabled( false );
      }
   }
}
