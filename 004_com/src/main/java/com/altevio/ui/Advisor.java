/*
 * Drives the workbench lifecycle: it sets up each window as it opens, asks registered vetoers
 * before windows close or the workbench shuts down, and prunes menus, tool bars and preference
 * pages. Each window's ActionBuilder lives in the window configurer's data under ACTION_BUILDER.
 * fillActionBars creates it, postWindowOpen binds its handlers once the shell exists, and
 * postWindowClose disposes it. Listener providers and close vetoers are registered per perspective
 * id. When a window opens, the providers for its perspective create listeners, which are kept per
 * window until windowClosing removes them. At initialization the platform log is shortened once it
 * reaches 10 MiB.
 */
package com.altevio.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.internal.Workbench;

import com.altevio.psql.utilities.core.v9.ProductProvider;

public class Advisor extends WorkbenchAdvisor {
      /**
       * The key under which each window configurer holds its ActionBuilder.
       */
      private static String ACTION_BUILDER = "ActionBuilder";

      /**
       * One image shared by every window; the first postWindowOpen creates it and postShutdown
       * disposes it.
       */
      private Image appIcon = null;

      /**
       * Set by the constructor, so getDefault returns the most recently constructed advisor.
       */
      private static Advisor advisor = null;

      /** Part listener providers and close vetoers, keyed by the perspective id of their windows. */
      private final Map<String,List<WindowAndPartListenerProvider>> listenerProviders = new HashMap<String,List<WindowAndPartListenerProvider>>();
      /**
       * Each list keeps registration order, and windowClosing asks the vetoers in that order.
       */
      private final Map<String,List<CloseVetoer>> exitVetoers = new HashMap<String,List<CloseVetoer>>();
      /** The listeners created for each open window. */
      private final Map<IWorkbenchWindow,List<WindowAndPartListener>> windowListeners = new HashMap<IWorkbenchWindow,List<WindowAndPartListener>>();

      public Advisor() {
          advisor = this;
      }

      /**
       * @return the advisor of the running workbench, or null before the application creates it.
       */
      public static Advisor getDefault() {
          return advisor;
      }

      public IWorkbenchConfigurer getConfigurer() {
          return getWorkbenchConfigurer();
      }

      /**
       * @return true when the installation is the record-engine-only product
       */
      public static boolean isBtrieveInstall() {
          return ProductProvider.isBtrieveInstall();
      }

      /**
       * Every window that opens on the given perspective gets a listener from the provider.
       */
      public void registerPartListenerProvider(String perspectiveId, WindowAndPartListenerProvider provider) {
          // Duplicate registrations are kept; each provider in the list creates its own listener
          // for every matching window.
          List<WindowAndPartListenerProvider> list = listenerProviders.get(perspectiveId);
          if (list == null) {
              list = new ArrayList<WindowAndPartListenerProvider>();
              listenerProviders.put(perspectiveId, list);
          }
          list.add(provider);
      }

      /**
       * The vetoer is asked before a window of the given perspective closes.
       */
      public void registerExitVetoer(String perspectiveId, CloseVetoer vetoer) {
          List<CloseVetoer> list = exitVetoers.get(perspectiveId);
          if (list == null) {
              list = new ArrayList<CloseVetoer>();
              exitVetoers.put(perspectiveId, list);
          }
          list.add(vetoer);
      }

      /**
       * Asks the vetoers of the window's perspective whether it may close.
       * @param notifyListeners tell the window's listeners that it closes when no vetoer blocks it
       * @return true if the window may close
       */
      public boolean windowClosing(IWorkbenchWindow window, boolean notifyListeners) {
          // Stops at the first vetoer that refuses, so later vetoers are not asked. A window with
          // no active page or perspective is looked up under the null key, which HashMap allows
          // and which matches only registrations made with a null id.
          List<CloseVetoer> vetoers = exitVetoers.get(getPerspectiveId(window));
          if (vetoers != null)
              for (CloseVetoer vetoer : vetoers)
                  if (vetoer.vetoClose())
                      return false;
          if (notifyListeners) {
              // Removing the entry means each listener is told of the closing at most once per
              // window; each listener is detached from the part service before it is told.
              List<WindowAndPartListener> listeners = windowListeners.remove(window);
              if (listeners != null)
                  for (WindowAndPartListener listener : listeners) {
                      window.getPartService().removePartListener(listener);
                      listener.windowClosing(window);
                  }
          }
          return true;
      }

      /**
       * A user close notifies the listeners, whereas preShutdown passes false and so only polls
       * the vetoers.
       */
      public boolean preWindowShellClose(IWorkbenchWindowConfigurer configurer) {
          return windowClosing(configurer.getWindow(), true);
      }

      public boolean preShutdown() {
          // A refusal for any window cancels the whole shutdown, and windows after it are not
          // checked.
          IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
          for (int i = 0; i < windows.length; i++)
              if (!windowClosing(windows[i], false))
                  return false;
          return true;
      }

      private static String getPerspectiveId(IWorkbenchWindow window) {
          IWorkbenchPage page = window.getActivePage();
          if (page == null || page.getPerspective() == null)
              return null;
          return page.getPerspective().getId();
      }

      private void addWindowListeners(IWorkbenchWindow window) {
          // Uses the perspective of the window's active page at open time; a window with no
          // providers for it gets no entry in windowListeners.
          List<WindowAndPartListenerProvider> providers = listenerProviders.get(getPerspectiveId(window));
          if (providers == null)
              return;
          List<WindowAndPartListener> listeners = new ArrayList<WindowAndPartListener>();
          for (WindowAndPartListenerProvider provider : providers) {
              WindowAndPartListener listener = provider.createListener();
              window.getPartService().addPartListener(listener);
              listeners.add(listener);
          }
          // All listeners are attached and stored before the first windowOpened call.
          windowListeners.put(window, listeners);
          for (WindowAndPartListener listener : listeners)
              listener.windowOpened(window);
      }

      public String getInitialWindowPerspectiveId() {

          return "com.altevio.psql.utilities.ui.DBNavigatorPerspective";
      }

      /**
       * Runs after the shell exists, which is why ActionBuilder.addHandlers is called here rather
       * than while the actions are created.
       */
      public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
          super.postWindowOpen(configurer);

          configurer.setTitle(Messages.APP_NAME.get());

          final Shell shell = configurer.getWindow().getShell();
          Display display = Display.getCurrent();
          // Only the first window creates the image; later windows reuse it.
          if (appIcon == null)
              appIcon = Plugin.getImageDescriptor("pcm.gif").createImage(display);
          shell.setImage(appIcon);

          removeToolbars(configurer.getActionBarConfigurer().getCoolBarManager());
          removeMenus(configurer.getActionBarConfigurer().getMenuManager());
          ((ActionBuilder)configurer.getData(ACTION_BUILDER)).addHandlers();

          addWindowListeners(configurer.getWindow());
          // The parts of a window opened while the workbench runs (Window > Open in New Window) get
          // their sizes only when a resize of its shell changes them; without one its views show empty.
          if (!((Workbench)PlatformUI.getWorkbench()).isStarting()) {
              // Deferred with asyncExec so that it runs after this open finishes. Shrinking the
              // height by one pixel and then restoring the saved size produces the resize the
              // parts need. The disposed check covers a window closed before the runnable runs.
              display.asyncExec(new Runnable() {
                  public void run() {
                      if (shell.isDisposed())
                          return;
                      Point size = shell.getSize();
                      shell.setSize(size.x, size.y - 1);
                      shell.setSize(size);
                  }
              });
          }
      }

      private void removeMenus(IMenuManager menuManager) {
          // delete the menu entry for "Open External File" from the File menu
          IContributionItem fileMenu = menuManager.find("file");
          if (fileMenu != null)
              ((IMenuManager)fileMenu).remove("org.eclipse.ui.openLocalFile");
          
          // delete update item from help menu
          IContributionItem helpMenu = menuManager.find("help");
          if (helpMenu != null)
              ((IMenuManager)helpMenu).remove("org.eclipse.update.ui.updateMenu");
          
          // Drops the Navigate menu that ActionBuilder built; update(true) rebuilds the menu bar
          // so that the removals show.
          menuManager.remove("navigate");
          
          menuManager.update(true);
      }

      private void removeToolbars(ICoolBarManager coolBarManager) {
          // Removes a contributed tool bar from the cool bar by its id and then refreshes the cool
          // bar.
          coolBarManager.remove("org.eclipse.ui.edit.text.actionSet.navigation");
          coolBarManager.update(true);
      }

      public void postShutdown() {
          super.postShutdown();
          // Releases the shared icon created in postWindowOpen.
          appIcon.dispose();
          appIcon = null;

      }

      public void initialize(IWorkbenchConfigurer configurer) {
          // Both steps run once per start, from the workbench's initialize callback.
          removePreferencePages();
		truncateLogIfNecessary();
      }
	 /**
	  * 10 × 1024² = 10,485,760 bytes; a log of at least this size is truncated.
	  */
	 private static final long MAXLOGSIZE = (long)(10.0 * Math.pow(1024.0, 2.0));
	 private static final double LINECOUNTPERBYTE = 0.01239776611328125;

      /**
       * The log is renamed to a ~temp copy and rewritten from it without its oldest lines. If the
       * rewrite fails, or leaves a log no larger than a quarter of MAXLOGSIZE (2,621,440 bytes),
       * the finally block puts the full copy back; otherwise the copy is deleted.
       */
      private void truncateLogIfNecessary() {
          File log = Platform.getLogFileLocation().toFile();

          if (!log.exists())
              return;
          
          long actualSize = log.length();

          if (actualSize < MAXLOGSIZE)
              return;
          
          // The copy sits beside the log, so a log named x.log gets ~tempx.log.
          String tempFileName = log.getParent() + File.separatorChar + "~temp" + log.getName();
		String logFileName = log.getPath();
		PrintWriter output = null;
		BufferedReader input = null;
		File temp = null;
		try {
			
			temp = new java.io.File(tempFileName);
			// Deleting a leftover copy first clears the name for renameTo.
			if (temp.exists())
				temp.delete();

			// If the rename fails the log is left as it was; the finally block then finds it above
			// a quarter of the limit and only deletes temp.
			if (!log.renameTo(temp))
				return;

			output = new PrintWriter(new BufferedWriter(new FileWriter(logFileName)));
			input = new BufferedReader(new FileReader(temp));

			// keep roughly the newest half of the log
			long linesToSkip = Math.round((actualSize - MAXLOGSIZE / 2) * LINECOUNTPERBYTE);

			// Example: a 12 MiB log (12,582,912 bytes) gives (12,582,912 − 5,242,880) ×
			// LINECOUNTPERBYTE = 91,000 lines skipped, and every line after those is copied.
			String line;
			long count = 0;

			while ((line = input.readLine()) != null) {
				if (count < linesToSkip) {
					count++;
					continue;
				}
				output.println(line);
			}
			// PrintWriter does not throw on write errors, so checkError turns them into the
			// IOException handled below.
			if (output.checkError())
				throw new IOException();

		}
		catch (IOException e) {
			// On failure the partly written log is deleted, so the finally block finds no log and
			// restores the full copy.
			if (output != null)
				output.close();
			new java.io.File(logFileName).delete();
		}
		finally {
			if (output != null)
				output.close();
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
				}
			}

			// The file is fetched again from the platform. A missing or small result (at most
			// 2,621,440 bytes) is replaced by the untruncated copy; otherwise the copy is
			// discarded.
			log = Platform.getLogFileLocation().toFile();
			if (!log.exists() || log.length() <= MAXLOGSIZE / 4L) {
				if (log.exists())
					log.delete();
				temp.renameTo(new java.io.File(logFileName));
			}
			else
				temp.delete();

		}
	}

      public void fillActionBars(IWorkbenchWindow window, IActionBarConfigurer actionBarConfigurer, int changes) {
          // Looked up per window, so repeated fills reuse the same builder; postWindowOpen and
          // postWindowClose read it under the same key.
          ActionBuilder actionBuilder = (ActionBuilder)getWorkbenchConfigurer().getWindowConfigurer(window).getData(ACTION_BUILDER);
          if (actionBuilder == null) {
              actionBuilder = new ActionBuilder(window);
              getWorkbenchConfigurer().getWindowConfigurer(window).setData(ACTION_BUILDER, actionBuilder);
          }
          actionBuilder.fillActionBars(actionBarConfigurer, changes);
      }

      private IActionBars getActionBars() {
          // Walks through the active window, page and part. It returns the part's action bars for
          // a view or editor site and null for any other site.
          IWorkbenchPartSite activeSite = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite();
          if (activeSite instanceof IViewSite) {
              IViewSite viewSite = (IViewSite)activeSite;
              return viewSite.getActionBars();
          }
          if (activeSite instanceof IEditorSite) {
              IEditorSite editorSite = (IEditorSite)activeSite;
              return editorSite.getActionBars();
          }
          return null;
      }

      private void removePreferencePages() {
          PreferenceManager preferenceManager = PlatformUI.getWorkbench().getPreferenceManager();

          preferenceManager.remove("org.eclipse.ui.preferencePages.BuildOrder");
          preferenceManager.remove("org.eclipse.update.internal.ui.preferences.MainPreferencePage");

          // The text editor page is found by its full path before its parent Workbench page is
          // removed, and is then attached under com.altevio.ui.preferences.
          IPreferenceNode textEditorPrefs =
              preferenceManager.find(
                  "org.eclipse.ui.preferencePages.Workbench/org.eclipse.ui.preferencePages.Editors/org.eclipse.ui.preferencePages.GeneralTextEditor");
          preferenceManager.remove("org.eclipse.ui.preferencePages.Workbench");
          if (textEditorPrefs != null)
              preferenceManager.addTo("com.altevio.ui.preferences", textEditorPrefs);
      }

      public void postWindowClose(IWorkbenchWindowConfigurer configurer) {
          // Disposing the window's ActionBuilder withdraws its open handler and disposes its
          // actions.
          ActionBuilder actionBuilder = (ActionBuilder)configurer.getData(ACTION_BUILDER);
          if (actionBuilder != null) {
              configurer.setData(ACTION_BUILDER, actionBuilder);
              actionBuilder.dispose();
          }
      }

}
