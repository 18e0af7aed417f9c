/*
 * Rewrites the database name bound into each user and system table file of a server database so
 * that it matches the database's current name. repairDBRI opens one session and visits each table
 * name the constructor gathered. For each one it opens the file through openFile, reads the bound
 * name with a misc operation, and writes the database name back when a different non-empty name is
 * found. openFile retries the open with owner names and credentials it collects along the way.
 * Those names, the do-not-ask flag and the user and password live in fields, so what is learned
 * for one table is reused for the later ones. Tables that fail on an invalid owner are recorded
 * and returned; files that are not found are skipped without notice.
 */
package com.altevio.psql.utilities.dbeditors.repair;

import com.altevio.psql.utilities.core.BtrieveSecurityEnum;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IAuthenticator;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DBCatalogInfo;
import com.altevio.psql.utilities.ui.LoginHandler;
import com.altevio.psql.utilities.ui.validators.OwnerNameValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import pervasive.database.DBURI;
import pervasive.database.DBUtil;
import pervasive.database.Database;
import pervasive.database.Driver;
import pervasive.database.PsqlException;
import pervasive.database.PsqlOperationException;
import pervasive.database.PsqlSecurityException;
import pervasive.database.SCursor;
import pervasive.database.Session;

/**
 * Repairs all the bound database names for tables and views in a database.
 *
 */
public class BoundDBNameRepairer 
{
	private static final int MISC_OP 			  = 41;//misc operation
	private static final int FORCE_IGNORE_IR	  = -5;//ignore invalid rights
	private static final int INVALID_OWNER		  = 51;//invalid owner name
	private static final int FILE_NOT_FOUND 	  = 12;//file not found
	private static final int LINUX_NO_AUTH_CTX	  = 3119;//Authentication context needs to be setup.
	
	private Shell shell;
	private IServerDatabase serverDB;
	/**
	 * Security mode read from the database: 0 means off, and openFile tells 2 apart from every
	 * other non-zero value when it picks a system-table owner name.
	 */
	private long securityEnabled = 0;
	/**
	 * User tables followed by system tables; repairDBRI visits the files in this order.
	 */
	private List<String> allTableNames = new ArrayList<String>();
	private List<String> systemTableNames = new ArrayList<String>();
	private BtrieveSecurityEnum btrieveSec;
	/**
	 * Owner names entered by the user; the list grows across tables, so a name entered once is
	 * tried first for every later file.
	 */
	private List<String> ownerNames = new ArrayList<String>(5);
	/**
	 * Set from the dialog's check box; once true, an invalid owner with no known names left skips
	 * the table without prompting.
	 */
	private boolean dontAskOwnerName = false;
	private List<String> skippedTablesForOwnerName = new ArrayList<String>();
	/**
	 * Credentials used for every open: empty unless database security supplies them, and replaced
	 * by openFile when classic credentials are obtained.
	 */
	private String user = "";
	private String pwd = "";
	
	/**
	 * Constructs a BoundDBNameRepairer.
	 */
	public BoundDBNameRepairer(Shell shell,IServerDatabase serverDB) throws CoreException
	{
		this.shell = shell;
		this.serverDB = serverDB;
		securityEnabled = serverDB.isSecurityEnabled();
		allTableNames.addAll(Arrays.asList(serverDB.getTables().getNames()));
		systemTableNames.addAll(Arrays.asList(serverDB.getSystemTables().getNames()));
		allTableNames.addAll(systemTableNames);	
		btrieveSec = serverDB.getBtrieveSecurity();

		// Only database-level Btrieve security uses the database login for file opens; classic
		// security gets its credentials later, when an open fails.
		if (securityEnabled != 0 && btrieveSec == BtrieveSecurityEnum.DATABASE) {
			user = serverDB.getUserName();
			pwd = serverDB.getUserPassword();
		}
	}
	
	/**
	 * Fix the DBRI for all the tables in a database.
	 * @return the names of the tables skipped because of an invalid owner name
	 * @throws CoreException
	 */
	public String[] repairDBRI() throws CoreException
	{
		// One session serves all tables, and it is closed in finally even when a PsqlException is
		// wrapped and rethrown.
		Session session = Driver.establishSession();
		try
		{
			Database db = session.connectToDatabase();
			Iterator<String> iter = allTableNames.iterator();
			while (iter.hasNext()) {
				String tableName = iter.next();
				// A fresh cursor per table, closed on both the skip path and the normal path.
				SCursor cursor = db.createSCursor(1024);	
				String boundDBName = getBoundDBName(cursor, tableName);
				// Null means the file was skipped because it was not found or its owner name was
				// invalid.
				if (boundDBName == null) {
					cursor.close();
					continue;
				}
				// An empty bound name means none is bound, so it is left as is; the comparison
				// ignores case, so DEMODATA bound in a database named demodata is not rewritten.
				if (boundDBName.length() > 0 && !boundDBName.equalsIgnoreCase(serverDB.getName())){
					replaceBoundDBName(cursor, serverDB.getName());
				}
				cursor.close();
			}
		}
		catch (PsqlException e)
		{
			throw new DBException(e);
		}
		finally
		{
			session.close();
		}
		
		// Names skipped for an invalid owner, in the order visited; the array is empty when there
		// are none.
		String result[] = new String[skippedTablesForOwnerName.size()];
		return skippedTablesForOwnerName.toArray(result);
	}
	
	/**
	 * Writes the new name into the same field used for reading and applies it on the already open
	 * cursor, so it must follow getBoundDBName for that cursor.
	 */
	private void replaceBoundDBName(SCursor cursor, String newDBName) throws PsqlException
	{	
		// Set the new bound database name
		cursor.setDString(4 /* fid */, 20 /* len */, newDBName); 
		
		// Call modify DBRI operation.
		int status = cursor.BTRV(MISC_OP, 0);
		// Any non-zero status aborts the whole repair through repairDBRI's catch.
		if (status != 0)
		{
			throw new PsqlOperationException(MISC_OP, status);
		}		
	}
	
	/**
	 * Returns null for skipped files, otherwise the trimmed bound name, which may be empty.
	 */
	private String getBoundDBName(SCursor cursor, String tableName) 
		throws PsqlException
	{		
		try {
			openFile(cursor, tableName);
		}catch(PsqlSecurityException e) {
			int errorCode = e.getErrorCode();
			// openFile rethrows an invalid owner only after every known and newly entered owner
			// name has failed.
			if (errorCode == FILE_NOT_FOUND || errorCode == INVALID_OWNER) {
				//skip files that cannot be opened
				if (errorCode == INVALID_OWNER) {
					skippedTablesForOwnerName.add(tableName);
				}
				return null;
			}else {
				throw e;
			}
		}

		// Clear the buffer before reading the bound database name
		cursor.setDString(4 /* fid */, 20 /* len */, ""); 

		// Query the bound database name with the misc operation.
		int status = cursor.BTRV(MISC_OP, 128);
		if (status != 0)
		{
			throw new PsqlOperationException(MISC_OP, status);
		}		
		return cursor.getDString(4 /* fid */, 20 /* len */).trim();
	}
		
	
	/**
	 * Opens the file with user credentials and/or its owner name.
	 * Uses the default user and password initially. Prompts for the
	 * user and password as requested by the server.
	 * Prompts for owner name when the known owner names are invalid.
	 * @param cursor
	 * @param tableName
	 * @throws PsqlException
	 */	
	private void openFile(SCursor cursor, String tableName) throws PsqlException
	{
		boolean done = false;
		ListIterator<String> iter = ownerNames.listIterator();
		// Starts with the first known owner name, or an empty one when none has been learned yet.
		String ownerName = "";
		if (iter.hasNext()) {
			ownerName = iter.next();
		}
		while (!done) {
			try {
				// On every attempt, system tables get a fixed owner name chosen by the security
				// mode, overriding any name from the list.
				if (systemTableNames.contains(tableName)) {
					switch ((int)securityEnabled) {
					case 0:
						ownerName = "..SC....";
						break;
					case 2:
						ownerName = "!dOmAiN!";
						break;
					default:
						ownerName = "!sEcReT!";
						break;
					}
				}
				internalOpenFile(cursor, tableName, user, pwd, ownerName);
				done = true;
			}catch (PsqlSecurityException ex) {
				// Another owner name or login cannot get past these errors, so they go straight to
				// the caller.
				if (ex.getErrorCode() == LINUX_NO_AUTH_CTX) {
					throw ex;
				}
				if (ex.getErrorCode() == FILE_NOT_FOUND) {
					throw ex;
				}
				// Moves to the next known or newly entered owner name; null means none is left,
				// and the table ends up skipped.
				if (ex.getErrorCode() == INVALID_OWNER) {
					ownerName = getNextOwnerName(iter, tableName);
					if (ownerName == null) {
						throw ex;
					}
					continue;
				}
				// Other security errors are retried with new credentials only under classic
				// security.
				Object[] obj = null;
				if (btrieveSec == BtrieveSecurityEnum.CLASSIC) {
					obj = getClassicCredentials();
				}
				// Retries only when the credentials differ from the pair that just failed, since
				// the same pair would loop forever; the new pair stays in the fields for later
				// tables.
				if (obj != null && !(obj[0].toString().equals(user) && obj[1].toString().equals(pwd))) {
					user = obj[0].toString();
					pwd = obj[1].toString();
					continue;
				}
				throw ex;
            }			
		}
	}
	
	private void internalOpenFile(SCursor cursor, String tableName, String user, String pwd, String ownerName) 
		throws PsqlException
	{
		// Each open builds a URI from the current server, database, table and credentials.
		DBURI fileURI = new DBURI(user,serverDB.getServer().getName(),serverDB.getName(),pwd, tableName, null, null, null);
		DBUtil.openDBResource(cursor,fileURI,ownerName,FORCE_IGNORE_IR);
	}
	
	/**
	 * Prefers the credentials stored on the server object; otherwise it prompts through a login
	 * handler whose authenticator tests the pair against the server, and it returns null if that
	 * login fails.
	 */
	private Object[] getClassicCredentials() 
	{			
		IServer server = serverDB.getServer();
		if (server.getPassWord().length() > 0) {
			return new Object[]{server.getUserName(), server.getPassWord()};
		}else {
			LoginHandlerExt handler = new LoginHandlerExt(new ClassicAuthenticator(serverDB));
			boolean loginFailed = !handler.login();
			if (!loginFailed) {
				return handler.getCredentials();
			}
			return null;
		}
	}
	
	/**
	 * Returns the next owner name left in the list. When the list is used up, it asks the user
	 * unless told not to, and it returns null if nothing usable is entered.
	 */
	private String getNextOwnerName(ListIterator<String> iter,String tableName) {
		if (iter.hasNext()) {
			return iter.next();
		}

		if (dontAskOwnerName) {
			return null;
		}
		
		OwnerNameDialog dlg = new OwnerNameDialog(tableName);
		int retCode = dlg.open();
		dontAskOwnerName = dlg.donotAskAgain();
		// 1 is the JFace Cancel code, so only a confirmed dialog with non-empty text adds names.
		if (retCode != 1) {
			String rawOwners = dlg.getValue();
			if (rawOwners != null && rawOwners.length() != 0) {
				return appendOwnerNames(rawOwners, iter);
			}
		}
		return null;
	}

	/**
	 * Inserts each new comma-separated name at the iterator's position so the names are tried
	 * next, in the order typed. Example: with list [a], the cursor at its end and input "b, c", c
	 * is added and stepped back over, then b likewise. That gives [a, b, c] with the cursor before
	 * b; the final next() passes b, b is returned, and a later next() yields c.
	 */
	private String appendOwnerNames(String rawOwnerNames, ListIterator<String> iter) 
	{
		String selectedOwner = null;
		String[] ownerNames = rawOwnerNames.split(" *, *");
		for (int i = ownerNames.length - 1; i >= 0; i--) {
			if (!this.ownerNames.contains(ownerNames[i])) {
				iter.add(ownerNames[i]);
				selectedOwner = iter.previous();
			}else {
				selectedOwner = "";
			}
		}
		if (iter.hasNext()) {
			iter.next();
		}
		return selectedOwner;
	}

	/**
	 * Stores the credentials it is given and has the subclass validate them; getCredentials
	 * returns the last pair passed in, whether or not it validated.
	 */
	private abstract class AbstractAuthenticator implements IAuthenticator
	{
		private String name;
		protected Object[] credentials;
		AbstractAuthenticator(String name)
		{
			this.name = name;
		}

		public String getObjectName() {
			return name;
		}

		public String[] getCredentialIds()
		{
			return null;
		}
		
		public void authenticate(Object[] credentials) throws DBException {
			this.credentials = credentials;
			authenticate();		
		}

		protected abstract void authenticate() throws DBException;
		
		public Object[] getCredentials() {
			return credentials;
		}
	}
	
	private class ClassicAuthenticator extends AbstractAuthenticator
	{
		private IServerDatabase db;
		
		ClassicAuthenticator(IServerDatabase db)
		{
			super(db.getServer().getName());
			this.db = db;
		}
		
		/**
		 * Credentials count as valid when a connection built from them can read the catalog info;
		 * the connection is disposed either way, and any failure becomes a DBException.
		 */
		protected void authenticate() throws DBException
		{
		  	try {
	    		Connection con = new Connection(db.getServer().getName(), (String)credentials[0], (String)credentials[1] , "");
	    		try {
	    			DBCatalogInfo.getObj(con);
	    		} finally {
	    			con.dispose();
	    		}
	    	}catch(Exception ex) {
	    		throw new DBException(ex);
	    	}		
		}
	}
	
	private class LoginHandlerExt extends LoginHandler
	{
		private AbstractAuthenticator auth;
		
		LoginHandlerExt(AbstractAuthenticator auth)
		{
			this.auth = auth;
		}
		
		public boolean login()
		{
			return login(auth);
		}
		
		/**
		 * Left empty so that this one-off login sends no login-changed notification.
		 */
		protected synchronized void fireLoginChanged() 
		{
			
		}
		
		public Object[] getCredentials() {
			return auth.getCredentials();
		}
	}
	
	/**
	 * Masked text input for one or more comma-separated owner names; the message shows the table
	 * and how many owner names are already known.
	 */
	private class OwnerNameDialog extends InputDialog {
		private boolean donotAskAgain = false;
		
		public OwnerNameDialog(String tableName) {
			super(shell, Messages.RepairAction_OwnerInputDlg_Title.get(),
					Messages.RepairAction_OwnerInputDlg_Msg.get(new Object[]{tableName, Integer.valueOf(ownerNames.size())}),
					"", new OwnerNameValidator());
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite dlgArea = (Composite)super.createDialogArea(parent);
			getText().setEchoChar('*');
			final Button showOwnerTextCB = new Button(dlgArea, SWT.CHECK | SWT.FLAT);
			showOwnerTextCB.setText(Messages.RepairAction_OwnerInputDlg_ShowOwnerNameChkBox_Label.get());
			showOwnerTextCB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			showOwnerTextCB.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					boolean showOwner = showOwnerTextCB.getSelection();
					// A zero echo character shows the text as typed.
					getText().setEchoChar(showOwner ? (char)0 : '*');
				}
			});
			final Button askCB = new Button(dlgArea, SWT.CHECK | SWT.FLAT);
			askCB.setText(Messages.RepairAction_OwnerInputDlg_ShowAgainChkBox_Label.get());
			askCB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			askCB.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					donotAskAgain = askCB.getSelection();
					// Re-runs the validator so the OK state reflects the check box change.
					validateInput();
				}
			});
			return dlgArea;
		}
		
		boolean donotAskAgain() {
			return donotAskAgain;
		}

		/**
		 * Keeps the standard buttons but gives Cancel this dialog's own label and tooltip.
		 */
		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			super.createButtonsForButtonBar(parent);
			Button cancelBtn = getButton(CANCEL);
			cancelBtn.setText(Messages.RepairAction_OwnerInputDlg_Cancel_Label.get());
			cancelBtn.setToolTipText(Messages.RepairAction_OwnerInputDlg_Cancel_ToolTip.get());
		}
	}
}
