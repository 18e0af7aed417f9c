/*
 * Keeps one defragmentation manager per server name, caching it in a static map, loading it from a
 * persist store on first use and storing it again on shutdown. Each request to defragment a file
 * first runs a pre-analysis on a background job. Only a successful pre-analysis creates a
 * defragmenter, which runs at once while fewer than ten are active and otherwise waits in a
 * priority queue ordered by request order. Progress polling, cancelling, ending a defragment and
 * starting the next queued one all update shared lists under their own locks, and change events
 * reach listeners on the UI thread.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.utils.FilePersistStore;
import com.altevio.psql.utilities.ui.utils.PersistStore;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.util.ToastNotification;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import pervasive.database.DBURI;
import pervasive.database.Database;
import pervasive.database.Driver;
import pervasive.database.PsqlException;
import pervasive.database.PsqlMalformedURIException;
import pervasive.database.PsqlOperationException;
import pervasive.database.Session;

/**
 * Implements Externalizable, so the public no-argument constructor runs before readExternal; the
 * three sessions are therefore opened before persisted defragmenters are rebuilt against defragDB.
 */
public class ServerDefragManager implements Externalizable {
    
    private static final long  serialVersionUID = 1L;
    private static final byte   VERSION = 1;
    /**
     * Threshold that createAndRunDefragmenter and haveReachedMaxActiveDefrags compare the active
     * count against; the queue's initial capacity is twice this value.
     */
    private static final int    MAX_ACTIVE_DEFRAGS = 10;
    
    /**
     * Shared by every server; the name passed to load and store comes from createStoreName, so
     * each server gets its own stored state.
     */
    private static PersistStore         persistStore = FilePersistStore.createDefragPersistStore();
    /**
     * Filled by getInstance and cleared per server in shutdown; the static counting methods walk
     * all of its entries.
     */
    private static Map<String,ServerDefragManager>    managerMap = new HashMap<>();
    
    /**
     * Held for the whole of internalUpdateProgress; stop enters and leaves it with an empty block,
     * so it goes on only after any update already running has finished.
     */
    private Object                      stoppingLock = new Object();
    /**
     * Monitor that stop waits on until activeAnalyzers is empty; internalStartAnalyzer removes
     * analyzers while holding it and calls notifyAll when the list drains.
     */
    private Object                      anaylzersCompleted = new Object();
    
    private String                              serverName;
    /**
     * FileAnalyzer receives both the analyze and the analyze-cancel database, while defragmenters
     * receive defragDB; reestablishSessions replaces all six fields together.
     */
    private Session                             analyzeSession;
    private Session                             analyzeCancelSession;
    private Session                             defragSession;
    private Database                            analyzeDB;
    private Database                            analyzeCancelDB;
    private Database                            defragDB;
    /**
     * Set by the first call to stop; internalUpdateProgress checks it so results arriving after
     * shutdown began are ignored.
     */
    private AtomicBoolean                       stopped = new AtomicBoolean(false);
    private Display                             display;
    private int                                 queuePriority = 0;   // order added to main list
    /**
     * Models the user added, persisted by writeExternal; readDefragmenters looks up models in it
     * by URI when restoring defragmenters.
     */
    private List<DefragFileModel>               fileModelList = new ArrayList<>();
    /**
     * Copy-on-write lists let the fire methods iterate while listeners add or remove themselves.
     */
    private List<DefragChangeListener>          changeListeners = new CopyOnWriteArrayList<>();
    private List<DefragClosingListener>         closingListeners = new CopyOnWriteArrayList<>();
    private List<FileDefragmenter>              activeDefragmenters = 
    		                                        Collections.synchronizedList(new ArrayList<FileDefragmenter>());
    /**
     * Polled lowest queue priority first; PriorityQueue is not thread-safe, so accesses
     * synchronize on the queue itself.
     */
    private PriorityQueue<FileDefragmenter>     queuedDefragmenters = 
    		                                        new PriorityQueue<>(MAX_ACTIVE_DEFRAGS*2, new OrderedDefragmenterComparator());
    /**
     * Analyzers of all three types that have started and not yet been removed by
     * internalStartAnalyzer.
     */
    private List<FileAnalyzer>                  activeAnalyzers = 
    		                                        Collections.synchronizedList(new ArrayList<FileAnalyzer>());
		
    /**
     * Returns the cached manager, otherwise the stored one, otherwise a new one when loading fails
     * or finds nothing; a load error is only logged. The server name is set after loading because
     * it is not part of the externalized state.
     */
    public static ServerDefragManager getInstance(String server) {
    	
    	ServerDefragManager manager = managerMap.get(server);
    	if (manager != null) {
    		return manager;
    	}
    		
    	try {
    		manager = (ServerDefragManager)persistStore.load(createStoreName(server));
    	}
    	catch (Exception e) {
			DBNavigatorPlugin.getDefault().log(e);
    	}
    	
    	if (manager == null) {
    		manager = new ServerDefragManager();
    	}
    	
    	manager.setServerName(server);
    	managerMap.put(server, manager);
    	
    	return manager;
    }
    
    /**
     * Does nothing for a server with no cached manager. The order matters: stop waits for
     * analyzers and closes sessions, stale op records are marked, then the state is stored; if
     * storing throws, the manager stays in the map.
     */
    public static void shutdown(String server) {
    	
    	ServerDefragManager manager = managerMap.get(server);
    	if (manager == null) {
    		return;
    	}
    	
    	try {
    		manager.stop();
    		manager.fixBadOpRecords();
    		persistStore.store(manager, createStoreName(server));
    		managerMap.remove(manager.serverName);
    	}
    	catch (IOException e) {
			DBNavigatorPlugin.getDefault().log(e);
    	}
    }
    
    /**
     * True if any cached manager has an active defragmenter or an active analyzer; queued
     * defragmenters are not counted.
     */
    public static boolean anyActiveDefragOps() {
    	return ((getActiveDefragmentersCnt() > 0 || getActiveAnalyzersCnt() > 0));
    }

    // counts servers that have active defragmenters
    public static int getActiveDefragmentersCnt() {
    	int cnt = 0;
    	Set<Entry<String,ServerDefragManager>> entries = managerMap.entrySet();
    	for (Entry<String,ServerDefragManager> e : entries) {
    		if (e.getValue().activeDefragmenters.size() > 0) {
    			++cnt;
    		}
    	}
    	return cnt;
    }

    /**
     * Counts servers, not defragmenters, whose queue is non-empty; for example two servers with 5
     * and 0 queued give 1.
     */
    public static int getQueuedDefragmentersCnt() {
    	int cnt = 0;
    	Set<Entry<String,ServerDefragManager>> entries = managerMap.entrySet();
    	for (Entry<String,ServerDefragManager> e : entries) {
    		if (e.getValue().getQueuedDefragSize() > 0) {
    			++cnt;
    		}
    	}
    	return cnt;
    }
    
    public static int getActiveAnalyzersCnt() {
    	return getActiveAnalyzerCnt(-1);   // all analyze types
    }
    
    public static int getActiveUserAnalyzersCnt() {
    	return getActiveAnalyzerCnt(AnalyzeOpRecord.USER_TYPE);
    }
    
    public static int getActivePreAnalyzersCnt() {
    	return getActiveAnalyzerCnt(AnalyzeOpRecord.PRE_ANALYZE_TYPE);
    }
    
    public static int getActivePostAnalyzersCnt() {
    	return getActiveAnalyzerCnt(AnalyzeOpRecord.POST_ANALYZE_TYPE);
    }
    
    /**
     * With -1 each server that has any active analyzer adds one before its analyzers are compared
     * against -1; with a specific type every matching analyzer on every server adds one. Example:
     * servers A and B each running a pre-analyzer, with A also running a user analyzer, give 2 for
     * PRE_ANALYZE_TYPE and 1 for USER_TYPE.
     */
    private static int getActiveAnalyzerCnt(int analyzeType) {
    	int cnt = 0;
    	Set<Entry<String,ServerDefragManager>> entries = managerMap.entrySet();
    	Iterator<FileAnalyzer> iter = null;
    	for (Entry<String,ServerDefragManager> e : entries) {
    		ServerDefragManager value = e.getValue();    	
    		if (value.activeAnalyzers.size() > 0) {
    			if (analyzeType == -1) {
    				++cnt;
    			}
    			// Iterating a synchronizedList requires holding its lock; otherwise a concurrent
    			// add or remove can throw ConcurrentModificationException.
    			synchronized (value.activeAnalyzers) {
    				iter = value.activeAnalyzers.iterator();
    				while (iter.hasNext()) {
    					FileAnalyzer a = iter.next();
    					if (a.getAnalyzeType() == analyzeType) {
    						++cnt;
    					}
    				}
    			}
    		}
    	}
    	return cnt;
    }
    
    /**
     * Same walk as getActiveAnalyzerCnt but returns at the first match; -1 matches any server with
     * a non-empty analyzer list.
     */
    public static boolean hasActiveAnalyzers(int analyzeType) {
    	Set<Entry<String,ServerDefragManager>> entries = managerMap.entrySet();
    	Iterator<FileAnalyzer> iter = null;
    	for (Entry<String,ServerDefragManager> e : entries) {
    		ServerDefragManager value = e.getValue();    	
    		if (value.activeAnalyzers.size() > 0) {
    			if (analyzeType == -1) {
    				return true;
    			}
    			synchronized (value.activeAnalyzers) {
    				iter = value.activeAnalyzers.iterator();
    				while (iter.hasNext()) {
    					FileAnalyzer a = iter.next();
    					if (a.getAnalyzeType() == analyzeType) {
    						return true;
    					}
    				}
    			}
    		}
    	}
    	return false;
    }

	/**
	 * Opens the three sessions and their databases. A connection failure is only logged and leaves
	 * the remaining databases null, which defragFile and analyzeFile check before connecting
	 * again.
	 */
	public ServerDefragManager() {

        analyzeSession = Driver.establishSession();
        analyzeCancelSession = Driver.establishSession();
        defragSession = Driver.establishSession();
        
        try {
        	analyzeDB = analyzeSession.connectToDatabase();
        	analyzeCancelDB = analyzeCancelSession.connectToDatabase();
        	defragDB = defragSession.connectToDatabase();
        }
        catch (PsqlException e) {
			DBNavigatorPlugin.getDefault().log(e);
        }
	}
	
	/**
	 * Closes and reopens all three sessions, replacing every database field; called by
	 * restartDefrag and restartAnalyze after a BAD_SESSION result. If a connect throws, the fields
	 * set before it keep their new values and the rest keep the old ones.
	 */
	public void reestablishSessions() throws PsqlException {

		analyzeSession.close();
		analyzeCancelSession.close();
		defragSession.close();
		
        analyzeSession = Driver.establishSession();
        analyzeCancelSession = Driver.establishSession();
        defragSession = Driver.establishSession();
        
    	analyzeDB = analyzeSession.connectToDatabase();
    	analyzeCancelDB = analyzeCancelSession.connectToDatabase();
    	defragDB = defragSession.connectToDatabase();
	}
    
    /**
     * Read-only view backed by the live list, so later adds and removes show through it.
     */
    public List<DefragFileModel> getFileModelList() {
        return Collections.unmodifiableList(fileModelList);
    }
    
    /**
     * Closing listeners are told on every call, repeat calls included, because fireClosingEvent
     * runs before the stopped check. Only the first call goes on to show the toast, wait and close
     * the sessions.
     */
    public void stop() {
    	
    	fireClosingEvent();   // alerts closing listeners
    	
        String []msg = { 
        		Messages.DEFRAG_CLOSE_CHECK_PROGRESS_TOAST_MSG.get(),
        		Messages.DEFRAG_CLOSE_WAIT_ANALYZE_TOAST_MSG.get() };
        
		// only here once
		if (stopped.getAndSet(true)) {
			return;
		}
		
      	ToastNotification toast = new DefragClosingToast(msg);
		toast.open();
        
        // wait for any progress update in flight to finish
     	synchronized(stoppingLock) {
     	}
     	
     	// Index 1 switches the toast to its second message while the analyzers drain.
     	toast.setToast(1);
     	synchronized(anaylzersCompleted) {
     		// The 5000 ms timeout and the loop recheck the size, so an interrupt or a wakeup
     		// without notify only leads to another check.
     		while (activeAnalyzers.size() > 0) {
     			try {
     				anaylzersCompleted.wait(5000);
     			} catch (InterruptedException e) {  // just check again
     			} 
     		}
     	}
     	
    	// Sessions close only after analyzers finish; active defragmenters are not waited for, and
    	// readExternal rebuilds them from the stored URIs on the next load.
    	analyzeSession.close();  
    	analyzeCancelSession.close();
    	defragSession.close();
    	toast.close();
    }
    
    /**
     * Fires a single LIST_CHANGE with a null model after the whole batch is added.
     */
    public void addFileModels(List<DefragFileModel> fileModelList) {
        internalAddFileModels(fileModelList);
        fireChangeEvent(ChangeType.LIST_CHANGE, null);
    }
    
    private void setServerName(String server) {
        this.serverName = server;
    }
    
    // avoids multiple fireChangeEvents() for simply refreshing entire list.
    private void internalAddFileModels(List<DefragFileModel> fileModelList) {
    	
    	// Duplicates are found with contains, that is by the model's equals. Example: adding three
    	// models of which one is already listed appends two and shows the added-files toast with
    	// 2; adding only listed models shows the already-in-list toast; an empty list shows no
    	// toast.
    	int added = 0;
    	boolean duplicates = false;
    	Iterator<DefragFileModel> it = fileModelList.iterator();
    	while (it.hasNext()) {
    		DefragFileModel fileModel = it.next();
    		if (!this.fileModelList.contains(fileModel)) {
    			this.fileModelList.add(fileModel);
    			++added;
    		} else {
    			duplicates = true;
    		}	
    	}
   	
    	if (added > 0) {
    	    new DefragListToast(Messages.DEFRAG_ADD_FILES_TOAST.get(added)).open();
    	}
    	else if (duplicates) {
    		new DefragListToast(Messages.DEFRAG_ADD_ALREADY_IN_LIST_TOAST.get()).open();
    	}
    }

    /**
     * Same condition as canStartAnalyze: a file that is queued, defragmenting or under any kind of
     * analysis can start neither operation.
     */
    public boolean canStartDefrag(DefragFileModel fileModel) {
    	
    	if (isFileBeingDefragged(fileModel) || isFileBeingAnalyzed(fileModel)) {
    		return false;
    	}
    	else {
    		return true;
    	}
    }
    
    public boolean canStartAnalyze(DefragFileModel fileModel) {
    	
    	if (isFileBeingDefragged(fileModel) || isFileBeingAnalyzed(fileModel)) {
    		return false;
    	}
    	else {
    		return true;
    	}
    }
    
    /**
     * A queued defragmenter counts as well as an active one.
     */
    public boolean isFileBeingDefragged(DefragFileModel fileModel) {
    	
    	if (findActiveDefragmenterForModel(fileModel) != null) {
    		return true;
    	}
    	else if (findQueuedDefragmenterForModel(fileModel) != null) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    /**
     * True only for the pre-analysis started by startDefragCommand; a post-analysis or user
     * analysis gives false.
     */
    public boolean isFileBeingPreAnalyzed(DefragFileModel model) {
    	FileAnalyzer fa = findActiveAnalyzerForModel(model);
    	return (fa != null && fa.isPreAnalyzeType());
    }
    
    public boolean isFileBeingUserAnalyzed(DefragFileModel model) {
    	FileAnalyzer fa = findActiveAnalyzerForModel(model);
    	return (fa != null && fa.isUserAnalyzeType());
    }
    
    public boolean isFileBeingAnalyzed(DefragFileModel fileModel) {
    	
    	if (findActiveAnalyzerForModel(fileModel) != null) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    /**
     * True at ten or more, the same limit createAndRunDefragmenter uses to choose between starting
     * and queuing.
     */
    public boolean haveReachedMaxActiveDefrags() {
    	if (activeDefragmenters.size() >= MAX_ACTIVE_DEFRAGS) {
    		return true;
    	}
    	return false;
    }
    
    public int getQueuedDefragSize() {
    	
    	int size = 0;
    	synchronized(queuedDefragmenters) {
    		size = queuedDefragmenters.size();
    	}
    	return size;
    }
    
    /**
     * Reconnects if the constructor could not, then stamps the model with the next queue priority
     * before pre-analysis. Example: with queuePriority at 4 the model gets 4 and the counter
     * becomes 5, so it is polled after models stamped 0 to 3. The counter is persisted, so the
     * order holds across restarts.
     */
    public void defragFile(DefragFileModel fileModel) throws PsqlException {
    	if (defragDB == null) {
    		defragDB = defragSession.connectToDatabase();
    	}
    	fileModel.setQueuePriority(queuePriority++);
    	startDefragCommand(fileModel);
    }
    
    /**
     * Empties the local queue and cancels local analyzers first, then asks the server to cancel
     * every defragmentation through a FileDefragmenter built without a model, and keeps re-sending
     * that request through DefragMiscUtils.retryDefragOp until no manager reports active work.
     */
    public void cancelAllDefrags() throws PsqlOperationException {

    	cancelAllQueuedDefrags();
    	cancelAllAnalyzers();
    	
    	final FileDefragmenter defragmenter = new FileDefragmenter(defragDB);
    	defragmenter.cancelAllDefrags();
    	
    	// retry canceling until no active ops remain
    	DefragMiscUtils.retryDefragOp(new RetryRunnable(10, 500, 200) {
    		@Override
			public void run() {
    			// Because the check spans every manager, active work on another server also keeps
    			// the retries going.
    			if (!anyActiveDefragOps()) {   // none in any manager
    				completed = true;
    				return;
    			}
    			try {
    				defragmenter.cancelAllDefrags();
    			} catch (PsqlOperationException e) {   // just retry
    			}
    		};
    	});
	}

    public void cancelDefrag(final DefragFileModel fileModel) throws PsqlOperationException {

    	// update the UI immediately rather than waiting for the monitor thread
    	fileModel.setOpCanceled(true);
    	fireChangeEvent(ChangeType.OP_CANCELED, fileModel);
    	
    	// The server-side cancel runs on the job executor. If it fails, the canceled flag is
    	// cleared and progress is refreshed so the row goes back to showing the defragment as
    	// running; error code 88 skips the dialog but is otherwise handled the same way.
    	PCCJobExecutor.INSTANCE.executeCommand(new Runnable() {

			public void run() {
				
		    	try {
		    		internalCancelDefrag(fileModel);
		    	}
		    	catch (PsqlOperationException e) {
		    		
		    		if (e.getErrorCode() != 88) {
		    			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
					}
		    		fileModel.setOpCanceled(false);
					findActiveDefragmenterForModel(fileModel).updateProgress();
		    		fireChangeEvent(ChangeType.DEFRAG_PROGRESS_UPDATE, fileModel);
		    	}
			}
    	});
    }
    
    /**
     * Passes true to each analyzer's cancel, where cancelAnalyze passes false; the list lock is
     * held while cancelling.
     */
    private void cancelAllAnalyzers() {
        synchronized (activeAnalyzers) {
            for (FileAnalyzer analyzer : activeAnalyzers) {
                analyzer.cancel(true);
            }
	    }
	}
    
    /**
     * Each queued model is marked canceled, given one shared end time and reported as ended, then
     * the queue is emptied; no call is made on the queued defragmenters themselves.
     */
    private void cancelAllQueuedDefrags() {
        synchronized (queuedDefragmenters) {
        	Date endTime = new Date();
        	for (FileDefragmenter defragmenter : queuedDefragmenters) {
                DefragFileModel fileModel = defragmenter.getFileModel();
                fileModel.setOpCanceled(true);
                fireChangeEvent(ChangeType.OP_CANCELED, fileModel);
                fileModel.getLatestDefragOp().setEndTime(endTime);
		    	fireChangeEvent(ChangeType.DEFRAG_END, fileModel);
            }
        	queuedDefragmenters.clear();
        }
	}

    /**
     * An active defragmenter is cancelled on the server and then ended through defragEnded, which
     * also starts the next queued one; a queued one is only removed and given an end time. A model
     * in neither list is ignored.
     */
    private void internalCancelDefrag(DefragFileModel fileModel) throws PsqlOperationException {
        
    	FileDefragmenter defragmenter = findActiveDefragmenterForModel(fileModel);
        if (defragmenter != null) {
        	defragmenter.cancelDefrag();
            defragEnded(defragmenter);                // provides the done event
        } else { 
            defragmenter = findQueuedDefragmenterForModel(fileModel);
            if (defragmenter != null) {
                synchronized (queuedDefragmenters) {
                	queuedDefragmenters.remove(defragmenter);
                }
                fileModel.getLatestDefragOp().setEndTime(new Date());
		    	fireChangeEvent(ChangeType.DEFRAG_END, fileModel);
            }
        }
    }
    
    /**
     * Reconnects both analysis databases when the first is missing, then starts a user analysis;
     * unlike defragFile it assigns no queue priority and never leads to a defragment.
     */
    public void analyzeFile(DefragFileModel fileModel) throws PsqlException {
    	if (analyzeDB == null) {
    		analyzeDB = analyzeSession.connectToDatabase();
    		analyzeCancelDB = analyzeCancelSession.connectToDatabase();
    	}
    	createAndRunAnalyzer(fileModel, AnalyzeOpRecord.USER_TYPE);   // user analyze
    }
    
    /**
     * Does nothing when the model has no active analyzer; the analyzer stays in activeAnalyzers
     * until its analyze call returns in internalStartAnalyzer.
     */
    public void cancelAnalyze(final DefragFileModel model) {
    	final FileAnalyzer analyzer = findActiveAnalyzerForModel(model);
    	if (analyzer == null) {
    		return;
    	}
    	
        PCCJobExecutor.INSTANCE.executeCommand(new Runnable() {

			public void run() {
				analyzer.cancel(false);
			}
        });
    }

    public boolean areAnalyzersRunning() {
	    return (activeAnalyzers.size() > 0);
	}
    
    /**
     * The polling always runs off the UI thread: a background caller runs it directly, and a UI
     * caller hands it to the job executor.
     */
    public void updateProgress() {

    	if (Display.getCurrent() == null) {  // not on the UI thread
			internalUpdateProgress();   	 
    	} else {
    		PCCJobExecutor.INSTANCE.executeCommand(new Runnable() {
        		public void run() {
        			internalUpdateProgress();
        		}
    		});
    	}
    }
    
    private void internalUpdateProgress() {
    
		// monitor asynchronous results and synchronize exit
		synchronized(stoppingLock) {
		
			// have anything coming back from server show nothing
			if (stopped.get()) {
				return;
			}
				
			// Finished defragmenters are collected and ended after the loop, since defragEnded
			// changes activeDefragmenters and may start queued ones.
			List<FileDefragmenter> finished = new ArrayList<>();
			List<FileDefragmenter> tmp = new ArrayList<>();
    		synchronized (activeDefragmenters) {
    			tmp.addAll(activeDefragmenters);
    		}
    		
    		// Use copy in case window closed while in loop.
			for (FileDefragmenter defragmenter : tmp) {
		    		
				defragmenter.updateProgress();
				if (defragmenter.isFinished()) {
					finished.add(defragmenter);
				} else {
		    		fireChangeEvent(ChangeType.DEFRAG_PROGRESS_UPDATE, defragmenter.getFileModel());
				}
				
				if (stopped.get()) {   // additional safety
					break;
				}
			}
			
			for (FileDefragmenter defragmenter : finished) {
	            defragEnded(defragmenter);
	        }
		}
    }
    
    /**
     * Removes by equals; this LIST_CHANGE carries the removed model, whereas batch changes carry
     * null. An active or queued defragmenter for the model is left running.
     */
    public void removeFileModel(DefragFileModel fileModel) {
        fileModelList.remove(fileModel);
        fireChangeEvent(ChangeType.LIST_CHANGE, fileModel);
    }
    
    public void removeFileModels(List<DefragFileModel> fileModel) {
        fileModelList.removeAll(fileModel);
        fireChangeEvent(ChangeType.LIST_CHANGE, null);
    }

    public int getFileModelListSize() {
        return fileModelList.size();
    }
    
    public boolean areDefragmentersRunning() {
	    return (activeDefragmenters.size() > 0);
	}
    
    public boolean areDefragmentersQueued() {
	    return (getQueuedDefragSize() > 0);
	}
    
    /**
     * Inserts at position i so the listener is notified before those after it; an index outside 0
     * to size makes the list throw IndexOutOfBoundsException. A listener already present keeps its
     * old position.
     */
    public void addDefragChangeListener(int i, DefragChangeListener listener) {

        if (!changeListeners.contains(listener)) {
            changeListeners.add(i,listener);
        }
	}

	public void addDefragChangeListener(DefragChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
	}

	public void removeDefragChangeListener(DefragChangeListener listener) {
	    changeListeners.remove(listener);
	}
	
	public void addDefragClosingListener(DefragClosingListener listener) {
        if (!closingListeners.contains(listener)) {
            closingListeners.add(listener);
        }
	}
	
	public void removeDefragClosingListener(DefragClosingListener listener) {
	    closingListeners.remove(listener);
	}

	//////////////////////////////////////////////////////
	//
	// Externalizable
	//
	//////////////////////////////////////////////////////
	
	public void writeExternal(ObjectOutput out) throws IOException {
        // Layout: version byte, queue counter, model list, then the active and the queued
        // defragmenters, each as a count followed by escaped URI strings. Queued entries are
        // written in the heap's iteration order, which is not priority order, but readExternal
        // adds them back into a priority queue.
        out.writeByte(VERSION);
        out.writeInt(queuePriority);
        DefragMiscUtils.writeList(out, fileModelList);
        writeDefragmenters(out, activeDefragmenters);
        writeDefragmenters(out, queuedDefragmenters);
	}

	/**
	 * Reads the fields in the order written and ignores the version byte. The model list must come
	 * first, because readDefragmenters matches each URI against fileModelList and skips URIs with
	 * no matching model; restored active defragmenters are not restarted here.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		in.readByte();      // version
		queuePriority = in.readInt();
        DefragMiscUtils.readList(in, fileModelList);
        
        readDefragmenters(in, activeDefragmenters);
        // Read into a plain list because readDefragmenters takes a List; addAll then restores heap
        // order through the comparator.
        List<FileDefragmenter> queueList = new ArrayList<>();
        readDefragmenters(in, queueList);
        queuedDefragmenters.addAll(queueList);
	}

	//////////////////////////////////////////////////////
	//
	// Private methods
	//
	//////////////////////////////////////////////////////

	// Analyze file before any defrag actually starts. 
	private void startDefragCommand(final DefragFileModel fileModel) {
		
		// The pre-analyzer is registered and announced on the calling thread, so
		// isFileBeingAnalyzed is true at once; the analysis and the decision to defragment run on
		// the job executor.
		final FileAnalyzer analyzer = new FileAnalyzer(analyzeDB, analyzeCancelDB, fileModel, AnalyzeOpRecord.PRE_ANALYZE_TYPE);   // pre analyze
        activeAnalyzers.add(analyzer);
        fireChangeEvent(ChangeType.ANALYZE_START, fileModel);
        
        PCCJobExecutor.INSTANCE.executeCommand(new Runnable() {

			public void run() {
		
		    	try {
					// This job runs off the UI thread, so runAnalyzer runs the analysis inline and
					// the latest op is read only after it has finished.
					runAnalyzer(analyzer);
					
		    		// only defrag file if succeeded
		    		FileOpRecord fileOp = fileModel.getLatestOp();
		    		// If the latest op is no longer the pre-analysis record nothing follows;
		    		// otherwise success starts the defragment, a cancel records a canceled defrag
		    		// op, and any other result ends here.
		    		if (!DefragFileModel.isPreAnalysisOp(fileOp)) {
		    			return;
		    		}
		    		if (fileOp.isCompletedSuccessfully()) {
		    			createAndRunDefragmenter(fileModel);
		    		}
		    		else if (fileOp.isCanceled()) {
		    			addFakeDefragCanceledOp(fileModel);  // pre analyze was canceled
		    		}
		    	}
		    	catch (Exception e) {
					DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		    	}
		 	}
        });
	}
	
	/**
	 * Adds a defrag record that starts at the pre-analysis start time, ends now and is marked
	 * canceled, so the history shows the requested defragment as canceled although it never
	 * started.
	 */
	private void addFakeDefragCanceledOp(DefragFileModel model) {
		DefragOpRecord opRecord = new DefragOpRecord(model.getLatestOp().getStartTime());
		opRecord.setEndTime(new Date());
		opRecord.setCanceled(true);
		model.addLatestOp(opRecord);
		fireChangeEvent(ChangeType.DEFRAG_END, model);
	}
	
	// run from queue or start right away
	private void createAndRunDefragmenter(DefragFileModel model) {
		
		// Example: with ten active, the eleventh request is queued and its record is set to the
		// queued state; it starts when defragEnded polls it.
		FileDefragmenter defragmenter = new FileDefragmenter(defragDB, model);
    	if (activeDefragmenters.size() < MAX_ACTIVE_DEFRAGS) {
    		activeDefragmenters.add(defragmenter);
			internalStartDefrag(defragmenter);
    	}
    	else {
	        synchronized(queuedDefragmenters) {
	        	queuedDefragmenters.add(defragmenter);
	        }
	        model.getLatestDefragOp().setQueuedState();
	    	fireChangeEvent(ChangeType.DEFRAG_QUEUED, defragmenter.getFileModel());
    	}
	}
	
	/**
	 * Listeners hear DEFRAG_START before the server call; a failure goes to handleStartError,
	 * which either restarts on new sessions or ends the defragmenter.
	 */
	private void internalStartDefrag(FileDefragmenter defragmenter) {
		
		fireChangeEvent(ChangeType.DEFRAG_START, defragmenter.getFileModel());
        try {
        	defragmenter.startDefrag();
        	fireChangeEvent(ChangeType.DEFRAG_PROGRESS_UPDATE, defragmenter.getFileModel());
        }
        catch (PsqlOperationException e) {
        	handleStartError(defragmenter, e.getErrorCode());
        }
	}

	/**
	 * Used for user analyses and post-analyses; the analyzer is registered before it runs, so stop
	 * and the counting methods see it.
	 */
	private void createAndRunAnalyzer(DefragFileModel model, int analyzeType) {
		
        final FileAnalyzer analyzer = new FileAnalyzer(analyzeDB, analyzeCancelDB, model, analyzeType);
        activeAnalyzers.add(analyzer);
        
        fireChangeEvent(ChangeType.ANALYZE_START, model);
        runAnalyzer(analyzer);
	}

	/**
	 * Whether run inline or on the executor, the analysis never runs on the UI thread.
	 */
	private void runAnalyzer(final FileAnalyzer analyzer) {
		
        if (Display.getCurrent() == null) {  // not on the UI thread
        	internalStartAnalyzer(analyzer);
        }
        else {
        	PCCJobExecutor.INSTANCE.executeCommand(new Runnable() {
        		public void run() {
                	internalStartAnalyzer(analyzer);
        		}
        	});
        }
	}
	
	private void internalStartAnalyzer(FileAnalyzer analyzer) {

		// server busy: retry on fresh sessions
		analyzer.analyze();
        // Only the latest op's status is checked once, so at most one restart happens per call.
        if (analyzer.getFileModel().getLatestOp().getStatusCode() == DefragOpRecord.BAD_SESSION) {
        	restartAnalyze(analyzer);
        }

        // Removal and notify share the monitor that stop waits on, so stop cannot miss the list
        // becoming empty between its size check and its wait.
        synchronized(anaylzersCompleted) {
        	activeAnalyzers.remove(analyzer);
	        if (activeAnalyzers.size() == 0) {
	            anaylzersCompleted.notifyAll();
	        }
	    }
        
		fireChangeEvent(ChangeType.ANALYZE_END, analyzer.getFileModel());
	}
	
	/**
	 * Only BAD_SESSION gets a restart; every other start error ends the defragmenter, which
	 * removes it and starts the next queued one.
	 */
	private void handleStartError(FileDefragmenter defragmenter, int errorCode) {
		
    	switch (errorCode) {
    	
    		case DefragOpRecord.BAD_SESSION:  // server busy
    			restartDefrag(defragmenter);
    			return;
    			
    		default:
            	defragEnded(defragmenter);
    	}
	}
	
    /**
     * Synchronized on the manager so concurrent restarts run one at a time. Sessions are rebuilt
     * only when the defragmenter still uses the current defragDB; if another restart already
     * replaced it, the defragmenter is simply restarted on the new one. A failure ends the
     * defragmenter.
     */
    private synchronized void restartDefrag(FileDefragmenter defragmenter) {
    	
    	try {
    		if (defragmenter.getDatabase().equals(defragDB)) {
    			reestablishSessions();
    		}
   			defragmenter.restartDefrag(defragDB);   			
    	}
    	catch (PsqlException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			defragEnded(defragmenter);
    	}
    }
    
    // called from thread monitoring progress
	private void defragEnded(FileDefragmenter defragmenter) {
		
        // remove returns false when the defragmenter has already ended, for example when a cancel
        // and a progress poll both reach it, so the end work runs once.
        if (!activeDefragmenters.remove(defragmenter)) {
        	return;
        }
		defragmenter.endDefrag();
		defragmenter.getFileModel().setProgress(null);
		fireChangeEvent(ChangeType.DEFRAG_END, defragmenter.getFileModel());
		
		// start the next queued defragmenter, if any
		FileDefragmenter defragmenterToStart = null;
		synchronized(queuedDefragmenters) {
			defragmenterToStart = queuedDefragmenters.poll();
		}
        // The freed slot goes to the queued defragmenter with the lowest queue priority.
        if (defragmenterToStart != null) {
        	activeDefragmenters.add(defragmenterToStart);
        	internalStartDefrag(defragmenterToStart);
        }
        
        // post analyze after a successful defrag
        if (defragmenter.defragCompletedSuccessfully()) {
        	// The post-analysis runs on the job executor, so createAndRunAnalyzer runs the
        	// analysis inline on that job.
        	PCCJobExecutor.INSTANCE.executeCommand(new Runnable() {

				public void run() {
									
                	createAndRunAnalyzer(defragmenter.getFileModel(), AnalyzeOpRecord.POST_ANALYZE_TYPE);
				}
			});
        }
	}
	
    /**
     * Same guard as restartDefrag but on analyzeDB; a failure is only logged, and
     * internalStartAnalyzer still removes the analyzer and fires ANALYZE_END.
     */
    private synchronized void restartAnalyze(FileAnalyzer analyzer) {
    	
    	try {
    		if (analyzer.getDatabase().equals(analyzeDB)) {
    			reestablishSessions();
    		}
    		analyzer.restartAnalyze(analyzeDB);                                 
    	}
    	catch (PsqlException e) {
			DBNavigatorPlugin.getDefault().log(e);
    	}
    }
    
    // mark unfinished op records as having unknown results before persisting
    private void fixBadOpRecords() {
    	for (DefragFileModel model : fileModelList) {
    		FileOpRecord latestOp = model.getLatestOp();
    		if (latestOp != null && !latestOp.isFinished()) {
    			if (latestOp instanceof AnalyzeOpRecord) {
    				DBNavigatorPlugin.getDefault().logInfo(latestOp.toString());
					latestOp.setResultsUnknown();
    			}
    			else {
    				DefragOpRecord opRecord = (DefragOpRecord)latestOp;
    				// In-progress and queued defrag records are left unchanged because their
    				// defragmenters are written out and rebuilt on load; other unfinished defrag
    				// records, and every unfinished analysis record, are logged and marked as
    				// results unknown.
    				if (!opRecord.isInProgress() && !opRecord.isQueued()) {
           				DBNavigatorPlugin.getDefault().logInfo(latestOp.toString());
    					opRecord.setResultsUnknown();
    				}
    			}
    		}
    	}
   }
    	
	//////////////////////////////////////////////////////
	//
	// Events
	//
	//////////////////////////////////////////////////////
    
    private void fireClosingEvent() {
        // Runs on the caller's thread, unlike change events.
        for ( DefragClosingListener listener : closingListeners) {
            listener.defragmenterClosing();
        }
    }

    // listeners are always notified on the UI thread
    private void fireChangeEvent(final ChangeType type, final DefragFileModel fileModel) {
    	
    	if (Display.getCurrent() != null) {
    		internalFireChangeEvent(type, fileModel);
    		return;
    	}
    	
		// Events from background threads are queued with asyncExec and dropped once the display is
		// disposed, so the caller never waits for listeners.
		Display display = getDisplay();
		if (display.isDisposed()) {
			return;
		}
		
		display.asyncExec(new Runnable() {

			public void run() {
				internalFireChangeEvent(type, fileModel);
			}
		});    	
    }
    
    private void internalFireChangeEvent(final ChangeType type, DefragFileModel fileModel) {

		// Each listener gets the callback matching the event type; the model may be null for list
		// changes.
		for (DefragChangeListener listener : changeListeners) {
		    switch (type) {
			    case LIST_CHANGE:
			    	listener.watchListChanged(fileModel);
			    	break;
			    case DEFRAG_START:
			    	listener.defragStarted(fileModel);
			    	break;
			    case DEFRAG_PROGRESS_UPDATE:
			    	listener.defragProgressUpdated(fileModel);
			    	break;
			    case ANALYZE_START:
			    	listener.analyzeStarted(fileModel);
			    	break;
			    case ANALYZE_END:
			    	listener.analyzeEnded(fileModel);
			    	break;
			    case DEFRAG_END:
			    	listener.defragEnded(fileModel);
			    	break;
			    case DEFRAG_QUEUED:
			    	listener.defragQueued(fileModel);
			    	break;
			    case OP_CANCELED:
			    	listener.opCanceled(fileModel);
			    	break;
		    }
		}
    }
	
	//////////////////////////////////////////////////////
	//
	// Utility methods
	//
	//////////////////////////////////////////////////////

    private static String createStoreName(String server) {
    	// Example: server "srv1" gives "srv1/manager_state_V1.dat", and a null server gives
    	// "null/manager_state_V1.dat" through String.valueOf. Because VERSION is part of the name,
    	// a new VERSION reads a different file.
    	return new StringBuilder(String.valueOf(server)).append("/manager_state_V")
    			.append(VERSION).append(".dat").toString();
    }	
    
	/**
	 * Returns the first analyzer whose model equals the argument, or null.
	 */
	private FileAnalyzer findActiveAnalyzerForModel(DefragFileModel model) {
		
        synchronized (activeAnalyzers) {
        	for (FileAnalyzer analyzer : activeAnalyzers) {
        		if (analyzer.getFileModel().equals(model)) {
        			return analyzer;
        		}
        	}
        }
        return null;
    }
	
    private FileDefragmenter findQueuedDefragmenterForModel(DefragFileModel model) {
    	
        synchronized (queuedDefragmenters) {
        	for (FileDefragmenter defragmenter : queuedDefragmenters) {
        		if (defragmenter.getFileModel().equals(model)) {
        			return defragmenter;
        		}
        	}
        }
        return null;
    }
    
    private FileDefragmenter findActiveDefragmenterForModel(DefragFileModel model) {
        
    	synchronized (activeDefragmenters) {
        	for (FileDefragmenter defragmenter : activeDefragmenters) {
    		    	if (defragmenter.getFileModel().equals(model)) {
    		    		return defragmenter;
    		    	}
        	}
        }
        return null;
    }
	
    private void writeDefragmenters(ObjectOutput out, Collection<FileDefragmenter> defragmenters) throws IOException {
    	// For the active list the lock is the synchronizedList's own mutex, which iteration
    	// requires; for the queue it is the same queue monitor used elsewhere.
    	out.writeInt(defragmenters.size());
    	synchronized (defragmenters) {
        	for (FileDefragmenter defragmenter : defragmenters) {
    			out.writeUTF(defragmenter.getURI().toEscapedString());
        	}
        }
    }

    private void readDefragmenters(ObjectInput in, List<FileDefragmenter> defragmenterList) throws IOException, ClassNotFoundException {

    	// The count is read first and then every URI, so the whole section is consumed even when a
    	// URI is malformed or has no matching model; such entries are only skipped.
    	int cnt = in.readInt();
    	String []uris = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			uris[i] = in.readUTF(); 
		}
    	for (int i = 0; i < cnt; i++) {
    		try {
				DBURI uri = new DBURI(uris[i]);
				DefragFileModel fileModel = findModelFromURI(uri);
				if (fileModel != null) {
					DefragOpRecord latestDefragOp = fileModel.getLatestDefragOp();
					// Rebuilt defragmenters reuse the model's latest defrag record and the current
					// defragDB.
					defragmenterList.add(new FileDefragmenter(defragDB, fileModel, latestDefragOp));
				}
			} 
			catch (PsqlMalformedURIException e1) {
				DBNavigatorPlugin.getDefault().log(e1);
			}
    	}
    }

	/**
	 * Looks up the workbench display once and caches it; synchronized because fireChangeEvent
	 * calls it from background threads.
	 */
	private synchronized Display getDisplay() {
		if (display == null) {
			display = 
			    PlatformUI.getWorkbench().getDisplay();
		}
		return display;
	}
	
	/**
	 * Linear search by URI equality; the first match wins and null means no match.
	 */
	private DefragFileModel findModelFromURI(DBURI uri) {
    	for (DefragFileModel fileModel : fileModelList) {
    		if (fileModel.getURI().equals(uri)) {
    			return fileModel;
    		}
    	}
        return null;
	}
	
    private static enum ChangeType {
    	
        LIST_CHANGE,
        ANALYZE_START,
        ANALYZE_END,
        DEFRAG_START,
        DEFRAG_END,
        DEFRAG_PROGRESS_UPDATE,
    	DEFRAG_QUEUED,
    	OP_CANCELED;

	    ChangeType() {
	    }
    }
    
    // orders queued defragmenters by the queue priority of their file model
    class OrderedDefragmenterComparator implements Comparator<FileDefragmenter> {
        
    	/**
    	 * Lower queue priority sorts first, so defragmenters leave the queue in the order
    	 * defragFile stamped them; equal priorities compare as 0.
    	 */
    	public int compare(FileDefragmenter defragmenter1, FileDefragmenter defragmenter2) {
            int result = 0;
            if (defragmenter1.getFileModel().getQueuePriority() < defragmenter2.getFileModel().getQueuePriority()) {
            	result = -1;
            }
            else if (defragmenter1.getFileModel().getQueuePriority() > defragmenter2.getFileModel().getQueuePriority()) {
            	result = 1;
            }
            return result;
        }
    }
    
    class DefragListToast extends ToastNotification {
    	
    	DefragListToast(String msg) {
            // Passes 3000 as the last constructor argument, where the closing toast passes -1 and
            // is closed by stop itself.
            super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), msg,
            		Messages.DEFRAG_TOAST_HEADING.get(), 3000);
    	}
    	
    	@Override
		protected boolean useDefaultLocation() {
			return true;
		}
    }

    class DefragClosingToast extends ToastNotification {
    	
    	DefragClosingToast(String[] msg) {
            // stop switches this toast's message with setToast and closes it after the sessions
            // are closed.
            super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), msg,
            		Messages.DEFRAG_TOAST_HEADING.get(), -1);
    	}
    	
	   	@Override
		protected boolean useDefaultLocation() {
			return true;
		}
    }
}
