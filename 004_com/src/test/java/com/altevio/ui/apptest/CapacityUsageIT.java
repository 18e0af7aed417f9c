/*
 * Opens the capacity usage dialog for the local server as its menu action would, then counts the
 * charts in it and reads the points of the session and data usage models. The action runs
 * asynchronously on the UI thread because it opens a modal dialog, and this thread waits for that
 * dialog. The counting and the closing also run on the UI thread. The model points are read while
 * the dialog is still open and checked only after it has been closed, so a failed assertion does
 * not leave the dialog open.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.display;
import static com.altevio.ui.apptest.UITestHelper.find;
import static com.altevio.ui.apptest.UITestHelper.ui;
import static com.altevio.ui.apptest.UITestHelper.waitForDialog;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.actions.ShowCapacityUsageAction;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataModelFactory;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataPoint;

/** The capacity usage graph of the local server plots the usage the stand-in server has logged (run-ui-tests.sh gives it two earlier days). */
public class CapacityUsageIT {

    @Test
    public void theGraphsPlotTheLoggedDailyPeaks() throws Exception {
        // true here loads the local server; the same object is then handed to the action as its
        // selection.
        final IServer server = ServerManager.getManager().getLocalServer(true);
        // Must not block: the action opens a modal dialog, which would hold a synchronous call
        // until it is closed.
        display.asyncExec(new Runnable() {
            public void run() {
                ShowCapacityUsageAction delegate = new ShowCapacityUsageAction();
                // An empty action stands for the menu entry that selectionChanged and run expect.
                Action action = new Action() {};
                delegate.selectionChanged(action, new StructuredSelection(server));
                delegate.run(action);
            }
        });
        final Window dialog = waitForDialog();
        // Each control counts once at most, and only if its class or one of its superclasses is
        // the chart composite, since the walk up the class chain stops at the first exact name
        // match.
        int charts = ui(new UITestHelper.Call<Integer>() {
            public Integer call() {
                int charts = 0;
                for (Control c : find(dialog.getShell(), Control.class, new ArrayList<Control>()))
                    for (Class<?> t = c.getClass(); t != null; t = t.getSuperclass())
                        if (t.getName().equals("org.jfree.experimental.chart.swt.ChartComposite"))
                            charts++;
                return Integer.valueOf(charts);
            }
        }).intValue();
        // Read from the shared factory after the dialog has opened, when both models hold the
        // points the graphs plot.
        List<UsageDataPoint> sessions = UsageDataModelFactory.INSTANCE.getSessionUsageDataModel().getUsageDataPoints();
        List<UsageDataPoint> data = UsageDataModelFactory.INSTANCE.getDataUsageDataModel().getUsageDataPoints();
        ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(dialog.close());
            }
        });

        // One chart for sessions and one for data.
        assertEquals(2, charts);
        assertEquals(4, sessions.size()); // two logged days, yesterday without usage, today
        // The first two points carry the usage of the logged days, in logging order.
        assertEquals(2.0, sessions.get(0).usage, 0);
        assertEquals(5.0, sessions.get(1).usage, 0);
        // The third point is zero.
        assertEquals(0.0, sessions.get(2).usage, 0);
        // Only the first data point and the count of data points are checked.
        assertEquals(3.0, data.get(0).usage, 0);
        assertEquals(4, data.size());
    }
}
