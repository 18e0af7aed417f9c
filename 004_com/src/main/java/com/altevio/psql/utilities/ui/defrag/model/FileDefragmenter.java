/*
 * Drives a server-side defragmentation of one file through operation 66. It uses a cursor whose
 * key buffer holds the file's escaped URI and sends a different key to start, poll progress,
 * cancel one, or cancel all. startDefrag launches the operation and polls once. Callers then call
 * updateProgress repeatedly, and endDefrag closes the cursor, after which every server call is a
 * no-op. Results go into a DefragOpRecord and into the file model's progress, and instances
 * compare equal by URI.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import pervasive.database.DBURI;
import pervasive.database.Database;
import pervasive.database.PsqlIOException;
import pervasive.database.PsqlInvalidObjectException;
import pervasive.database.PsqlOperationException;
import pervasive.database.SCursor;

public class FileDefragmenter {
	private static final int B_FILE_ALREADY_EXISTS = 59 ;
	private static final int DEFRAG_OP = 66 ;
	private static final int START_KEY = 0 ;
	private static final int PROGRESS_KEY = 1 ;
	private static final int CANCEL_KEY = 2 ;
	private static final int CANCEL_ALL_KEY = 4 ;
	private static final int PROGRESS_DATA_BUFFER_LEN = 40 ;
	private Database db ;
	private DefragFileModel fileModel ;
	private DefragOpRecord opRecord ;
	
	private DBURI uri ;
	private SCursor cursor ;
	private boolean restored ;
	
	/**
	 * With no file model, every call writes an empty key (key size 1), which is what
	 * cancelAllDefrags sends; uri stays null.
	 */
	public FileDefragmenter(Database db) {
		this.db = db ;
		this.cursor = db.createSCursor(PROGRESS_DATA_BUFFER_LEN) ;
	}
	
	public FileDefragmenter(Database db, DefragFileModel fileModel) {
		this(db, fileModel, null) ;
	}
	
	public FileDefragmenter(Database db, DefragFileModel fileModel, DefragOpRecord opRecord) {
		this.db = db ;
		this.fileModel = fileModel ;
		if (opRecord != null) {
			this.opRecord = opRecord ;
			// A passed-in record is taken as already present in the model and is not added again;
			// restored later lets updateProgress flag an op that never started.
			restored = true ;
		}
		else {
			this.opRecord = new DefragOpRecord() ;
			fileModel.addLatestOp(this.opRecord) ;
		}
		
		this.uri = fileModel.getURI() ;
		this.cursor = db.createSCursor(PROGRESS_DATA_BUFFER_LEN) ;
		this.setCursorURI() ;
	}
	
	public DefragFileModel getFileModel() {
		return fileModel ;
	}
	
	public DefragOpRecord getOpRecord() {
		return opRecord ;
	}
	
	public Database getDatabase() {
		return db ;
	}
	
	public DBURI getURI() {
		return uri ;
	}
	
	// Public methods and actions
	
	public synchronized void close() {
		if (cursor != null) {
			cursor.close() ;
			cursor = null ;
		}
	}
	
	public synchronized boolean defragCompletedSuccessfully() {
		return opRecord.isCompletedSuccessfully() ;
	}
	
	public synchronized boolean isFinished() {
		return opRecord.isFinished() ;
	}
	
	/**
	 * Replaces the session and cursor, clears the shown progress and swaps the latest record
	 * before starting again; a start failure propagates to the caller.
	 */
	public synchronized void restartDefrag(Database db) throws PsqlOperationException {
		this.db = db ;
		this.cursor = db.createSCursor(PROGRESS_DATA_BUFFER_LEN) ;
		setCursorURI() ;
		fileModel.setProgress(null) ;
		fileModel.removeLatestOp() ;
		opRecord = new DefragOpRecord() ;
		fileModel.addLatestOp(opRecord) ;
		
		startDefrag() ;
	}
	
	public synchronized void startDefrag() throws PsqlOperationException {
		try {
			this.executeDefragStart() ;
			// The progress state is set only after the start call returns, so a failed start
			// leaves the record with only its error code.
			opRecord.setProgressState() ;
			updateProgress() ;
		}
		catch (PsqlOperationException e) {
			DefragProgress progress = DefragProgress.createFailedProgess(e.getErrorCode()) ;
			opRecord.setStatusCode(e.getErrorCode()) ;
			fileModel.setProgress(progress) ;
			
			throw e ;
		}
	}
	
	public synchronized void updateProgress() {
		if (cursor == null) {
			return ;
		}
		
		if (opRecord.isCanceling() || opRecord.isCanceled()) {
			return ;
		}
		
		try {
			executeDefragOp(PROGRESS_KEY) ;
			
			// Buffer layout: unsigned 2-byte values at 0, 2 and 4, unsigned bytes at 6 and 7, then
			// four 8-byte integers at 8, 16, 24 and 32. These fill the 40 bytes of
			// PROGRESS_DATA_BUFFER_LEN (2+2+2+1+1+4×8).
			DefragProgress progress = new DefragProgress(cursor.getDUnsigned2(0), cursor.getDUnsigned2(2),
					cursor.getDUnsigned2(4), cursor.getDUnsigned1(6), cursor.getDUnsigned1(7),
					cursor.getDInt8(8), cursor.getDInt8(16), cursor.getDInt8(24), cursor.getDInt8(32)) ;
			opRecord.updateOpProgress(progress) ;
			
			if (progress.getEndTime() != null) {
				fileModel.setProgress(null) ;
			}
			else {
				fileModel.setProgress(progress) ;
			}
			
			if (progress.isNotStarted() && restored) {
				// A restored op whose progress shows it never started has unknown results.
				opRecord.setResultsUnknown() ;
			}
		}
		catch (PsqlOperationException e) {
			// Recording an end time here makes the record finished after any failed poll.
			opRecord.setStatusCode( e.getErrorCode() ) ;
			opRecord.setEndTime(new java.util.Date()) ;
		}
	}
	
	public synchronized void cancelAllDefrags() throws PsqlOperationException {
		executeDefragOp(CANCEL_ALL_KEY) ;
	}
	
	public synchronized void cancelDefrag() throws PsqlOperationException {
		executeDefragOp(CANCEL_KEY) ;
	}
	
	public synchronized void endDefrag() {
		if (cursor == null) {
			return ;
		}
		
	    opRecord.setEndingState() ;
		// An end time set earlier, for example by a failed poll, is kept.
		if (opRecord.getEndTime() == null) {
			opRecord.setEndTime(new java.util.Date()) ;
		}
		
		if (cursor != null) {
			cursor.close() ;
			cursor = null ;
		}
	}
	
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof FileDefragmenter)) {
			return false ;
		}
		
		FileDefragmenter other = (FileDefragmenter) obj ;
		return other.uri.equals(this.uri) ;
	}
	
	public int hashCode() {
		return uri.hashCode() ;
	}

	// Private Methods
	
	private void setCursorURI() {
		byte[] buffer = new byte[0] ;
		if (fileModel != null) {
			String uriString = uri.toEscapedString() ;
			try {
				buffer = uriString.getBytes(cursor.getDatabase().getCharsetName()) ;
			}
			catch(UnsupportedEncodingException e) {
				;
			}
		}
		
		cursor.setKBytes(0, buffer.length, buffer) ;
		cursor.setKeySize(buffer.length + 1) ;
	}
	
	private void executeDefragStart() throws PsqlOperationException {
		try {
			executeDefragOp(START_KEY) ;
		}
		catch (PsqlOperationException e) {
			// Status 59 on start is not treated as a failure, and startDefrag goes on to progress
			// polling.
			if (e.getErrorCode() != B_FILE_ALREADY_EXISTS) {
				throw e ;
			}
		}
	}
	
	private void executeDefragOp(int key) throws PsqlOperationException {
		if (cursor == null) {
			return ;
		}
		
		// The key buffer is rewritten before every call.
		this.setCursorURI() ;
		int status = 0 ;
		try {
			status = cursor.BTRV(DEFRAG_OP, key) ;
		}
		catch (PsqlIOException e){
			// Lost-session exceptions become status BAD_SESSION, so callers see every failure as a
			// PsqlOperationException.
			status = DefragOpRecord.BAD_SESSION ;
		}
		catch (PsqlInvalidObjectException e){
			status = DefragOpRecord.BAD_SESSION ;
		}
		
		if (status != 0) { 
			throw new PsqlOperationException(DEFRAG_OP, status) ;
		}
	}
}
