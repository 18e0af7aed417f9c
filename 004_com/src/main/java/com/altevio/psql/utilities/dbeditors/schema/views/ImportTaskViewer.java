/*
 * Runs the import of a schema script into the wizard's target database and reports progress and
 * per-statement results. The viewer builds its progress display through TaskProgressViewer,
 * creates one ImportTask lazily, and marks the wizard page complete when the task finishes.
 * ImportTask opens the script when it is created and records the source database name and encoding
 * in the model. In run it reads statements one at a time and executes plain lines, multi-line
 * blocks between marker comments, and whole views sections. Section comments switch the current
 * DatabaseEntity along the way. Each status goes both into the model and into the viewer's text
 * display.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.ImportSchemaWizard;
import com.altevio.psql.utilities.dbeditors.schema.ImportStartWizardPage;
import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;
import com.altevio.psql.utilities.dbeditors.schema.model.ImportSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.psql.utilities.dbeditors.schema.util.DatabaseHelper;
import com.altevio.psql.utilities.dbeditors.schema.util.ProgressTask;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptReader;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptWriter;
import com.altevio.psql.utilities.sqleditor.utils.SqlStringParser;
import com.altevio.ui.util.EncodingUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public class ImportTaskViewer extends TaskProgressViewer {
    /**
     * Category for run-level messages, as opposed to the DatabaseEntity used for statement errors
     * and warnings.
     */
    private static final String IMPORT_CONTEXT = "Schema Import"; //$NON-NLS-1$
    
    private ImportStartWizardPage wizardPage;
    private ImportTask importTask;
    /**
     * Cast from the page's model. It provides the database helper and receives the status
     * messages, the export database name and the file encoding.
     */
    private ImportSchemaWizardModel model;
    

    public ImportTaskViewer(Composite container, ImportStartWizardPage wizardPage) {
        super(container, Messages.ImportSchemaWizard_Import_Heading.get(),
                Messages.ImportSchemaWizard_Import_Start_Label.get(), Messages.ImportSchemaWizard_Import_Stop_Label.get(), null,
                Messages.ImportSchemaWizard_StartPage_Note_Msg.get());
        this.wizardPage = wizardPage;
        model = (ImportSchemaWizardModel) wizardPage.getModel();
        SqlStringParser.getAllSqlStrings(""); // initialize the SQL parser up front
    }
    
    @Override
    protected void taskCompleted() {
        // enable the Finish button now that the import process is complete
        wizardPage.setPageComplete(true);
    }
    
    @Override
    protected ProgressTask getProgressTask() {
        // The task is created once and reused for later calls, so the script is opened only the
        // first time the viewer asks for it.
        if (importTask == null) {
            importTask = new ImportTask();
        }
        
        return importTask;
    }

    /**
     * Holds the open reader, the section being imported and the monitor of the running job. The
     * helper methods share these fields instead of taking them as arguments.
     */
    class ImportTask implements ProgressTask {
        private SQLScriptReader reader;
        private DatabaseEntity currentEntity;
        private boolean canceled = false;
        private IProgressMonitor monitor;
        
        ImportTask() {
            // Handle getting the initial data here due to possible exception.
            File inFile = wizardPage.getInFile();
            // Any failure here is only logged and leaves reader null. In that case getTotalWork
            // answers 0, and run fails on its first read, ending in its error dialog.
            try {
                reader = new SQLScriptReader(inFile);
                
                // Set some info based on the opened file.
                model.setExportDBName(reader.getExportDBName());
                model.setFileEncoding(reader.getOutputFileEncoding());
            } catch (Exception e) {
                DBEditorsPlugin.getDefault().log(e);
            }
        }

        public String getTaskName() {
            return Messages.ImportSchemaWizard_Import_ProgressBar_Label.get();
        }

        public int getTotalWork() {
            try {
                // Total work is the script's line count, matching the one unit that each
                // readNextStmt call adds.
                return reader.countLines();
            } catch (Exception ignore) {
                return 0;
            } 
        }

        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            this.monitor = monitor;     // save for use in nested methods
            
            DatabaseHelper helper = model.getDatabaseHelper();

            // stopped is shared with the enclosing viewer and is reset so that a stop from an
            // earlier run does not end this one. The section defaults to tables until a start
            // comment says otherwise.
            stopped = false;    // initially pass all tests
            canceled = false;
            boolean error = false;
            currentEntity = DatabaseEntity.TABLES;  // initial default
  
            try {
                displayStatusAndLog(IStatus.INFO, IMPORT_CONTEXT, Messages.ImportSchemaWizard_Import_Starting_Msg.get());
                
                String stmt = readNextStmt();
   
                // The loop ends at end of file, when the read returns null, or once stopped is
                // set.
                while (stmt != null && !stopped) {
                    try {
                        // The wizard's cancel flag is checked before each top-level statement.
                        // Returning here still runs finally, which skips updateMonitorDone and
                        // closes the reader, but neither final message is logged.
                        canceled = ((ImportSchemaWizard) wizardPage.getWizard()).isCanceled();
                        if (canceled) {
                            return;
                        }

                        // A views section is consumed in one call. The line after it is then read
                        // as a section marker and the following line becomes the next statement.
                        // continue skips the read at the bottom of the loop, because that read has
                        // already been done.
                        if (currentEntity.equals(DatabaseEntity.VIEWS)) {
                            processViewStatements(monitor, helper, stmt);
                            
                            if (canceled) {
                                return;
                            }
                            
                            // Read the section end comment line and the next line after it... and then continue
                            stmt = startNextSectionAfterViewsSection();
                            continue;

                        } else if(!stmt.startsWith("--")) { //$NON-NLS-1$
                            // Any line not starting with -- is a statement line and may hold
                            // several statements.
                            executeSingleLineStmt(helper, stmt);                       
                        } else if (SQLScriptWriter.isMultiLineStartComment(stmt)) {
                            // The multi-line start comment itself is dropped and the first body
                            // line is handed on, so an error caught below is reported against that
                            // first line.
                            stmt = readNextStmt();
                            executeMultiLineStmt(helper, stmt);
                        } else {
                            // Any other comment is treated as a possible section marker; comments
                            // that are neither a start nor an end comment are ignored there.
                            appendSectionMarker(stmt);
                        }
                    } catch (com.altevio.psql.utilities.core.DBException dbe) {
                        // An SQL error is logged against its statement and the loop goes on to the
                        // next line. Any other DBException ends the import through the outer
                        // catch.
                        Throwable nestedEx = dbe.getCause();
                        if (nestedEx instanceof SQLException) {
                            reportError(stmt, dbe.getMessage());
                        } else {
                            // non-SQLException types are rethrown
                            // and will be reported outside this try.
                            throw dbe;
                        }
                    }
                    
                    stmt = readNextStmt();
                    
                    if (stopped) {
                        break;
                    }
                }   
            } catch (Exception ex) {
                // Marks the failure for updateMonitorDone; the exception is shown in a dialog as
                // well as logged.
                error = true;
                DBEditorsPlugin.getDefault().showDialogAndLog(ex, 
                        Messages.ImportSchemaWizard_ImportErrorDialog_Title.get(), 
                        Messages.ImportSchemaWizard_ImportErrorDialog_Msg.get(ex.getMessage()));

            } finally {
                // Update the progress with the # of statements executed
                if (!canceled) {
                    // A canceled run leaves the monitor as it is. Otherwise the monitor is
                    // finished, with error telling whether the run failed.
                    updateMonitorDone(monitor, error);
                }
                if (reader != null) {
                    reader.close();
                }
            }
            
            // Log/display the final message that says it is over.
            if (stopped) {
                // Only stopped decides between the stopped and completed messages.
                displayStatusAndLog(IStatus.INFO, IMPORT_CONTEXT, Messages.ImportSchemaWizard_Import_Stopped_Msg.get());
            } else {
                displayStatusAndLog(IStatus.INFO, IMPORT_CONTEXT, Messages.ImportSchemaWizard_Import_Completed_Msg.get());
            }
        }
        
        /**
         * Passes the line after the views section to appendSectionMarker, so a section start there
         * moves currentEntity off VIEWS. It then returns the line after that as the next
         * statement.
         */
        private String startNextSectionAfterViewsSection() throws IOException {
            String stmt;
            appendSectionMarker(readNextStmt());
            stmt = readNextStmt();
            return stmt;
        }

        /**
         * Splits the line with SqlStringParser. A single statement is run with its errors left to
         * run's handler. When the parser returns several, each one is run in turn and SQL errors
         * are reported per statement, so if the first of two fails the second still runs.
         */
        private void executeSingleLineStmt(DatabaseHelper helper, String stmt) throws DBException {
            // It might be more than one statement
            String[] stmts = SqlStringParser.getAllSqlStrings(stmt);

            if (stmts.length == 1) {
                String oneStmt = stmts[0];
                SQLWarning warning = helper.executeSQLStatement(oneStmt);

                if (warning != null) {
                    reportWarning(oneStmt, warning.getMessage());
                }
            } else {
                for (String stmtInList : stmts) {
                    try {
                        SQLWarning warning = helper.executeSQLStatement(stmtInList);
    
                        if (warning != null) {
                            reportWarning(stmtInList, warning.getMessage());
                        }
                    } catch (com.altevio.psql.utilities.core.DBException dbe) {
                        Throwable nestedEx = dbe.getCause();
                        if (nestedEx instanceof SQLException) {
                            reportError(stmtInList, dbe.getMessage());
                        } else {
                            // non-SQLException types are rethrown
                            // and will be reported up outside all this.
                            throw dbe;
                        }
                    }
                }
            }
        }
        
        /**
         * Returns at once on an empty views section, where the first line read is already the end
         * comment.
         */
        private void processViewStatements(IProgressMonitor monitor, DatabaseHelper helper, String stmt) 
                throws IOException {
            if(SQLScriptWriter.isSectionEndComment(stmt)) {
                appendSectionMarker(stmt);
                return;
            }

            /*
             * -----------------------------------------------------------------------
             * All views are handled by this section even though may be a singular create.
             * -----------------------------------------------------------------------
             * Each create view must be executed individually in the case that the views 
             * have dependencies requiring an explicit ordering to resolve them.
             * -----------------------------------------------------------------------
             * The statements are executed in rounds until all are complete or a round 
             * does not get any additional passes.
             */
            List<String> statements = readAllViewStatements(stmt);
            List<String> failures = new ArrayList<String>();
            // size holds the failure count of the previous round. Starting it at MAX_VALUE means a
            // first round with any failures is always followed by a retry.
            int size = Integer.MAX_VALUE;       // initially greater than any possible value
            
            // Keep processing until there are no failures.
            while (true) {
                // For views listed v3, v2, v1 where each depends on the next: round one succeeds
                // only on v1 and fails two, and two is below MAX_VALUE, so v3 and v2 are retried.
                // Round two succeeds on v2 and fails one, and one is below two, so v3 is retried.
                // Round three has no failures and the loop ends.
                for (String stmtInList : statements) {
                    // Cancellation here comes from the progress monitor and is checked before
                    // every attempt.
                    canceled = monitor.isCanceled();
                    if (stopped || canceled) {
                        return;
                    }
                    
                    try {
                        SQLWarning warning = helper.executeSQLStatement(stmtInList);

                        if (warning != null) {
                            reportWarning(stmtInList, warning.getMessage());
                        }
                        updateMonitorWorked(monitor, 1);
                    } catch (com.altevio.psql.utilities.core.DBException dbe) {
                        // Failures are not reported yet, because a later round may succeed once
                        // the views they depend on exist.
                        failures.add(stmtInList);        // save for retry
                    }
                }

                /* if successful or no longer making progress */
                if (failures.size() == 0 || failures.size() >= size) {
                    // When a round fails as many statements as the round before, no further
                    // progress is possible. Each remaining failure is then run once more only to
                    // report its error, and one that now succeeds is counted without a report.
                    for (String stmtInList : failures) {
                        canceled = monitor.isCanceled();
                        if (stopped || canceled) {
                            return;
                        }
                        
                        try {
                            // report last known error occurred
                            helper.executeSQLStatement(stmtInList);
                        } catch (com.altevio.psql.utilities.core.DBException dbe) {
                            reportError(stmtInList, dbe.getMessage());
                        }
                        
                        updateMonitorWorked(monitor, 1);
                    }
                    
                    /* write this to match the section markers written during export */
                    appendSectionMarker("-- End Views");  //$NON-NLS-1$
                    return;
                }
                
                // A copy is needed because failures is cleared and refilled during the next round
                // while statements is being iterated.
                statements = new ArrayList<String>(failures);
                size = failures.size();     // number of failed attempts during this last try
                failures.clear();           // clear in preparation for next try
            }
        }

        
        /**
         * Collects the given first statement and every following one up to the section end
         * comment, which is consumed but not included. These reads bypass readNextStmt and add no
         * monitor work; processViewStatements adds one unit per view instead.
         */
        private List<String> readAllViewStatements(String firstStmt) throws IOException {
            List<String> stmts = new ArrayList<String>();
            
            stmts.add(firstStmt);
            firstStmt = reader.readNextStmt();
            while (!SQLScriptWriter.isSectionEndComment(firstStmt)) {
                stmts.add(firstStmt);
                firstStmt = reader.readNextStmt();
            }

            return stmts;
        }

        /**
         * Joins lines, each followed by EncodingUtils.NL, up to the multi-line end comment or end
         * of file, and executes the result as one statement. The end comment is consumed but not
         * executed, and a DBException goes to run's handler.
         */
        private void executeMultiLineStmt(DatabaseHelper helper, String stmt) throws IOException, DBException {
            StringBuilder sb = new StringBuilder();
            
            while (stmt != null && !SQLScriptWriter.isMultiLineEndComment(stmt)) {
                sb.append(stmt);
                sb.append(EncodingUtils.NL);
                stmt = readNextStmt();
            } 
            
            SQLWarning warning = helper.executeSQLStatement(sb.toString());
            if (warning != null) {
                reportWarning(sb.toString(), warning.getMessage());
            }
        }
        
        /**
         * Each read through here adds one unit of work, in step with getTotalWork counting lines;
         * run must have stored the monitor first.
         */
        private String readNextStmt() throws IOException {
            String stmt = reader.readNextStmt();
            updateMonitorWorked(monitor, 1);
            return stmt;
        }

        private void reportError(String statement, String errorMessage) {
            // Errors and warnings are filed under the current DatabaseEntity, so they are grouped
            // by script section.
            displayStatusAndLog(IStatus.ERROR, currentEntity, errorMessage, statement);
        }
        
        private void reportWarning(String statement, String warningString) {
            displayStatusAndLog(IStatus.WARNING, currentEntity, warningString, statement);
        }

        /**
         * A start comment maps through sectionStartToEntityMap to the new currentEntity, while an
         * end comment only logs that its mapped entity is complete. Both messages are indented
         * four spaces under the run-level lines.
         */
        private void appendSectionMarker(String sectionMarker) {
            if (SQLScriptWriter.isSectionStartComment(sectionMarker)) {
                // Make sure the current database section is set correctly.
                DatabaseEntity nextEntity = SQLScriptWriter.sectionStartToEntityMap.get(sectionMarker);
                currentEntity = nextEntity;
                
                displayStatusAndLog(IStatus.INFO, IMPORT_CONTEXT, 
                        "    " + Messages.ImportSchemaWizard_Section_Starting_Msg.get(nextEntity)); //$NON-NLS-1$
            } else if (SQLScriptWriter.isSectionEndComment(sectionMarker)) {
                DatabaseEntity doneEntity = SQLScriptWriter.sectionEndToEntityMap.get(sectionMarker);
                
                displayStatusAndLog(IStatus.INFO, IMPORT_CONTEXT,
                        "    " + Messages.ImportSchemaWizard_Section_Completed_Msg.get(doneEntity)); //$NON-NLS-1$
            }
        }
        
        /**
         * Add a status with just one text to the model and display.
         * @param severity
         * @param catagory
         * @param summary
         */
        private void displayStatusAndLog(int severity, Object catagory, String summary) {
            displayStatusAndLog(severity, catagory, summary, null);
        }
        
        /**
         * Add a status with two lines to the model and display.
         * @param severity
         * @param catagory
         * @param summary
         * @param detail
         */
        private void displayStatusAndLog(int severity, Object catagory, String summary, String detail) {
            // Each status is recorded in the model and appended to the viewer's text in the same
            // call, so both keep the same order.
            StatusExt status = new StatusExt(severity, catagory, summary, detail);
            model.addStatusMessage(status);
            appendStatusText(status);
        }
    }
    
}
