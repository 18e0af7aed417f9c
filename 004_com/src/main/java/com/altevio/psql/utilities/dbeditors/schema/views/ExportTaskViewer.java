/*
 * Runs a schema export as a progress task inside the export wizard page and reports the outcome.
 * getProgressTask builds a fresh ExportTask from the page's current options. Its run method
 * prepares the dump tables, then dumps each selected entity with its stored procedure and analyses
 * that entity's dump output against the shared log dump. Status messages go into both the model
 * and the viewer. The wizard's cancel flag and the viewer's stopped flag can each end the loop
 * early, and taskCompleted marks the page complete.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.ExportSchemaWizard;
import com.altevio.psql.utilities.dbeditors.schema.ExportStartWizardPage;
import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;
import com.altevio.psql.utilities.dbeditors.schema.model.DumpTable;
import com.altevio.psql.utilities.dbeditors.schema.model.DumpTableIterator;
import com.altevio.psql.utilities.dbeditors.schema.model.ExportSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.psql.utilities.dbeditors.schema.util.DatabaseHelper;
import com.altevio.psql.utilities.dbeditors.schema.util.DumpOutputAnalyser;
import com.altevio.psql.utilities.dbeditors.schema.util.ProgressTask;
import com.altevio.psql.utilities.dbeditors.schema.util.StoredProcedureHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public class ExportTaskViewer extends TaskProgressViewer
{
	private ExportStartWizardPage wizardPage;

	private ExportSchemaWizardModel model;

	public ExportTaskViewer( Composite parent, ExportStartWizardPage wizardPage )
	{
		super(parent, Messages.ExportSchemaWizard_Export_Heading.get(),
				Messages.ExportSchemaWizard_Export_Start_Label.get(),
				Messages.ExportSchemaWizard_Export_Stop_Label.get(),
				Messages.ExportSchemaWizard_Export_StartAgain_Label.get());
		this.wizardPage = wizardPage;
		// The cast assumes the page's model is an ExportSchemaWizardModel.
		model = (ExportSchemaWizardModel) wizardPage.getModel();
	}

	protected void taskCompleted()
	{
		wizardPage.setPageComplete(true);
	}

	protected ProgressTask getProgressTask()
	{
		// Options are read from the page each time a task is created, so a restart picks up any
		// checkbox changes made since the last run.
		return new ExportTask(model, wizardPage.getInDict(), wizardPage.getIncludeSecurity());
	}

	class ExportTask implements ProgressTask
	{
		private ExportSchemaWizardModel model;

		private DatabaseEntity[] entities;

		private boolean inDict;

		private DumpTableIterator logDumpFileIterator;

		ExportTask( ExportSchemaWizardModel model, boolean isInDict, boolean includeSecurity )
		{
			this.model = model;
			inDict = isInDict;
			// The entity list is fixed here: the helper's full list when security is included,
			// otherwise the constant non-security list.
			entities = includeSecurity ? model.getDatabaseHelper().getAllDatabaseEntities()
					: DatabaseEntity.ALL_NON_SECURITY_ENTITIES;
			// One log iterator serves the whole task and is reused by every analyze call, whereas
			// each entity's own dump file gets a new iterator inside analyze.
			logDumpFileIterator = new DumpTableIterator(model.getDatabaseHelper(), DumpTable.DUMP_LOG.getDumpFileName());
		}

		public String getTaskName()
		{
			return Messages.ExportSchemaWizard_Export_ProgressBar_Label.get();
		}

		public int getTotalWork()
		{
			// One work unit per entity, matching the single updateMonitorWorked call per entity.
			// For example, five entities give total work 5, reached after the fifth is analysed.
			return entities.length;
		}

		private boolean isCanceled()
		{
			return ((ExportSchemaWizard) wizardPage.getWizard()).isCanceled();
		}

		public void run( IProgressMonitor monitor ) throws InvocationTargetException, InterruptedException
		{
			StoredProcedureHelper spHelper = new StoredProcedureHelper(model.getDatabaseHelper().getDatabase());
			DatabaseHelper databaseHelper = model.getDatabaseHelper();
			Exception problem = null;
			// Cleared at the start so that a Stop from an earlier run does not end this run after
			// its first entity.
			stopped = false;
			try
			{
				// prepare the dump tables
				displayStatusAndLog(IStatus.INFO, "Schema Export", Messages.ExportSchemaWizard_Export_Starting_Msg.get());
				// Tables are refreshed, and the dump tables created and emptied, before any entity
				// is dumped. A failure at this point skips all dumping and goes straight to the
				// error handling below.
				databaseHelper.refreshTables();
				databaseHelper.createDumpTables();
				databaseHelper.clearDumpTables();

				dumpEntities(monitor, spHelper, entities);

				// When the wizard has been cancelled, the final table refresh is skipped.
				if (isCanceled())
					return;
				databaseHelper.refreshTables();
			}
			catch (Exception exception_)
			{
				problem = exception_;
			}
			finally
			{
                // On cancellation the method returns here, so there is no error dialog, no done
                // update on the monitor and no final status message.
                if ( isCanceled() )
                {
                    return;
                }
                // Any exception from preparation or dumping is shown in a dialog, and the monitor
                // is marked done with the error flag set. The stopped-or-completed message below
                // still follows.
                if ( problem != null )
                {
                    DBEditorsPlugin.getDefault().showDialogAndLog( problem, Messages.ExportSchemaWizard_ExportErrorDialog_Title.get(), Messages.ExportSchemaWizard_ExportErrorDialog_Msg.get(problem.getMessage()));
                }
                updateMonitorDone(monitor, problem != null);
            }
            if ( stopped )
            {
                displayStatusAndLog(IStatus.INFO, "Export Stopped", Messages.ExportSchemaWizard_Export_Stopped_Msg.get());
            }
            else
            {
                displayStatusAndLog(IStatus.INFO, "Schema Export End", Messages.ExportSchemaWizard_Export_Completed_Msg.get());
            }
        }

		/**
		 * Run the stored procedure to dump the database entities
		 */
		private void dumpEntities( IProgressMonitor progressMonitor, StoredProcedureHelper spHelper,
				DatabaseEntity[] dbEntities ) throws DBException
		{
			for (DatabaseEntity dbEntity : dbEntities)
			{
				displayStatusAndLog(IStatus.INFO, dbEntity, "    "
						+ Messages.ExportSchemaWizard_Entity_Starting_Msg.get(dbEntity));
				// Set to true only for tables, users and the three rights entities; procedures,
				// views and triggers are analysed with false.
				boolean isDumpingTables = false;
				// The active-SQL flag is set around the stored-procedure call and cleared in
				// finally, so it drops even if the dump throws.
				model.setActiveSQLExecution(true);
				try
				{
					switch (dbEntity)
					{
						case TABLES:
							spHelper.dumpTables(inDict);
							isDumpingTables = true;
							break;
						case PROCEDURES:
							spHelper.dumpProcedures();
							break;
						case VIEWS:
							spHelper.dumpViews();
							break;
						case TRIGGERS:
							spHelper.dumpTriggers();
							break;
						case USERS:
							spHelper.dumpUsers();
							isDumpingTables = true;
							break;
						case USER_RIGHTS:
							spHelper.dumpUsersRights();
							isDumpingTables = true;
							break;
						case TAB_COL_RIGHTS:
							spHelper.dumpTabColRights();
							isDumpingTables = true;
							break;
						case TAB_COL_RIGHTS2:
							spHelper.dumpTabColRights2();
							isDumpingTables = true;
							break;
						default:
							break;
					}
				}
				finally
				{
					model.setActiveSQLExecution(false);
				}
				// A cancel during the dump skips both analysis and the progress step for this
				// entity.
				if (isCanceled())
					return;

				analyze(dbEntity, dbEntity.getDumpFileName(), isDumpingTables);

				displayStatusAndLog(IStatus.INFO, dbEntity, "    "
						+ Messages.ExportSchemaWizard_Entity_Completed_Msg.get(dbEntity));
				updateMonitorWorked(progressMonitor, 1);
				// A Stop takes effect only after the current entity has been analysed and counted.
				if (stopped)
					break;
			}
		}

		/**
		 * Read the statements from the dump file of the entity and look for warnings/problems in the log
		 * dump file.
		 * 
		 * @param dbEntity
		 *            the entity that was dumped
		 * @param outputFile
		 *            the dump file of the entity
		 * @param isTableDump
		 *            passed on to the analyser
		 */
		private void analyze( DatabaseEntity dbEntity, String outputFile, boolean isTableDump ) throws DBException
		{
			DumpOutputAnalyser analyser = new DumpOutputAnalyser();
			String[] lines = new DumpTableIterator(model.getDatabaseHelper(), outputFile).readNextStmts();
			String[] errors = logDumpFileIterator.readNextStmts(0);
			List<StatusExt> list = analyser.analyzeStatements(dbEntity, errors, lines, isTableDump);
			// Messages reach the model and the viewer only when the analyser returned at least one
			// status.
			if (list.size() > 0)
			{
				model.addStatusMessages(list);
				appendStatusText(list);
			}
		}

		private void displayStatusAndLog( int severity, Object key, String message )
		{
			// Each message is both stored in the model and appended to the viewer, which keeps the
			// two in step.
			StatusExt status = new StatusExt(severity, key, message);
			model.addStatusMessage(status);
			appendStatusText(status);
		}
	}
}
