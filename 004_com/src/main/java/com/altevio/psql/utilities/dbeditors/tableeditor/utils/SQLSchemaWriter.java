/*
 * Exports the SQL definition statements of selected tables into one script file. writeStmtsToFile
 * first narrows the selection to a single database. It then asks StoredProcedureHelper for each
 * table's statements, reporting progress per table, and hands all of them to SQLScriptWriter after
 * a database header. The output file, encoding and in-dictionary flag are fixed at construction
 * and reused on every call.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.utils;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.util.DatabaseHelper;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptWriter;
import com.altevio.psql.utilities.dbeditors.schema.util.StoredProcedureHelper;
import com.altevio.ui.util.ToastNotification;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;

public class SQLSchemaWriter {
	
	private final boolean				addInDictClause;
	private File						stmtFile;
	private String						strEncoding;
	
	public SQLSchemaWriter(File dbFile, String encoding, boolean addInDictClause) throws IOException{
		super();

		stmtFile 				= dbFile;
		this.addInDictClause	= addInDictClause;
		
		strEncoding 			= encoding;
	}//ctor
	
	// Returns the selected tables that belong to the same database as the first selected table
	private List<ITable> getTableList(IStructuredSelection selection) throws CoreException {
		// The selection must be non-empty and hold only ITable elements: an empty one fails at
		// get(0) and other elements fail at the cast. Tables from a database other than the first
		// table's are dropped, so selecting T1 of A, T2 of B and T3 of A exports T1 and T3.
		List<IFacet>selectedList = selection.toList();
		IDatabase selectedDB = ((ITable)selectedList.get(0)).getDatabase();
		List<ITable> tableList = new ArrayList(selection.size());
		for (IFacet facet : selectedList) {
			if (((ITable)facet).getDatabase().equals(selectedDB)) {
				tableList.add((ITable)facet);
			}
		}
		return tableList;
	}
	
	// Writes table SQL statements to a file. Returns file contained warnings statement or not.
	public boolean writeStmtsToFile(IStructuredSelection selection, IProgressMonitor progressMonitor) throws CoreException, IOException{

		List<ITable> tableList = getTableList(selection);
		ITable selectedTable = tableList.get(0);
		IDatabase srvrDB = selectedTable.getDatabase();
		
		DatabaseHelper 			dbHelper 	= new DatabaseHelper(srvrDB);
		StoredProcedureHelper 	spHelper 	= new StoredProcedureHelper(srvrDB);
		
		List<String> totalStmtList = new ArrayList<String>();
		// The total work is one unit per table, matching the single worked(1) call in each loop
		// pass.
		progressMonitor.beginTask(Messages.SQLSchemaWriter_Task_FileOutput_Msg.get() + stmtFile.getCanonicalPath(), tableList.size());
		boolean warningExists=false;
		SQLScriptWriter writer = null;
		try{
			for (ITable table : tableList) {
				if (progressMonitor.isCanceled()) {
					break;
				}
				progressMonitor.subTask(Messages.SQLSchemaWriter_Processing_Msg.get() + ": " + table.getName()); //$NON-NLS-1$
				List<String> tableStmts = spHelper.dumpTableInfo(table.getName(), addInDictClause);
				totalStmtList.addAll(tableStmts);
				// Once a warning is found, later tables are not scanned, so the flag only ever
				// goes from false to true.
				if (!warningExists){
					warningExists = checkForWarnings(tableStmts);
				}
				progressMonitor.worked(1);
			}
			// Statements are collected first, and the writer is opened only when the run was not
			// cancelled, so a cancel writes nothing through SQLScriptWriter.
			if (!progressMonitor.isCanceled()) {
				writer = new SQLScriptWriter(dbHelper, stmtFile, strEncoding);
				writer.writeExportDBInfo(srvrDB.getDatabaseName(), dbHelper.isMetaDataV2());
				writer.writeTableStatements(totalStmtList);
			}
			else {
				ToastNotification.showToast(Messages.SQLSchemaWriter_Export_Canceled_Msg.get());
			}
		} finally {
			// Runs even when a helper throws, so the monitor is closed and any opened writer is
			// released.
			progressMonitor.done();
			if (null != writer) {
				writer.close();
			}
		}
		 // The flag is returned even after a cancel and reflects only the tables processed before
		 // it.
		 return warningExists;
	}
	
	private boolean checkForWarnings(List<String> tableStmts){
		boolean warningExists=false;
		Iterator<String> tableStmtsItr=tableStmts.iterator();
		while (tableStmtsItr.hasNext()){
			if (tableStmtsItr.next().contains("/*")){ //$NON-NLS-1$
				warningExists=true;
				break;
			}
		}
		return warningExists;
	}
}
