/*
 * Shows the bound, integrity-enforced and long-metadata flags of a server database as checkboxes
 * and writes the first two back when they change. createContents reads the three flags once as
 * defaults, builds the editors, and ends with performDefaults, which pushes the defaults into the
 * checkboxes. The metadata box is disabled and performOk never writes it. performOk compares each
 * checkbox with a fresh read from the database rather than with the stored defaults. On a
 * reporting engine all controls are disabled and a note appears.
 */
package com.altevio.psql.utilities.ui.config.db;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;
import com.altevio.psql.utilities.ui.utils.UIUtil;
import com.altevio.psql.utilities.ui.widgets.NoteComp;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * GeneralPropertyPage - 
 * SUMMARY :
 * Property page for the general settings of a database.
 *
 */
public class GeneralPropertyPage extends FieldEditorPropertyPage
{
    /**
     * Names handed to the field editors; the values are set on the checkboxes directly, not loaded
     * from a preference store.
     */
    private static final String BOUND_DB = "bd";
    private static final String INTEGRITY_ENFORCED = "ie";
    private static final String LONG_METADATA = "lm";

	private IServerDatabase database;

	private BooleanFieldEditor boundEditor;
	private BooleanFieldEditor integrityEditor;
	private BooleanFieldEditor metadataEditor;
	
	/**
	 * Read once at page creation and used only by performDefaults to reset the checkboxes.
	 */
	private boolean defaultBound;
	private boolean defaultIntegrity;
	private boolean defaultMetadata;

	/** Called on page activation. */
	protected Control createContents(final Composite paramParent)
	{
		PlatformUI.getWorkbench().getHelpSystem().setHelp(paramParent, "com.altevio.psql.utilities.ui.dbGeneralPropPage");
		this.database = (IServerDatabase) this.getElement();

		boolean reportingEngine = false;
		try
		{
			// Read inside the same try as the flags, so any failure aborts building the page.
			reportingEngine = this.database.getServer().getEngineType() == ServerTypeEnum.REPORTING_ENGINE;			
			this.defaultBound = this.database.isBound();
			this.defaultIntegrity = this.database.isIntegrityEnforced();
			this.defaultMetadata = this.database.isLongMetadata();
		} 
		catch (final DBException e)
		{
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			// No editors are built on this path; performDefaults and performOk skip their work when
			// they are null.
			return null;
		}

        final Composite lParent = this.getComposite( paramParent );
		this.boundEditor = new BooleanFieldEditor( BOUND_DB, Messages.DBPROPS_BOUND_DATABASE.get(), lParent );
		this.integrityEditor = new BooleanFieldEditor( INTEGRITY_ENFORCED, Messages.DBPROPS_INTEGRITY_ENFORCED.get(), lParent );
		this.metadataEditor = new BooleanFieldEditor( LONG_METADATA, Messages.NEW_DB_WIZARD_CREATE_PG_METADATA_LABEL.get(), lParent );
		// The long-metadata flag is shown for information only; nothing on this page writes it
		// back.
		this.metadataEditor.setEnabled( false, lParent );
		
		if(reportingEngine)
		{
			this.noDefaultAndApplyButton();
			
			// Disables the editors under lParent; the note is added to paramParent so it stays
			// outside the disabled area.
			UIUtil.setEnabledAll(false, lParent);
			this.setTitle(this.getTitle()+"*");
			
			new NoteComp(paramParent, Messages.DBPROPS_DISABLED_REPPRT_ENG.get());
		}

		// Runs after the reporting-engine block, so the checkboxes show the defaults even when
		// disabled.
		this.performDefaults();
		
		return paramParent;
	}

	
	/**
	 * PerformDefaults - Loads the default values. 
	 */
	@Override
	protected void performDefaults()
	{
		// Checking boundEditor alone is enough because all three editors are created together.
		if ( this.boundEditor == null )
		{
			return;
		}
		this.boundEditor.setBooleanValue(this.defaultBound);
		this.integrityEditor.setBooleanValue(this.defaultIntegrity);
		this.metadataEditor.setBooleanValue(this.defaultMetadata);
	}
	

	/**
	 * PerformOk - Stores all the contents in their respective fields.
	 */
	@Override
	public boolean performOk()
	{	
		if ( this.boundEditor == null )
		{
			return true;
		}
		try
		{
			// Each setter runs only when the checkbox differs from what the database reports now;
			// if setBound throws, the integrity flag is not checked or written.
			if ( this.database.isBound() != this.boundEditor.getBooleanValue() )
			{
				this.database.setBound( this.boundEditor.getBooleanValue() );
			}

			if ( this.database.isIntegrityEnforced() != this.integrityEditor.getBooleanValue() )
			{
				this.database.setEnforceIntegrity( this.integrityEditor.getBooleanValue() );
			}
		} 
		catch (final DBException e)
		{
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			return false;
		}

		return true;
	}
	
	private class BooleanFieldEditor extends org.eclipse.jface.preference.BooleanFieldEditor
	{
		private Composite parent;
		
		public BooleanFieldEditor(String name, String label, Composite parent)
		{
			super(name, label, parent);
			this.parent = parent;
		}

		public void setBooleanValue(boolean value) 
		{
			// Sets the checkbox directly through getChangeControl on the stored parent, with no
			// preference store involved.
			this.getChangeControl(this.parent).setSelection( value );
		}		
	}
}
