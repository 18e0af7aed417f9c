/*
 * Runs a server-side analysis of one file's disorder and keeps the outcome in an AnalyzeOpRecord,
 * which the constructor adds to the file model. analyze opens a cursor and puts the file's URI in
 * its key buffer. It then issues operation 66 with the analyze key and turns the 18 returned
 * 4-byte fields into a DisorderInfo. cancel marks the record and, unless told to skip, sends the
 * cancel key on a second database through a retry loop.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import pervasive.database.Database;
import pervasive.database.PsqlIOException;
import pervasive.database.PsqlInvalidObjectException;
import pervasive.database.PsqlOperationException;
import pervasive.database.SCursor;

public class FileAnalyzer {

	/**
	 * Static, so analyze calls from every FileAnalyzer instance run one at a time.
	 */
	static Object analyzeLock = new Object();
	private static final int DEFRAG_OP = 66;
	private static final int ANALYZE_KEY = 3;
	private static final int CANCEL_KEY = 2;
	private static final int CANCELED_STATUS_CODE = 75;

	private Database db;
	private Database canceldb;

	private DefragFileModel fileModel;
	private AnalyzeOpRecord opRecord;

	public FileAnalyzer(Database db, Database canceldb, DefragFileModel fileModel, int analyzeOpType) {
		this.db = db;
		this.canceldb = canceldb;
		this.fileModel = fileModel;
		this.opRecord = new AnalyzeOpRecord(new Date(), analyzeOpType);
		fileModel.addLatestOp(opRecord);
	}

	public DefragFileModel getFileModel() {
		return fileModel;
	}
	
	// Public Methods and Actions

	public synchronized boolean completedSuccessfully() {
		// Only the status code is checked; a run stopped by the cancel status keeps the 0 set at
		// its start, so it also reports true here.
		if (opRecord.getStatusCode() == 0) {
			return true;
		}

		return false;
	}

	public boolean isPreAnalyzeType() {
		return opRecord.isPreAnalyzeOp();
	}

	public boolean isPostAnalyzeType() {
		return opRecord.isPostAnalyzeOp();
	}

	public boolean isUserAnalyzeType() {
		return opRecord.isUserAnalyzeOp();
	}

	public int getAnalyzeType() {
		return opRecord.getType();
	}

	public Database getDatabase() {
		return this.db;
	}

	public void analyze() {
		synchronized (analyzeLock) {
			// isCanceled needs both the flag and an end time, and cancel sets both; so a cancel
			// that lands before this thread takes the lock ends the run without contacting the
			// server.
			if (opRecord.isCanceled()) {
				opRecord.setStatusCode(0);
				return;
			}

			opRecord.setCanceled(false);

			SCursor cursor = null;
			try {
				opRecord.setStatusCode(0);
				opRecord.setCanceled(false);
				cursor = db.createSCursor(1024);
				setCursorURI(cursor);
				executeDefragAnalyzeOp(cursor, ANALYZE_KEY);
				DisorderInfo info = createDisorderInfo(cursor);
				opRecord.setDisorderInfo(info);
			} catch (PsqlOperationException e) {
				// Status 75 means the server stopped the analyze; the finally block then supplies
				// the end time, so isCanceled reads true.
				if (e.getErrorCode() == CANCELED_STATUS_CODE) {
					opRecord.setCanceled(true);
					return;
				}

				opRecord.setStatusCode(e.getErrorCode());
				return;
			} catch (PsqlInvalidObjectException e) {
				opRecord.setStatusCode(DefragOpRecord.BAD_SESSION);
				return;
			} catch (Throwable t) {
				opRecord.setResultsUnknown();
			} finally {
				opRecord.setEndTime(new Date());

				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	public void restartAnalyze(Database db) {
		this.db = db;

		fileModel.removeLatestOp();
		int opType = opRecord.getType();
		opRecord = new AnalyzeOpRecord(opType);
		fileModel.addLatestOp(opRecord);

		analyze();
	}

	public void cancel(boolean skipRetry) {
		if (opRecord.isFinished()) {
			return;
		}

		// Setting the end time makes the record finished, so it reads as canceled at once, before
		// any server reply.
		opRecord.setCanceled(true);
		opRecord.setEndTime(new Date());
		if (skipRetry) {
			return;
		}

		// Passes 10 tries, an initial wait of 0 and an interval wait of 200 to
		// DefragMiscUtils.retryDefragOp. completed is set unless the server answered 88 while the
		// record was unfinished.
		DefragMiscUtils.retryDefragOp(new RetryRunnable(10, 0, 200) {
			@Override
			public void run() {
				SCursor cursor = null;
				boolean shouldRetry = false;
				try {
					cursor = canceldb.createSCursor(1024);
					setCursorURI(cursor);
					executeDefragAnalyzeOp(cursor, CANCEL_KEY);
				} catch (PsqlOperationException e) {
					// Status 88 while the analyze is not yet finished: try the cancel again.
					if (e.getErrorCode() == 88) {
						if (!opRecord.isFinished()) {
							shouldRetry = true;
						} else {
							shouldRetry = false;
						}
					}
				} catch (Throwable t) {
					;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				if (!shouldRetry) {
					this.completed = true;
				}
			}
		});
	}

	public synchronized void discard() {
		fileModel.removeLatestOp();
	}

	// Private Methods

	private DisorderInfo createDisorderInfo(SCursor cursor) {
		// Reads 18 unsigned 4-byte fields at offsets 0 to 68, in the slot order that
		// DisorderInfo's array constructor expects.
		long[] dataArray = new long[18];
		int fieldOffset = 0;
		for (int i = 0; i < dataArray.length; i++) {
			dataArray[i] = cursor.getDUnsigned4(fieldOffset);
			fieldOffset += 4;
		}

		return new DisorderInfo(dataArray);
	}

	private void setCursorURI(SCursor cursor) {
		String uriString = fileModel.getURI().toEscapedString();
		byte[] buffer = null;
		try {
			buffer = uriString.getBytes(cursor.getDatabase().getCharsetName());
		} catch (UnsupportedEncodingException e) {
			;
		}

		cursor.setKBytes(0, buffer.length, buffer);
		cursor.setKeySize(buffer.length + 1);
	}

	private void executeDefragAnalyzeOp(SCursor cursor, int key)
			throws PsqlOperationException {
		if (cursor == null) {
			return;
		}

		int status = 0;
		try {
			status = cursor.BTRV(DEFRAG_OP, key);
		} catch (PsqlIOException e) {
			throw new RuntimeException(e);
		}

		if (status != 0) {
			throw new PsqlOperationException(DEFRAG_OP, status);
		}
	}
}
