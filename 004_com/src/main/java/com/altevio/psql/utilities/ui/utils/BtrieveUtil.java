/*
 * Probes the database engine by opening a resource through a fresh session and reading the error
 * code of any failure. checkCredentials treats login-required and login-failed as a no, and
 * isSecurityEnabled is its inverse. isBtrieveFile treats file-not-found and not-a-btrieve-file as
 * a no. In both, a down local engine is rethrown and the session is closed.
 */
package com.altevio.psql.utilities.ui.utils;

import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;

import java.io.File;

import pervasive.database.DBURI;
import pervasive.database.DBUtil;
import pervasive.database.Driver;
import pervasive.database.PsqlException;
import pervasive.database.PsqlOperationException;
import pervasive.database.Session;

/**
 * Utility for btrieve.
 */
public class BtrieveUtil {

	private static final int FILE_NOT_FOUND = 12;
	private static final int NOT_A_BTRIEVE_FILE = 30;
	private static final int LOGIN_REQUIRED = 170;
	private static final int LOGIN_FAILED = 171;
	private static final int LOCAL_ENGINE_DOWN = 3012;

	private BtrieveUtil() {}
	
	/**
	 * Indicate whether btrieve security is enabled for a dburi.
	 */
	public static boolean isSecurityEnabled(DBURI uri) throws PsqlOperationException {
		// Security counts as enabled exactly when opening the URI fails with a login-required or
		// login-failed code.
		return !checkCredentials(uri);
	}
	
	/**
	 * Test credentials for a dburi.
	 */
	public static boolean checkCredentials(DBURI uri) throws PsqlOperationException {
		Session session = Driver.establishSession();
		try {
			DBUtil.openDBResource(session.connectToDatabase().createSCursor(1024), uri, null);
		} catch (PsqlOperationException e) {
			if (e.getErrorCode() == LOCAL_ENGINE_DOWN) {
				throw e;
			} else if (e.getErrorCode() == LOGIN_REQUIRED || e.getErrorCode() == LOGIN_FAILED) {
				return false;
			}
		} catch (PsqlException e) {
		} finally {
			session.close();
		}
		// Reached on success and on every other error code or PsqlException, so only the two login
		// codes report bad credentials.
		return true;
	}
	
	/**
	 * Indicate whether a file is a valid btrieve file.
	 */
	public static boolean isBtrieveFile(File file) throws PsqlException {
		DefragFileModel model	= new DefragFileModel(file);
		Session session			= Driver.establishSession();
		boolean result			= true;
		
		try {
			DBUtil.openDBResource(session.connectToDatabase().createSCursor(1024), model.getURI(), null);
		} catch (PsqlOperationException e) {
			if (e.getErrorCode() == LOCAL_ENGINE_DOWN) {
				throw e;
			} else if (e.getErrorCode() == FILE_NOT_FOUND || e.getErrorCode() == NOT_A_BTRIEVE_FILE) {
				result = false;
			}
		} finally {
			session.close();
		}
		
		// Other operation error codes leave result true, and a PsqlException that is not a
		// PsqlOperationException propagates.
		return result;
	}
}
