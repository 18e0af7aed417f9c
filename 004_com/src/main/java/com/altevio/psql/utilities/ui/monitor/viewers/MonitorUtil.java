package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.FileData;
import com.altevio.psql.utilities.javadti.MkdeClient;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.javadti.PVCLIENTID;
import com.altevio.psql.utilities.javadti.PVCOMMSTATEX;
import com.altevio.psql.utilities.javadti.PVFILEHDLINFOEX;
import com.altevio.psql.utilities.javadti.PVFILEINFO2;
import com.altevio.psql.utilities.javadti.PVMKDECLIENTHDLINFO;
import com.altevio.psql.utilities.javadti.PVMKDECLIENTINFO;
import com.altevio.psql.utilities.javadti.PVMKDEUSAGEEX2;
import com.altevio.psql.utilities.javadti.PVSQLCONNID;
import com.altevio.psql.utilities.javadti.PVSQLCONNINFO2;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.MkdeClientHandleModel;
import com.altevio.psql.utilities.ui.monitor.model.MkdeClientModel;
import com.altevio.psql.utilities.ui.monitor.model.MkdeFileHandleModel;
import com.altevio.psql.utilities.ui.monitor.model.MkdeFileModel;
import com.altevio.psql.utilities.ui.monitor.model.SQLSessionModel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

/**
 * Contains simple helper methods.
 * 
 */
public class MonitorUtil {
	
	// -----------------------------------------------------------
	// STATIC FIELDS
	// -----------------------------------------------------------

	/** Literally 'N/A'. */
	private static final String NA = Messages.NA.get();

	/** shown when a code is not recognized. */
	private static final String UNKNOWN_VALUE_PLACEHOLDER = Messages.MONITOR_UNKNOW_VALUE_PLACEHOLDER.get();
	
    /** READ-ONLY and RECORD LOCK(S) states. Maps state codes to display text. */
    private static Map<Object, String> booleanStateTextMap = new HashMap<Object, String>();

    /** OPEN MODE. Maps mode codes to display text. */
    private static Map<Object, String> openModeTextMap = new HashMap<Object, String>();

    /** RECORD LOCK TYPE. Maps lock type codes to display text. */
    private static Map<Object, String> lockTypeTextMap = new HashMap<Object, String>();

    /** TRANSACTION STATE. Maps state codes to display text. */
    private static Map<Object, String> transStateTextMap = new HashMap<Object, String>();

    /** WAIT STATE. Maps state codes to display text. */
    private static Map<Object, String> waitStateTextMap = new HashMap<Object, String>();

    /** SITE. Maps site codes to display text. */
    private static Map<Object, String> siteTextMap = new HashMap<Object, String>();
	
    static {
    	// Static initialisers run in textual order, so the map fields above already exist here.
    	// Moving this block above them would leave the maps null.
    	MonitorUtil.createMaps();
    }

	// -----------------------------------------------------------
	// CONSTRUCTORS
	// -----------------------------------------------------------

	private MonitorUtil() {
	}

	// -----------------------------------------------------------
	// STATIC METHODS
	// -----------------------------------------------------------

	/**
	 * Gets an array of <link>com.altevio.psql.utilities.ui.monitor.model.MkdeFileModel</link>
	 * representing open files, leveraging the available <link>com.altevio.psql.utilities.javadti.FileData</link> methods.
	 * <p>
	 * If there are no open files, a zero-length array is returned. If one or more DTI calls fail, an exception
	 * flags the error.
	 * <p>
	 * The caller MUST check the <code>DTIException</code> code to determine whether the resulting exception is
	 * recoverable.
	 * 
	 * @param fileData the <link>FileData</link> instance.
	 * @return an array of <code>{@link MkdeFileModel}</code>.
	 * @throws DTIException thrown if a DTI call fails, except when a <code>P_E_INVALID_SEQUENCE</code> or
	 *             <code>P_E_FILE_NOT_OPEN</code> occurs.
	 */
	public static MkdeFileModel[] getFileModels(FileData fileData) throws DTIException {

		// determine how many files were opened.
		int filecount = (int) fileData.getCount();
		// Slots fill from the front, because retrievedFiles only advances on success. A skipped
		// file leaves no null gap, only unused slots at the end.
		MkdeFileModel[] fileModels = new MkdeFileModel[filecount];
		int retrievedFiles = 0;

		// getName is called outside the try, so any exception it throws propagates unfiltered,
		// whatever its code.
		for (int index = 0; index < filecount; index++) {
			String name = fileData.getName(index);
			try {
				// This looks the name up by index a second time, then fetches the info by name.
				PVFILEINFO2 fileInfo = MonitorUtil.getFileInfoByIndex(fileData, index);

				fileModels[retrievedFiles] = new MkdeFileModel(name, fileInfo);
				retrievedFiles++;
			} catch (DTIException exception) {
				// INVALID_SEQUENCE stops the loop, so later indexes are never tried. Any code
				// other than the two handled here is rethrown and the partly built array is
				// discarded.
				if (exception.getErrorCode() == DTICONSTS.P_E_INVALID_SEQUENCE) {
					break;
				} else if (exception.getErrorCode() == DTICONSTS.P_E_FILE_NOT_OPEN) {
					// * ignored, as this file is no longer open
					// everything ok, just resize the model array
				} else {
					throw exception;
				}
			}
		}

		// fix the size of the model if we had errors in some file
		if (retrievedFiles < filecount) {
			// Trims unused slots, e.g. a count of 5 with 3 successes gives an array of length 3.
			// If everything succeeded the original array is returned as is.
			fileModels = Arrays.copyOfRange(fileModels, 0, retrievedFiles);
		}

		return fileModels;
	}

	/**
	 * Gets an array of <link>com.altevio.psql.utilities.ui.monitor.model.MkdeFileHandleModel</link>
	 * representing the file's handles, leveraging the available <link>com.altevio.psql.utilities.javadti.FileData</link>
	 * methods.
	 * <p>
	 * If there are no handles, a zero-lenght array is returned. If one or more DTI calls fail, an exception
	 * flags the error.
	 * 
	 * @param fileData the <link>FileData</link> instance.
	 * @param filename the file whose handles we want.
	 * @return an array of <code>{@link MkdeFileHandleModel}</code>.
	 * @throws DTIException a DTI call fails.
	 */
	public static MkdeFileHandleModel[] getFileHandles(FileData fileData, String filename) throws DTIException {
		// determine how many handles the file has.
		int handlesCount = (int) fileData.getHandleCount(filename);
		MkdeFileHandleModel[] fileHandleModels = new MkdeFileHandleModel[handlesCount];
		int retrievedHandles = 0;

		// Unlike getFileModels, no per-entry error is skipped here. Only INVALID_SEQUENCE ends the
		// loop early; any other code is rethrown.
		for (int index = 0; index < handlesCount; index++) {
			try {
				PVFILEHDLINFOEX fileHandleInfo = MonitorUtil.getFileHandleInfoByIndex(fileData, filename,
						index);
				fileHandleModels[retrievedHandles] = new MkdeFileHandleModel(fileHandleInfo);

				retrievedHandles++;
			} catch (DTIException exception) {
				if (exception.getErrorCode() == DTICONSTS.P_E_INVALID_SEQUENCE) {
					// reached the end of records
					break;
				} else
					throw exception;
			}
		}

		// fix the size of the model if the end of records was reached early
		if (retrievedHandles < handlesCount) {
			fileHandleModels = Arrays.copyOfRange(fileHandleModels, 0, retrievedHandles);
		}

		return fileHandleModels;
	}

	/**
	 * Gets an array of <link>com.altevio.psql.utilities.ui.monitor.model.MkdeClientModel</link>
	 * representing open connections.
	 * <p>
	 * If there are no open connections, a zero-length array is returned. If one or more DTI calls fail, an
	 * exception flags the error.
	 * 
	 * @param client <link>MkdeClient</link> object.
	 * @return an array of <code>{@link MkdeClientModel}</code>.
	 * @throws DTIException thrown if a DTI call fails, except when a <code>P_E_INVALID_SEQUENCE</code> or
	 *             <code>P_E_INVALID_CLIENT</code> occurs.
	 */
	public synchronized static MkdeClientModel[] getClientModels(MkdeClient client) throws DTIException {
		// This is synchronized on the MonitorUtil class, so it cannot overlap getSQLSessionModels,
		// the disconnect methods or deleteAllSessions. The file and handle methods take no lock.
		int contCount = (int) client.getCount();
		MkdeClientModel[] contModels = new MkdeClientModel[contCount];
		int retrieved = 0;

		for (int index = 0; index < contCount; index++) {
			try {
				// Two DTI calls per entry. An INVALID_CLIENT from either one skips that client and
				// does not advance retrieved.
				PVCLIENTID pvclientid = MonitorUtil.getClientIDByIndex(client, index);
				PVMKDECLIENTINFO mkdeClientInfo = MonitorUtil.getClientInfoByClientID(client,
						pvclientid);

				contModels[retrieved] = new MkdeClientModel(pvclientid, mkdeClientInfo);
				retrieved++;
			} catch (DTIException exception) {
				if (exception.getErrorCode() == DTICONSTS.P_E_INVALID_SEQUENCE) {
					break;
				} else if (exception.getErrorCode() == DTICONSTS.P_E_INVALID_CLIENT) {
					// ignored, as this client is no longer connected -> everything ok, just resize the
					// model array
				} else {
					throw exception;
				}
			}
		}

		// fix the size of the model if we had errors in some cont
		if (retrieved < contCount) {
			contModels = Arrays.copyOfRange(contModels, 0, retrieved);
		}

		return contModels;
	}

	/**
	 * Gets an array of <link>com.altevio.psql.utilities.ui.monitor.model.MkdeClientHandleModel</link>
	 * representing the client's open file handles.
	 * <p>
	 * If there are no open file handles, a zero-length array is returned. If one or more DTI calls fail, an
	 * exception flags the error.
	 * 
	 * @param client <link>MkdeClient</link> object.
	 * @param pvClientId <link>PVCLIENTID</link> object received from the <code>getMkdeClientId</code> call
	 * @return an array of <code>{@link MkdeClientHandleModel}</code>.
	 * @throws DTIException thrown if a DTI call fails.
	 */
	public static MkdeClientHandleModel[] getClientHandles(MkdeClient client, PVCLIENTID pvClientId) throws DTIException {
		// This call returns the handle count used to size the array. The per-index lookups below
		// rely on it having been made for the same pvClientId.
		int handlesCount = (int) client.getMkdeClientHandlesData(pvClientId);
		MkdeClientHandleModel[] handlesModels = new MkdeClientHandleModel[handlesCount];
		int retrieved = 0;

		for (int index = 0; index < handlesCount; index++) {
			try {
				PVMKDECLIENTHDLINFO pvMkdeClientHdlInfo = MonitorUtil.getClientHandleInfo(client,
						pvClientId, index);

				handlesModels[retrieved] = new MkdeClientHandleModel(pvMkdeClientHdlInfo);
				retrieved++;
			} catch (DTIException e) {
				if (e.getErrorCode() == DTICONSTS.P_E_INVALID_SEQUENCE)
					break;
				else
					throw e;
			}
		}

		// fix the size of the model if the end of records was reached early
		if (retrieved < handlesCount) {
			handlesModels = Arrays.copyOfRange(handlesModels, 0, retrieved);
		}

		return handlesModels;
	}

	/**
	 * Gets an array of <link>com.altevio.psql.utilities.ui.monitor.model.SQLSessionModel</link>
	 * representing the active sessions.
	 * <p>
	 * If there are no open SQL connections, a zero-length array is returned. If one or more DTI calls fail, an
	 * exception flags the error.
	 * 
	 * @param info <link>SQLConnectionInfo</link> privileged object.
	 * @return an array of <code>{@link SQLSessionModel}</code>.
	 * @throws DTIException thrown if a DTI call fails, except when a <code>P_E_INVALID_SEQUENCE</code> occurs.
	 */
	public synchronized static SQLSessionModel[] getSQLSessionModels(SQLConnectionInfo info)
			throws DTIException {

		// determine how many sessions are open.
		int sessionsCount = (int) info.getCount();
		SQLSessionModel[] sessionsModel = new SQLSessionModel[sessionsCount];
		int retrievedSessions = 0;

		for (int index = 0; index < sessionsCount; index++) {
			try {
				PVSQLCONNINFO2 pvSQLConnInfo = MonitorUtil.getConnInfoByIndex(info, index);
				sessionsModel[retrievedSessions] = new SQLSessionModel(pvSQLConnInfo);

				retrievedSessions++;
			} catch (DTIException exception) {
				if (exception.getErrorCode() == DTICONSTS.P_E_INVALID_SEQUENCE) {
					// reached the end of records
					break;
				} else
					throw exception;
			}
		}

		// fix the size of the model if the end of records was reached early
		if (retrievedSessions < sessionsCount) {
			sessionsModel = Arrays.copyOfRange(sessionsModel, 0, retrievedSessions);
		}

		return sessionsModel;
	}

	/**
	 * Find a View from another View.
	 * 
	 * @param callerViewPart the <code>{@link ViewPart}</code> we need to find the view from.
	 * @param viewID the other's ID that we're looking for.
	 * @return the <link>ViewPart</link> that was requested, or <code>null</code> if none matches.
	 */
	public static ViewPart findViewFromOtherView(ViewPart callerViewPart, String viewID) {
		// Find the view
		IWorkbenchWindow window = callerViewPart.getViewSite().getWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();

		// getPart(false) does not restore the view, so a view that is not yet instantiated yields
		// null. A part that is not a ViewPart makes the cast throw ClassCastException.
		for (IViewReference ref : page.getViewReferences()) {
			if (ref.getId().equals(viewID)) {
				return (ViewPart) (ref.getPart(false));
			}
		}
		return null;
	}

	/**
	 * Wrapper function. This call encapsulates the ID retrieval. The object that handles this is
	 * <code>{@link PVCLIENTID}</code>.
	 * 
	 * @param client the <code>{@link MkdeClient}</code> object.
	 * @param index the index of the client.
	 * @return the <code>{@link PVCLIENTID}</code> object of the client at <code>index</code>.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public static PVCLIENTID getClientIDByIndex(MkdeClient client, long index) throws DTIException {
		PVCLIENTID clientID = new PVCLIENTID();
		client.getMkdeClientId(index, clientID);
		return clientID;
	}

	/**
	 * Wrapper function.
	 * 
	 * @param client the <code>{@link MkdeClient}</code> object.
	 * @param clientId the <code>{@link PVCLIENTID}</code> object of the connected client.
	 * @return the <code>{@link PVMKDECLIENTINFO}</code> object of the client.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public static PVMKDECLIENTINFO getClientInfoByClientID(MkdeClient client,
			PVCLIENTID clientId) throws DTIException {
		PVMKDECLIENTINFO mkdeClientInfo = new PVMKDECLIENTINFO();
		client.getMkdeClientInfo(clientId, mkdeClientInfo);
		return mkdeClientInfo;
	}

	/**
	 * Wrapper function. This call encapsulates the ID retrieval. The object that handles this is
	 * <code>{@link PVCLIENTID}</code>.
	 * 
	 * @param client the <code>{@link MkdeClient}</code> object.
	 * @param index the index of the client.
	 * @return the <code>{@link PVMKDECLIENTINFO}</code> object of the client.
	 * @throws DTIException if an error occurs. Check the exception code.
	 */
	public static PVMKDECLIENTINFO getClientInfoByIndex(MkdeClient client, long index)
			throws DTIException {
		return getClientInfoByClientID(client, getClientIDByIndex(client, index));
	}

	/**
	 * Wrapper function. The object that handles this is <code>{@link PVFILEINFO2}</code>.
	 * 
	 * @param fileData the <code>{@link FileData}</code> object.
	 * @param index    the index of the file.
	 * @return the <code>{@link PVFILEINFO2}</code> object of the file.
	 * @throws DTIException if an error occurs. Check the exception code.
	 */
	public static PVFILEINFO2 getFileInfoByIndex(FileData fileData, long index) throws DTIException {
		PVFILEINFO2 filetInfo = new PVFILEINFO2();
		fileData.getFileInfo(fileData.getName(index), filetInfo);
		return filetInfo;
	}

	/**
	 * Wrapper function.
	 * 
	 * @param client the <code>{@link MkdeClient}</code> object.
	 * @param pvClientId the <code>{@link PVCLIENTID}</code> object of the connected client.
	 * @param hdlNum the ID of the desired file handle.
	 * @return the <code>{@link PVMKDECLIENTHDLINFO}</code> object of the desired file handle.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public static PVMKDECLIENTHDLINFO getClientHandleInfo(MkdeClient client, PVCLIENTID pvClientId,
			long hdlNum) throws DTIException {
		PVMKDECLIENTHDLINFO pvMkdeClientHdlInfo = new PVMKDECLIENTHDLINFO();
		client.getMkdeClientHandlesInfo(pvClientId, hdlNum, pvMkdeClientHdlInfo);
		return pvMkdeClientHdlInfo;
	}

	/**
	 * Wrapper function. Disconnects the MKDE client identified by the given <code>{@link PVCLIENTID}</code>.
	 * 
	 * @param client the <code>{@link MkdeClient}</code> object.
	 * @param clientId the <code>{@link PVCLIENTID}</code> object of the connected client.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public synchronized static void disconnectMkdeClient(MkdeClient client, PVCLIENTID clientId)
			throws DTIException {
		client.disconnectMkdeClient(clientId);
	}

	/**
	 * Wrapper function. Disconnects the SQL connection identified by the given <code>{@link PVSQLCONNID}</code>.
	 * 
	 * @param info the <code>{@link SQLConnectionInfo}</code> object.
	 * @param id the <code>{@link PVSQLCONNID}</code> object of the connected client.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public synchronized static void disconnectSQLConnection(SQLConnectionInfo info, PVSQLCONNID id)
			throws DTIException {
		info.disconnectSQLConnection(id);
	}

	/**
	 * Simple Engine function. Disconnects all SQL connections and all MKDE clients.
	 * 
	 * @param conn the <code>{@link Connection}</code> object.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public synchronized static void deleteAllSessions(Connection conn) throws DTIException {

		SQLConnectionInfo info = SQLConnectionInfo.getObj(conn, "");
		// The count is read once and the loop walks from the last index down to 0. If a disconnect
		// removes its entry and shifts later ones down, the lower indexes still to be visited are
		// unaffected. Any DTIException aborts the whole method, leaving the remaining sessions and
		// all MKDE clients connected.
		for (long numSQLRecs = info.getCount() - 1; numSQLRecs >= 0; numSQLRecs--) {
			PVSQLCONNINFO2 pvConnInfo = MonitorUtil.getConnInfoByIndex(info, numSQLRecs);
			info.disconnectSQLConnection(MonitorUtil.getSQLConnID(pvConnInfo));
		}

		// MKDE clients are only disconnected after every SQL connection has been disconnected
		// without error.
		MkdeClient client = MkdeClient.getObject(conn, "");
		for (long clientRecs = client.getCount() - 1; clientRecs >= 0; clientRecs--) {
			PVCLIENTID clientID = new PVCLIENTID();
			client.getMkdeClientId(clientRecs, clientID);
			client.disconnectMkdeClient(clientID);
		}
	}

	/**
	 * Simple Engine function.
	 * 
	 * @param misc the <code>{@link MkdeMisc}</code> object.
	 * @return the <code>{@link PVMKDEUSAGEEX2}</code> object of the engine, or <code>null</code> if
	 *         <code>misc</code> is <code>null</code>.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public static PVMKDEUSAGEEX2 getUsage(MkdeMisc misc) throws DTIException {
		// A null misc yields null. getUptimeInSecs turns that into -1 and getUptimeText into an
		// empty string.
		PVMKDEUSAGEEX2 pvMkdeUsage2 = new PVMKDEUSAGEEX2();
		if (misc == null) {
			return null;
		}
		misc.getMkdeUsageEx(pvMkdeUsage2);
		return pvMkdeUsage2;
	}

	// ---------------------------------------------------------
	/**
	 * Simple Engine function.
	 * 
	 * @param pDataFile the <code>{@link FileData}</code> object.
	 * @param file the file whose handle is requested.
	 * @param index the index of the handle.
	 * @return the <code>{@link PVFILEHDLINFOEX}</code> object of the handle at <code>index</code>.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public static PVFILEHDLINFOEX getFileHandleInfoByIndex(FileData pDataFile, String file,
			long index) throws DTIException {
		PVFILEHDLINFOEX pvFileHdlInfo = new PVFILEHDLINFOEX();
		pDataFile.getHandleInfo(file, index, pvFileHdlInfo);
		return pvFileHdlInfo;
	}

	// ---------------------------------------------------------
	/**
	 * Simple Engine function, will return the compareTo result against the given versions.
	 * 
	 * @param server the <code>{@link IServer}</code> whose engine version is checked.
	 * @param major the major version to compare with.
	 * @param minor the minor version to compare with.
	 * @return a negative value, zero or a positive value if the engine version is lower, equal or higher;
	 *         -1 if the version cannot be retrieved.
	 */
	public static int compareToEngineVersion(IServer server, int major, int minor) {
        int engine_major;
        int engine_minor;
		String version = null;
		try {
			version = server.getEngineVersion();
		}
		catch (DBException e) {
			// The -1 used for every failure is indistinguishable from "engine is older".
			return -1;
		}
		// Only the first two dot-separated parts are used, e.g. "13.20.5" gives major 13 and minor
		// 20. A version with no dot, such as "13", returns -1.
		String[] vers = version.split("\\.");
		if (vers.length < 2) {
			return -1;//error retrieving version for whatever reason
		}
		// A non-numeric part makes Integer.parseInt throw NumberFormatException, which is not
		// caught here.
		engine_major = Integer.parseInt(vers[0]);
		engine_minor = Integer.parseInt(vers[1]);
		if (engine_major < major) {
			return -1;
		}
		if (engine_major > major) {
			return 1;
		}
		// This is reached only when the majors are equal. For example, engine 13.20 against (13,
		// 10) compares 20 with 10 and gives a positive result.
		return Integer.valueOf(engine_minor).compareTo(minor);
	}

	// ---------------------------------------------------------
	/**
	 * Simple Engine function.
	 * 
	 * @param misc the <code>{@link MkdeMisc}</code> object.
	 * @return the <code>{@link PVCOMMSTATEX}</code> object of the engine.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public static PVCOMMSTATEX getCommStats(MkdeMisc misc) throws DTIException {
		PVCOMMSTATEX cs = new PVCOMMSTATEX();
		misc.getMkdeCommStatEx(cs);
		return cs;
	}

	// ---------------------------------------------------------
	/**
	 * Simple Engine function. This call encapsulates the ID retrieval. The object that handles this is <code>{@link PVSQLCONNID}</code>.
	 * 
	 * @param session the <code>{@link SQLSessionModel}</code> object.
	 * @return the <code>{@link PVSQLCONNID}</code> object of the session.
	 */
	public static PVSQLCONNID getSQLConnID(SQLSessionModel session) {
		// A session is identified by its process id and thread id pair.
		PVSQLCONNID pvSQLConnID = new PVSQLCONNID();
		pvSQLConnID.setUi32ProcessId(session.getProcessID());
		pvSQLConnID.setUi32ThreadId(session.getThreadID());
		return pvSQLConnID;
	}

	// ---------------------------------------------------------
	/**
	 * Simple Engine function. This call encapsulates the ID retrieval. The object that handles this is <code>{@link PVSQLCONNID}</code>.
	 * 
	 * @param session the <code>{@link PVSQLCONNINFO2}</code> object of the connection.
	 * @return the <code>{@link PVSQLCONNID}</code> object of the connection.
	 */
	public static PVSQLCONNID getSQLConnID(PVSQLCONNINFO2 session) {
		PVSQLCONNID pvSQLConnID = new PVSQLCONNID();
		pvSQLConnID.setUi32ProcessId(session.getUi32ProcessId());
		pvSQLConnID.setUi32ThreadId(session.getUi32ThreadId());
		return pvSQLConnID;
	}

	// ---------------------------------------------------------
	/**
	 * Simple Engine function.
	 * 
	 * @param info the <code>{@link SQLConnectionInfo}</code> object.
	 * @param index the index of the connection.
	 * @return the <code>{@link PVSQLCONNINFO2}</code> object of the connection.
	 * @throws DTIException if an error occurs. Check the exception for the code.
	 */
	public static PVSQLCONNINFO2 getConnInfoByIndex(SQLConnectionInfo info, long index)
			throws DTIException {
		PVSQLCONNINFO2 pvSQLConnInfo = new PVSQLCONNINFO2();
		info.getInfo(index, pvSQLConnInfo);
		return pvSQLConnInfo;
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns the text representation of an SQL connection count.
	 */
	public static String getConnectionStr(long count) {
		String strConns;
		// Counts outside 0..32000 are shown as N/A, e.g. -1 or 32001. 32000 itself is still shown
		// as a number.
		if ((count < 0) || (count > 32000))
			strConns = Messages.NA.get();
		else
			strConns = Long.toString(count);

		return strConns;
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns the text representation of a MKDE boolean type.
	 */
	public static String getReadOnlyFlagString(short flag) {
		return getBooleanStateString(flag);
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns the text representation of a MKDE boolean type.
	 */
	public static String getRecordLocksString(short flag) {
		return getBooleanStateString(flag);
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns the text representation of a MKDE boolean type.
	 */
	public static String getTransactionLockString(short flag) {
		return getBooleanStateString(flag);
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns the text representation of a SQL boolean type.
	 */
	public static String getBooleanStateString(short flag) {
		// The short argument boxes to Short, which matches the (short) keys put in createMaps.
		// Widening the parameter to int would box to Integer and no lookup would ever match.
		String strFlag = booleanStateTextMap.get(flag);
		if (strFlag == null) {
			strFlag = UNKNOWN_VALUE_PLACEHOLDER;
		}

		return strFlag;
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns the text representation of an OPEN MODE.
	 * 
	 * @param mode Open Mode.
	 * @return string value for this mode.
	 */
	public static String getOpenModeString(short mode) {
		String strOpenMode = openModeTextMap.get(mode);
		if (strOpenMode == null) {
			strOpenMode = UNKNOWN_VALUE_PLACEHOLDER;
		}

		return strOpenMode;
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns the text representation of a WAIT STATE.
	 * 
	 * @param state Wait State.
	 * @return string value for this state.
	 */
	public static String getWaitStateString(short state) {
		String strState = waitStateTextMap.get(state);
		if (strState == null) {
			strState = UNKNOWN_VALUE_PLACEHOLDER;
		}

		return strState;
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns a text representation of a TRANSACTION COMPLETION STATUS.
	 * 
	 * @param status Transaction completion status.
	 * @return string value for this status.
	 */
	public static String getTransStateString(int status) {
		// int parameter, so this boxes to Integer, matching the int keys of transStateTextMap.
		String strStatus = transStateTextMap.get(status);
		if (strStatus == null) {
			strStatus = UNKNOWN_VALUE_PLACEHOLDER;
		}

		return strStatus;
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns a text representation of a RECORD LOCKS LOCK TYPE.
	 * 
	 * @param lockType, Record lock type.
	 * @return string value for this locktype.
	 */
	public static String getRecordLockTypeString(short lockType) {
		String strLockType = lockTypeTextMap.get(lockType);
		if (strLockType == null) {
			strLockType = UNKNOWN_VALUE_PLACEHOLDER;
		}

		return strLockType;
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns a text representation of a SITE.
	 * 
	 * @param site, Site.
	 * @return string value for this site.
	 */
	public static String getSiteString(int site) {
		// Unlike the other lookups, an unknown site falls back to N/A rather than the
		// unknown-value placeholder.
		String strSite = siteTextMap.get(site);
		if (strSite == null) {
			strSite = NA;
		}

		return strSite;
	}

	// ---------------------------------------------------------

	/**
	 * Misc function. Returns a text representation of a status for a <code>{@link SQLSessionModel}</code> instance.
	 * 
	 * @param status, integer with the status.
	 * @return string value for this status.
	 */
	public static String getStatusString(int status) {
		// The default covers every status other than 0 and 1, including negative values.
		String strStatus = Messages.MONITOR_SQL_SESSION_STATUS_DYING.get();

		// 0 = idle, 1 = active, anything else = dying
		if (status == 0) {
			strStatus = Messages.MONITOR_SQL_SESSION_STATUS_IDLE.get();
		} else if (status == 1) {
			strStatus = Messages.MONITOR_SQL_SESSION_STATUS_ACTIVE.get();
		}

		return strStatus;
	}

	// ---------------------------------------------------------
	/**
	 * Retrieves the given file parent. If running locally will use the core API classes. If over the network will
	 * use string tokinization.
	 * 
	 * @param file the file path to retrieve the parent from.
	 * @return the file parent name.
	 */
	public static String getFileParent(String file) {
		// A path without the native separator is split on the other one. If it has neither
		// separator, lastIndexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException. File.getParent can also return null.
		if (file.contains(File.separator)) // if working on the local machine OS, get the filename this way
			return new File(file).getParent();
		else
			return file.substring(0, file.lastIndexOf(getNonNativeFileSep()));
	}

	// ---------------------------------------------------------
	/**
	 * Retrieves the given file name. If running locally will use the core API classes. If over the network will use
	 * string tokinization.
	 * 
	 * @param file the file path to retrieve the name from.
	 * @return the filename.
	 */
	public static String getFilename(String file) {
		// With no separator of either kind, lastIndexOf returns -1, so the whole string is
		// returned.
		if (file.contains(File.separator)) // if working on the local machine OS, get the filename this way
			return new File(file).getName();
		else
			return file.substring(file.lastIndexOf(getNonNativeFileSep()) + 1);
	}

	// ---------------------------------------------------------
	/**
	 * Compares two file parents for collation. If the paths are from remote databases, the collation method used is
	 * string based (for remote networks), else the Java class <code>File</code> is used.
	 * 
	 * @param filePath1 the first file path string to compare.
	 * @param filePath2 the second file path string to compare.
	 * @return the collation. See <code>File.compareTo()</code>.
	 */
	public static int compareFileParents(String filePath1, String filePath2) {
		int result = 0;

		// Only filePath1 decides the branch; filePath2 is assumed to use the same separator.
		// File.compareTo follows the platform's case rules (case-insensitive on Windows), while
		// the string branch is always case-sensitive.
		if (filePath1.contains(File.separator)) // if both are references to the local machine OS, compare them this way
		{
			File file1 = new File(filePath1);
			File file2 = new File(filePath2);

			// if the parents are the same, compare the file names
			result = file1.getParentFile().compareTo(file2.getParentFile());
			if (result == 0) {
				result = (new File(file1.getName())).compareTo(new File(file2.getName()));
			}
		} else {
			result = getFileParent(filePath1).compareTo(getFileParent(filePath2));
			if (result == 0) {
				result = getFilename(filePath1).compareTo(getFilename(filePath2));
			}
		}
		return result;
	}

	// ---------------------------------------------------------
	/**
	 * Compares two file names for collation. If the paths are from remote databases, the collation method used is
	 * string based (for remote networks), else the Java class <code>File</code> is used.
	 * 
	 * @param filePath1 the first file path string to compare.
	 * @param filePath2 the second file path string to compare.
	 * @return the collation. See <code>File.compareTo()</code>.
	 */
	public static int compareFilenames(String filePath1, String filePath2) {
		int result = 0;

		// Same branch rule as compareFileParents, but the names are compared first and the parents
		// only break ties.
		if (filePath1.contains(File.separator)) // if both are references to the local machine OS, compare them this way
		{
			File file1 = new File(filePath1);
			File file2 = new File(filePath2);

			// if the file names are the same, compare the parents
			result = (new File(file1.getName())).compareTo(new File(file2.getName()));
			if (result == 0) {
				result = file1.getParentFile().compareTo(file2.getParentFile());
			}
		} else {
			result = getFilename(filePath1).compareTo(getFilename(filePath2));
			if (result == 0) {
				result = getFileParent(filePath1).compareTo(getFileParent(filePath2));
			}
		}
		return result;
	}

	private static String getNonNativeFileSep() {
		// The separator of the other platform family: "/" when running on Windows, "\\" otherwise.
		return File.separator.equals("\\") ? "/" : "\\";
	}

	// ---------------------------------------------------------
	/**
	 * Dumps out to the console a dump of supplied memory, in hex format.
	 */
	public static void dumpHex(String title, byte[] outp) {
		if (title != null && title.length() > 0) {
			System.out.println(title + ":");
		}

		StringBuilder dumpLine = new StringBuilder();
		String val;
		for (int i = 0; i < outp.length; i++) {
			// Masking with 0xff turns a signed byte into 0..255, e.g. (byte) -1 becomes "ff"
			// rather than "-1". Single digits are padded, so 0x0a prints "0a". Every byte,
			// including the last, is followed by a space.
			val = Integer.toString(outp[i] & 0xff, 16);
			if (val.length() == 1) {
				dumpLine.append("0" + val);
			} else {
				dumpLine.append(val);
			}
			dumpLine.append(" ");
		}

		System.out.print(dumpLine);
		System.out.println();
	}

	// ---------------------------------------------------------

	/**
	 * Converts a string to an array of strings.
	 */
	public static String[] strToStrArray(String str) {
		// String.split drops trailing empty strings, so "1,2," gives two elements, while "" gives
		// one empty element.
		return str.split(",");
	}

	// ---------------------------------------------------------

	/**
	 * Converts a string to an array of ints.
	 */
	public static int[] strToIntArray(String str) {
		int[] intArray;
		String[] strArray = strToStrArray(str);
		intArray = new int[strArray.length];
		for (int i = 0; i < strArray.length; i++) {
			// Whitespace is not trimmed, so "1, 2" or an empty input throws NumberFormatException.
			intArray[i] = Integer.parseInt(strArray[i]);
		}
		return intArray;
	}

	// ---------------------------------------------------------

	/**
	 * Converts an array of strings to a string.
	 */
	public static String strArrayToString(String[] data) {
		// This is the inverse of strToStrArray for values without commas. An empty array gives "".
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			str.append(data[i]);
			if (i < (data.length - 1)) {
				str.append(",");
			}
		}

		return str.toString();
	}

	// ---------------------------------------------------------

	/**
	 * Converts an array of ints to a single string.
	 */

	public static String intArrayToString(int[] data) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			str.append(Integer.toString(data[i]));
			if (i < (data.length - 1)) {
				str.append(",");
			}
		}

		return str.toString();
	}

	// ---------------------------------------------------------
	public static String escapeXMLChars(String str) {
		StringBuilder buffer = new StringBuilder(str);
		String entity = null;
		int len = buffer.length();
		// Walking backwards keeps indexes still to be visited valid when one character is replaced
		// by a longer entity. Only '<' and '>' are replaced.
		for (int j = len - 1; j >= 0; j--) {
			char c = buffer.charAt(j);
			switch (c) {
			case '<':
				entity = "&lt;"; //$NON-NLS-1$
				break;
			case '>':
				entity = "&gt;"; //$NON-NLS-1$
				break;
			default:
				entity = null;
				break;

			}
			if (entity != null) {
				buffer.replace(j, j + 1, entity);
			}
		}

		return buffer.toString();

	}

	// ---------------------------------------------------------

	/**
	 * Get the engine's up time in seconds
	 */
	public static long getUptimeInSecs(MkdeMisc misc) throws DTIException {
		PVMKDEUSAGEEX2 usage = MonitorUtil.getUsage(misc);
		if (usage == null) {
			return -1;
		}
		return usage.getEngineUpTimeSecs();
	}

	// ---------------------------------------------------------

	/**
	 * Get the engine's up time
	 */
	public static String getUptimeText(MkdeMisc misc) throws DTIException {
		String str;
		PVMKDEUSAGEEX2 usage = MonitorUtil.getUsage(misc);
		if (usage == null) {
			return "";
		}
		long secs = usage.getEngineUpTimeSecs();
		StringBuilder temp = new StringBuilder();
		long daysPart;
		long hoursPart, minutesPart, secondsPart;
		String hoursStr, minutesStr, secondsStr;

		// For example, 93784 s gives 1 day, "02" hours, "03" minutes and "04" seconds. Days are
		// not padded, and hours stay below 24 after the modulo.
		daysPart = secs / (24 * 60 * 60);
		secs = secs % (24 * 60 * 60);

		hoursPart = secs / (60 * 60);
		secs = secs % (60 * 60);
		if (hoursPart < 10) {
			temp.append('0');
		}
		temp.append(hoursPart);
		hoursStr = temp.toString();
		temp.setLength(0);

		minutesPart = secs / 60;
		secs = secs % 60;
		if (minutesPart < 10) {
			temp.append('0');
		}
		temp.append(minutesPart);
		minutesStr = temp.toString();
		temp.setLength(0);

		secondsPart = secs;
		if (secondsPart < 10) {
			temp.append('0');
		}
		temp.append(secondsPart);
		secondsStr = temp.toString();

		str = Messages.MONITOR_ENGINE_UPTIME.get(new Object[] { Long.valueOf(daysPart), hoursStr, minutesStr, secondsStr });
		return str;
	}

	private static void createMaps() {
		// BOOLEAN TO TEXT ('N' / 'Y')
		booleanStateTextMap.put((short) 78, Messages.MONITOR_BOOL_STATE_NO.get());
		booleanStateTextMap.put((short) 89, Messages.MONITOR_BOOL_STATE_YES.get());

		// OPEN MODE TO TEXT
		openModeTextMap.put((short) 0,
				Messages.MONITOR_OPEN_MODE_NORMAL.get());
		openModeTextMap.put((short) 255,
				Messages.MONITOR_OPEN_MODE_ACCELERATED.get());
		openModeTextMap.put((short) 254,
				Messages.MONITOR_OPEN_MODE_READONLY.get());
		openModeTextMap.put((short) 253,
				Messages.MONITOR_OPEN_MODE_VERIFY.get());
		openModeTextMap.put((short) 252,
				Messages.MONITOR_OPEN_MODE_EXCLUSIVE.get());
		openModeTextMap.put((short) 248,
				Messages.MONITOR_OPEN_MODE_NORMAL_NONTRANS.get());
		openModeTextMap.put((short) 247,
				Messages.MONITOR_OPEN_MODE_ACCELERATED_NONTRANS.get());
		openModeTextMap.put((short) 246,
				Messages.MONITOR_OPEN_MODE_READONLY_NONTRANS.get());
		openModeTextMap.put((short) 245,
				Messages.MONITOR_OPEN_MODE_VERIFY_NONTRANS.get());
		openModeTextMap.put((short) 244,
				Messages.MONITOR_OPEN_MODE_EXCLUSIVE_NONTRANS.get());
		openModeTextMap.put((short) 240,
				Messages.MONITOR_OPEN_MODE_NORMAL_SHARED.get());
		openModeTextMap.put((short) 239,
				Messages.MONITOR_OPEN_MODE_ACCELERATED_SHARED.get());
		openModeTextMap.put((short) 238,
				Messages.MONITOR_OPEN_MODE_READONLY_SHARED.get());
		openModeTextMap.put((short) 237,
				Messages.MONITOR_OPEN_MODE_VERIFY_SHARED.get());
		openModeTextMap.put((short) 236,
				Messages.MONITOR_OPEN_MODE_EXCLUSIVE_SHARED.get());

		// LOCK TYPE TO TEXT ('N' / 'S' / 'M')
		lockTypeTextMap.put((short) 78,
				Messages.MONITOR_LOCK_TYPE_NONE.get());
		lockTypeTextMap.put((short) 83,
				Messages.MONITOR_LOCK_TYPE_SINGLE.get());
		lockTypeTextMap.put((short) 77,
				Messages.MONITOR_LOCK_TYPE_MULTIPLE.get());

		// TRANSACTION STATE TO TEXT
		transStateTextMap.put(0,
				Messages.MONITOR_TRANS_STATE_NONE.get());
		transStateTextMap.put(19,
				Messages.MONITOR_TRANS_STATE_EXCLUSIVE.get());
		transStateTextMap.put(1019,
				Messages.MONITOR_TRANS_STATE_CONCUR.get());

		// WAIT STATE TO TEXT
		waitStateTextMap.put((short) 0,
				Messages.MONITOR_WAIT_STATE_NONE.get());
		waitStateTextMap.put((short) 1,
				Messages.MONITOR_WAIT_STATE_RECORD_LOCK.get());
		waitStateTextMap.put((short) 2,
				Messages.MONITOR_WAIT_STATE_FILE_LOCK.get());

		// SITE TO TEXT
		siteTextMap.put(0,
				Messages.MONITOR_SITE_REMOTE.get());
		siteTextMap.put(1,
				Messages.MONITOR_SITE_LOCAL.get());
	}

}
