/*
 * Shows and edits a server database's dictionary directory and its list of data file directories.
 * createContents reads both values from the database once into defaultDictDir and defaultDataDirs,
 * builds a directory editor and a DataDirList, and load copies that snapshot into the two widgets;
 * performDefaults reloads the same snapshot. performOk compares the widgets against the snapshot
 * and writes back only the parts that differ. On a reporting engine every control is disabled and
 * a note is added; if the first read fails, no editors are built and performOk returns true
 * without writing.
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

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * DirectoriesPropertyPage - a property page for setting properties of the database directories.
 * Extends FieldEditorPropertyPage to support defaults and perform operations.
 *
 */
public class DirectoriesPropertyPage extends FieldEditorPropertyPage
{
	private IServerDatabase database;
	private DirectoryFieldEditor dfe;
	private DataDirList lfe;
	/**
	 * Snapshot taken at page creation, used both as the reset value and as the baseline that
	 * performOk compares against.
	 */
	private String defaultDictDir;
	private String [] defaultDataDirs;

	/** Called on page activation. */
	protected Control createContents(final Composite paramParent)
	{
		PlatformUI.getWorkbench().getHelpSystem().setHelp(paramParent, "com.altevio.psql.utilities.ui.dbDirectoriesPropPage");
		final Composite lParent = getComposite(paramParent);
		// The cast needs the page's element to be an IServerDatabase; any other element throws
		// ClassCastException here.
		this.database = (IServerDatabase) this.getElement();

		boolean reportingEngine = false;
		try
		{
			reportingEngine = this.database.getServer().getEngineType() == ServerTypeEnum.REPORTING_ENGINE;
			this.defaultDictDir = this.database.getDictionaryDirectory();
			this.defaultDataDirs = this.database.getDataFileDirectories();
		} 
		catch (final DBException e)
		{ 
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			// Returning before dfe and lfe exist leaves them null, which load and performOk check
			// before doing anything.
			return null;
		}

		final Composite childC1 = createDefaultComposite(lParent);
		this.dfe = new DirectoryFieldEditor("dfe", Messages.DIRPROP_DICT_LABEL.get(), childC1);

		final Composite childC2 = createDefaultComposite(lParent);
		this.lfe = new DataDirList(childC2);
		// Must run after both editors exist, since it fills them from the snapshot.
		this.load();
		
		if(reportingEngine) 
		{
			// Disables every control under paramParent, editors included, so the values can be
			// viewed but not changed; the title gains a "*" marker.
			UIUtil.setEnabledAll(false, paramParent);
			this.noDefaultAndApplyButton();
			this.setTitle(this.getTitle()+"*");
			
			new NoteComp(paramParent, Messages.DBPROPS_DISABLED_REPPRT_ENG.get());
		}

		return paramParent;
	}

	/** Loads the contents of the contained fields. */
	public void load()
	{
		if (this.dfe == null || this.lfe == null)
		{
			return;
		}
		this.dfe.setStringValue(this.defaultDictDir);
		this.lfe.load(this.defaultDataDirs);
	}

	/** Loads the default values. */
	@Override
	protected void performDefaults()
	{
		this.load();
	}

	/** Stores all the contents in their respective fields. */
	@Override
	public boolean performOk()
	{
		if (this.dfe == null || this.lfe == null)
		{
			return true;
		}

		final String dictionaryDir = this.dfe.getStringValue();
		final String[] dataFileDirs = this.lfe.getItems();

		try
		{
			// The comparison ignores case, so changing only "C:\Data" to "c:\data" writes nothing;
			// a null snapshot never equals the text, so the directory is then always written.
			if (! (dictionaryDir.equalsIgnoreCase(this.defaultDictDir)))
			{
				this.database.setDictionaryDirectory(dictionaryDir);
			}

			// Order matters: snapshot [A,B] against widget [B,A] differs at index 0, so the whole
			// list is written once and the loop stops; [A] against [A,B] takes the length branch
			// and is written too.
			if (dataFileDirs.length == this.defaultDataDirs.length)
			{
				for (int i=0; i<this.defaultDataDirs.length; i++)
				{
					if (! this.defaultDataDirs[i].equalsIgnoreCase(dataFileDirs[i]))
					{
						this.database.setDataFileDirectory(dataFileDirs); 
						break;
					}
				}
			}
			else
			{
				this.database.setDataFileDirectory(dataFileDirs);
			}
		} 
		catch (final DBException e)
		{ 
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			return false;
		}

		return true;
	}

	/**
	 * DataDirList - 
	 * SUMMARY :
	 * List editor for displaying database file directories.  By default, the 
	 * current directories are displayed.
	 * 
	 *
	 */
	private class DataDirList extends ListEditor
	{
		/**
		 * Kept so every getListControl call uses the same composite the editor was built in.
		 */
		private Composite parent;
		
		public DataDirList(final Composite parent)
		{
			super("temp",Messages.DIRPROP_DATA_LABEL.get(),parent);
			this.parent = parent;
		}

		@Override
		protected String createList(final String[] items) 
		{
			// The list is never turned into a single string; performOk reads the entries from the
			// widget through getItems instead.
			return null;
		}

		@Override
		protected String getNewInputObject() 
		{
			// Existing entries are upper-cased so NewDataPathDialog can reject a new path that
			// differs from one of them only by case.
			final Set<String> duplicateCheck = new HashSet<String>();
			final String [] existing = this.getItems();
			for(int i=0;i<existing.length;i++)
			{
				duplicateCheck.add(existing[i].toUpperCase());
			}
			final NewDataPathDialog dialog = new NewDataPathDialog(DirectoriesPropertyPage.this.getShell(),duplicateCheck);
			dialog.open();
			final String newDir = dialog.getDataPath();

			if(null!=newDir && newDir.length()>0)
			{
				// The path is added straight to the widget and null is returned, so ListEditor's
				// own add handling has nothing to insert and no second copy appears.
				this.getListControl(this.parent).add(newDir);
			}
			
			return null;
		}

		@Override
		protected String[] parseString(final String string) 
		{
			try
			{
				// The string argument is ignored; the entries always come from the database, or an
				// empty array after the error is shown.
				return DirectoriesPropertyPage.this.database.getDataFileDirectories();
			}
			catch (DBException e)
			{
				DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			}
			return new String[]{};
		}

		public String[] getItems()
		{
			return this.getListControl(this.parent).getItems();
		}

		public void load(final String[] defaultDataDirs) 
		{
			final org.eclipse.swt.widgets.List listWidget = 
				this.getListControl(this.parent);
			// Clearing first keeps repeated loads, such as from performDefaults, from piling up
			// duplicate entries.
			listWidget.removeAll();
			
			for (int i=0; i<defaultDataDirs.length; i++)
			{
				listWidget.add(defaultDataDirs[i]);
			}			
		}

		@Override
		public void load() 
		{
			// Replaces ListEditor's preference-store load with a direct read from the database
			// through doLoad.
			this.setPresentsDefaultValue(false);
			this.doLoad();
			this.refreshValidState();
		}

		@Override
		protected void doLoad() 
		{
			final org.eclipse.swt.widgets.List listWidget = 
				this.getListControl(this.parent);
			if (listWidget != null) 
			{
				try
				{
					// Appends the database's current directories to whatever the widget already
					// holds, without clearing it first.
					String [] dataDirs = DirectoriesPropertyPage.this.database.getDataFileDirectories();
					for (int i=0; i<dataDirs.length; i++)
						listWidget.add(dataDirs[i]);
				}
				catch (DBException e)
				{
					DBNavigatorPlugin.getDefault().showDialogAndLog(e);
				}
			}
		}
	}
}
