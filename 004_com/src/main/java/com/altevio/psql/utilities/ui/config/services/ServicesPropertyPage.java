/*
 * Shows a service's startup policy as three radio buttons (manual, automatic, disabled) and writes
 * the chosen policy straight back to the service when OK is pressed. The buttons are set and read
 * by position instead of through the field editor's own load and store, so the order of
 * labelsAndValues must match the indices used in selectPolicy and performOk.
 */
package com.altevio.psql.utilities.ui.config.services;

import com.altevio.core.os.StartupPolicyEnum;
import com.altevio.core.products.IService;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;

import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.WorkbenchHelp;

public class ServicesPropertyPage extends FieldEditorPropertyPage {

   private static final String MANUAL = "manual";
   private static final String AUTOMATIC = "automatic";
   private static final String DISABLED = "disabled";
   private static final String SERVICES = "services";
   
   private static final StartupPolicyEnum DEFAULT_POLICY = StartupPolicyEnum.AUTOMATIC;

   private IServerDatabase database;
   private Composite radioGroupParent;
   private RadioGroupFieldEditor radioEditor;
   private IService service;

   protected Control createContents(Composite parent) {
      // context-sensitive help
      WorkbenchHelp.setHelp(parent, "com.altevio.psql.utilities.ui.servicesPropPage"); 

      // The page's element is expected to be a service; the cast fails otherwise.
      service = (IService)getElement();

      radioGroupParent = createDefaultComposite(parent);
      radioGroupParent.setLayoutData(new GridData(GridData.FILL_BOTH));
      
      String[][] labelsAndValues = new String[][] {
   		   {(Messages.SERVICES_PROPS_MANUAL.get()), (MANUAL)}, 
   		   {(Messages.SERVICES_PROPS_AUTOMATIC.get()), (AUTOMATIC)}, 
   		   {(Messages.SERVICES_PROPS_DISABLED.get()), (DISABLED)}};
      // One column and no enclosing group box; the value strings are not read back by this page,
      // only button positions.
      radioEditor = new RadioGroupFieldEditor(SERVICES, 
    		  Messages.SERVICES_PROPS_STARTUP_POLICY.get(), 
   			   1, labelsAndValues, radioGroupParent, false);

      selectPolicy(service.getStartupPolicy());
      

      return parent;
   }
   
   /**
    * Only moves the buttons to automatic; the service changes when OK is pressed.
    */
   protected void performDefaults() {
	   selectPolicy(DEFAULT_POLICY);
   }

   /**
    * Clears all buttons first; a policy other than the three, such as null, leaves none selected.
    */
   private void selectPolicy(StartupPolicyEnum policy){
	      Control[] radioBoxes = radioEditor.getRadioBoxControl(radioGroupParent).getChildren();
	      for(int i = 0; i < radioBoxes.length; i++){
		         ((Button)radioBoxes[i]).setSelection(false);
	      }

	      if(policy == StartupPolicyEnum.MANUAL) ((Button)radioBoxes[0]).setSelection(true);
	      else if(policy == StartupPolicyEnum.AUTOMATIC) ((Button)radioBoxes[1]).setSelection(true);
	      else if(policy == StartupPolicyEnum.DISABLED) ((Button)radioBoxes[2]).setSelection(true);
   }
   
   /**
    * Sets the policy of each selected button, at most one in a radio group; with none selected the
    * service is left unchanged. Returns true so the dialog may close.
    */
   public boolean performOk() {
	      Control[] radioBoxes = radioEditor.getRadioBoxControl(radioGroupParent).getChildren();
	      if(((Button)radioBoxes[0]).getSelection()) service.setServiceStartupPolicy(StartupPolicyEnum.MANUAL);
	      if(((Button)radioBoxes[1]).getSelection()) service.setServiceStartupPolicy(StartupPolicyEnum.AUTOMATIC);
	      if(((Button)radioBoxes[2]).getSelection()) service.setServiceStartupPolicy(StartupPolicyEnum.DISABLED);
	      return true;
	   }

}
