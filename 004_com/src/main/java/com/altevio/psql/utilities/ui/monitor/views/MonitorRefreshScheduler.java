/*
 * Runs refresh work for the monitor views on one daemon java.util.Timer thread, both one-off
 * requests and a periodic cycle. Views register RefreshAction objects. When automatic refresh is
 * enabled in the plugin preferences and at least one action is registered, a single one-shot
 * RefreshTimerTask is pending; each time it runs, it refreshes the actions that are due and then
 * schedules its successor. Preference changes switch the cycle on or off, or restart it with the
 * new period. Because Timer runs tasks one at a time, one-off refreshes wait behind any task that
 * is already running.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.actions.RefreshAction;
import com.altevio.psql.utilities.ui.utils.DelayedInfoMessage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Helper for scheduling one time and repeating timer tasks. Is a singleton.
 * 
 * @see Timer
 * @see TimerTask
 */

public class MonitorRefreshScheduler implements IPropertyChangeListener {

    /**
     * Built when the class initialises. The constructor reads the plugin's preference store at
     * that time.
     */
    public static final MonitorRefreshScheduler INSTANCE = new MonitorRefreshScheduler();

    // Warning, this timer needs to always be a daemon else it will keep the vm
    // from exiting!
    private Timer timer = new Timer(true);
    /**
     * The single pending automatic-refresh task, or null. It is changed only inside code
     * synchronized on this instance.
     */
    private RefreshTimerTask timerTask = null;

    /**
     * The preference listener writes these values and the timer thread reads them. The rate is
     * stored in milliseconds.
     */
    private AtomicInteger refreshRateInMillis;
    private AtomicBoolean automaticRefresh;
    /**
     * CopyOnWriteArrayList iteration works on a snapshot, so a view can add or remove an action
     * while the timer thread is looping over the list.
     */
    private List<RefreshAction> refreshActions = new CopyOnWriteArrayList<RefreshAction>();

    private MonitorRefreshScheduler() {
        IPreferenceStore prefs = DBNavigatorPlugin.getDefault().getPreferenceStore();
        prefs.addPropertyChangeListener(this);
        // The preference is in seconds, so 5 becomes 5000 ms.
        refreshRateInMillis = new AtomicInteger(
            prefs.getInt("monitor.automatic.refresh.sec") * 1000);
        automaticRefresh = new AtomicBoolean(
            prefs.getBoolean("monitor.automatic.refresh"));
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getProperty().equals("monitor.automatic.refresh")) {
            // The new value is cast directly, so this preference must arrive as a Boolean. The
            // rate preference below must arrive as an Integer.
            automaticRefresh.set((Boolean)event.getNewValue());
            if (automaticRefresh.get()) {
                startAutoRefresh();
            } else {
                stopAutoRefresh();
            }
        } else if (event.getProperty().equals("monitor.automatic.refresh.sec")) {
            refreshRateInMillis.set(((Integer)event.getNewValue()).intValue() * 1000);
            if (automaticRefresh.get()) {
                restartAutoRefresh();
            }
        }

    }

    public void addRefreshAction(RefreshAction refreshAction) {
        // An action that is already registered is not added again.
        if (!refreshActions.contains(refreshAction)) {
            refreshActions.add(refreshAction);
        }
        // This does nothing if automatic refresh is off or a task is already pending.
        startAutoRefresh();
    }

    public void removeRefreshAction(RefreshAction refreshAction) {
        refreshActions.remove(refreshAction);
        // Once the last action is removed, the pending cycle is cancelled.
        if (refreshActions.size() == 0) {
            stopAutoRefresh();
        }
    }

    public void refreshNow(final RefreshViewerTask refreshTask) {
        TimerTask timerTask = new TimerTask() {
            public void run() {
                refreshTask.doRefresh();
            }
        };
        schedule(timerTask, 0);
    }

    public void refreshWithDelay(final RefreshAction refreshAction, long delayInMillis) {
        TimerTask timerTask = new TimerTask() {
            public void run() {
                refreshAction.doRefresh(false);
            }
        };
        schedule(timerTask, delayInMillis);
    }

    public void refreshNow(final RefreshAction refreshAction, final boolean userAction) {
        // The message is shown right away. The task cancels it as soon as the timer thread starts
        // the task, before the refresh runs.
        final DelayedInfoMessage message = new DelayedInfoMessage(refreshAction.getView(),
            Messages.MONITOR_WAITING_RETRIEVE_INFO_STATUS_TEXT.get(), 2 * 1000);
        message.show();

        TimerTask timerTask = new TimerTask() {
            public void run() {
                message.cancel();
                refreshAction.doRefresh(userAction);
            }
        };
        schedule(timerTask, 0);
    }

    private void restartAutoRefresh() {
        stopAutoRefresh();
        startAutoRefresh();
    }

    private synchronized void startAutoRefresh() {
        // There is nothing to refresh automatically when the feature is off or no actions are
        // registered.
        if (automaticRefresh.get() == false || refreshActions.size() == 0) {
            return;
        }

        // At most one cycle task is pending. It is scheduled once, not at a fixed rate, and it
        // reschedules itself after each run.
        if (timerTask == null) {
            timerTask = new RefreshTimerTask();
            schedule(timerTask, refreshRateInMillis.get());
        }
    }

    private synchronized void stopAutoRefresh() {
        if (timerTask != null) {
            // Cancelling stops a pending task from running. A run that is already under way
            // finishes, but it will not reschedule, because timerTask no longer points to it.
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void schedule(TimerTask timerTask, long delay) {
        try {
            // Timer.schedule throws IllegalStateException if the timer or the task was cancelled,
            // or if the task was already scheduled. The exception is logged and the task does not
            // run.
            timer.schedule(timerTask, delay);
        } catch (IllegalStateException e) {
            // Timer was canceled
            DBNavigatorPlugin.getDefault().log(e);
        }
    }

    class RefreshTimerTask extends TimerTask {

        public void run() {

            for (RefreshAction refreshAction : refreshActions) {
                // Turning automatic refresh off stops the loop at the next action.
                if (automaticRefresh.get() == false) {
                    break;
                }

                // An action is refreshed only if its last refresh was at least the rate minus one
                // second ago. With a 10000 ms rate, an action refreshed 8500 ms ago is skipped and
                // one refreshed 9200 ms ago is refreshed.
                if (System.currentTimeMillis() - refreshAction.getLastRefreshTimeMillis() >= refreshRateInMillis
                    .get() - 1000) {
                    refreshAction.doRefresh();
                }
            }

            // Reschedule our timer task.
            synchronized (MonitorRefreshScheduler.this) {
                // Only the task that is still current schedules the next run. A task replaced by
                // stop or restart ends its cycle here.
                if (timerTask == this) {
                    timerTask = null;
                    startAutoRefresh();
                }
            }
        }
    }
}
