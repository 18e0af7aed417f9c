/*
 * Builds a grid-layout preference page, backed by the plugin's preference store, with a checkbox
 * for using OS default colors and two color pickers for the background and read-only colors. The
 * color pickers are enabled only while the checkbox is cleared. initialize, propertyChange and
 * performDefaults all go through updateButtonState to keep that rule. The keys are public
 * constants so that PreferenceInitializer reads and writes the same store entries as this page.
 */
package com.altevio.psql.utilities.dbeditors.preferences;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class DBEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	//Preference Keys for the three preference values in this page 
	  public static final String BACKGROUND_COLOR = "BackGroundColor";//$NON-NLS-1$
	  public static final String READONLY_COLOR = "ReadOnlyColor";//$NON-NLS-1$
	  public static final String OS_DEFAULT_COLOR = "OSDefaultColor";//$NON-NLS-1$
	  /**
	   * Field editors are kept in fields because the enable logic reads the checkbox and toggles
	   * the pickers after createFieldEditors has run.
	   */
	  private BooleanFieldEditor useOSColors;
	  private ColorFieldEditor backColorCtrl, foreColorCtrl;
	  /**
	   * Saved because ColorFieldEditor.setEnabled needs the composite the editor was created in.
	   */
	  private Composite parent;
	
	  public DBEditorPreferencePage(){
	     super(FieldEditorPreferencePage.GRID);
	     setPreferenceStore(DBEditorsPlugin.getDefault().getPreferenceStore());
	  }
	  
	  public void createFieldEditors(){
		  
		 parent = getFieldEditorParent();
		 WorkbenchHelp.setHelp(parent.getParent(), "com.altevio.psql.utilities.ui.tableEditorPrefPage"); // $NON-NLS-1$
		 useOSColors= new BooleanFieldEditor(OS_DEFAULT_COLOR, Messages.PREF_OSDEFAULT_COLOR.get(), 
		         BooleanFieldEditor.DEFAULT, parent);
		 addField(useOSColors);
		 
		 backColorCtrl = new ColorFieldEditor(BACKGROUND_COLOR,
                 Messages.PREF_BACKGROUND_COLOR.get(), parent);
		 addField(backColorCtrl);
		 
		 foreColorCtrl = new ColorFieldEditor(READONLY_COLOR,
                 Messages.PREF_READONLY_COLOR.get(), parent);
		 addField(foreColorCtrl);
	    
	  }
	  
	  public void init(IWorkbench workbench){
	  }
		  
	  @Override
	  public void propertyChange(PropertyChangeEvent event) {
	     super.propertyChange(event);
	     // Runs for a change in any field editor, including the color pickers, and re-reads the
	     // checkbox's current on-screen value each time.
	     updateButtonState(!useOSColors.getBooleanValue());
	  }
	   
	  private void updateButtonState(boolean enable) { 
		 backColorCtrl.setEnabled(enable, parent);
		 foreColorCtrl.setEnabled(enable, parent);
	  }

	  @Override
	  protected void performDefaults() { 
	     // Disables the pickers without reading the checkbox, which matches the OS-color default
	     // of true set in PreferenceInitializer.
	     updateButtonState(false);
	     super.performDefaults();
	  }

	  @Override
	  protected void initialize() { 
	     // super.initialize loads the stored values into the editors first, so only after it does
	     // getBooleanValue reflect the saved checkbox state.
	     super.initialize();
	     updateButtonState(!useOSColors.getBooleanValue());
	  }
}
