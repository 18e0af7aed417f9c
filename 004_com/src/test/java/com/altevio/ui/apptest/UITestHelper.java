package com.altevio.ui.apptest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.altevio.ui.Advisor;

/**
 * Helpers for the tests inside the app. Tests run on their own thread: UI work goes through {@link #ui}.
 */
public class UITestHelper {
    static final long TIMEOUT = 30000;
    static Display display;
    /** Texts of the dialogs the harness closed while the workbench started. */
    static final List<String> startupMessages = new ArrayList<String>();

    public interface Call<T> {
        T call() throws Exception;
    }

    /** Runs the call on the UI thread; what it throws is thrown here. */
    @SuppressWarnings("unchecked")
    public static <T> T ui(final Call<T> call) throws Exception {
        final Object[] result = new Object[2];
        display.syncExec(new Runnable() {
            public void run() {
                try {
                    result[0] = call.call();
                }
                catch (Throwable t) {
                    result[1] = t;
                }
            }
        });
        if (result[1] instanceof Exception)
            throw (Exception)result[1];
        if (result[1] instanceof Error)
            throw (Error)result[1];
        return (T)result[0];
    }

    /** Polls the call (on the UI thread if inUi) until it returns true; fails after TIMEOUT. */
    public static void waitFor(String what, Call<Boolean> call, boolean inUi) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!(inUi ? ui(call) : call.call()).booleanValue()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(100);
        }
    }

    /** Waits until no job is running or waiting (the app's background jobs included), then for the UI. */
    public static void waitForJobs() throws Exception {
        waitFor("background jobs", new Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(Job.getJobManager().isIdle());
            }
        }, false);
        ui(new Call<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    public static IWorkbenchWindow window() throws Exception {
        return ui(new Call<IWorkbenchWindow>() {
            public IWorkbenchWindow call() {
                return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
            }
        });
    }

    /** The main menu bar of the window as the app's ActionBuilder filled it. */
    public static IMenuManager menuBar() throws Exception {
        final IWorkbenchWindow window = window();
        return ui(new Call<IMenuManager>() {
            public IMenuManager call() {
                return Advisor.getDefault().getConfigurer().getWindowConfigurer(window).getActionBarConfigurer().getMenuManager();
            }
        });
    }

    public static IViewPart findView(final String id) throws Exception {
        final IWorkbenchWindow window = window();
        return ui(new Call<IViewPart>() {
            public IViewPart call() {
                return window.getActivePage().findView(id);
            }
        });
    }

    public static IEditorPart findEditor(final String id) throws Exception {
        final IWorkbenchWindow window = window();
        return ui(new Call<IEditorPart>() {
            public IEditorPart call() {
                IEditorReference[] refs = window.getActivePage().getEditorReferences();
                for (int i = 0; i < refs.length; i++)
                    if (refs[i].getId().equals(id))
                        return refs[i].getEditor(true);
                return null;
            }
        });
    }

    /** The action of the menu bar (searched through all menus) with the given id or label. */
    public static IAction findAction(IContributionManager manager, String idOrLabel) {
        IContributionItem[] items = manager.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof ActionContributionItem) {
                IAction action = ((ActionContributionItem)items[i]).getAction();
                if (idOrLabel.equals(action.getId()) || idOrLabel.equals(action.getText()))
                    return action;
            }
            else if (items[i] instanceof IContributionManager) {
                IAction action = findAction((IContributionManager)items[i], idOrLabel);
                if (action != null)
                    return action;
            }
        }
        return null;
    }

    /** Runs the menu action later on the UI thread (it may open a modal dialog) and returns it. */
    public static IAction runAction(String idOrLabel) throws Exception {
        final IAction action = findAction(menuBar(), idOrLabel);
        assertNotNull("no action " + idOrLabel, action);
        display.asyncExec(new Runnable() {
            public void run() {
                action.run();
            }
        });
        return action;
    }

    /** Waits for a dialog (a JFace window other than a workbench window) to be shown and returns it. */
    public static Window waitForDialog() throws Exception {
        final Window[] found = new Window[1];
        waitFor("a dialog", new Call<Boolean>() {
            public Boolean call() {
                found[0] = dialog();
                return Boolean.valueOf(found[0] != null);
            }
        }, true);
        return found[0];
    }

    private static Window dialog() {
        Shell[] shells = display.getShells();
        for (int i = shells.length - 1; i >= 0; i--)
            if (shells[i].isVisible() && shells[i].getData() instanceof Window && !(shells[i].getData() instanceof IWorkbenchWindow))
                return (Window)shells[i].getData();
        return null;
    }

    /** Closes the open dialogs; returns the title and labels of each. Call on the UI thread. */
    static List<String> closeDialogs() {
        List<String> texts = new ArrayList<String>();
        for (Window dialog = dialog(); dialog != null; dialog = dialog()) {
            texts.add(dialog.getShell().getText() + "\n" + labels(dialog.getShell()));
            if (!dialog.close())
                break;
        }
        return texts;
    }

    /** The texts of all labels under the control (on the UI thread). */
    public static String labels(Control control) {
        StringBuilder text = new StringBuilder();
        for (Label label : find(control, Label.class, new ArrayList<Label>()))
            text.append(label.getText()).append('\n');
        return text.toString();
    }

    /** Opens the wizard in a dialog over the workbench window; drive it with currentPage, find and press. */
    public static WizardDialog openWizard(final IWizard wizard) throws Exception {
        final IWorkbenchWindow window = window();
        display.asyncExec(new Runnable() {
            public void run() {
                new WizardDialog(window.getShell(), wizard).open();
            }
        });
        return (WizardDialog)waitForDialog();
    }

    /** The controls of the type under root, depth first, e.g. a wizard page's text fields (on the UI thread). */
    public static <T extends Control> List<T> find(Control root, Class<T> type, List<T> found) {
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof Composite) {
            Control[] children = ((Composite)root).getChildren();
            for (int i = 0; i < children.length; i++)
                find(children[i], type, found);
        }
        return found;
    }

    /** Presses the dialog's button (IDialogConstants.NEXT_ID, FINISH_ID, OK_ID, ...) as a click would. */
    public static void press(final Dialog dialog, final int buttonId) throws Exception {
        ui(new Call<Object>() {
            public Object call() throws Exception {
                Method pressed = Dialog.class.getDeclaredMethod("buttonPressed", new Class[] { int.class });
                pressed.setAccessible(true);
                return pressed.invoke(dialog, new Object[] { new Integer(buttonId) });
            }
        });
    }
}
