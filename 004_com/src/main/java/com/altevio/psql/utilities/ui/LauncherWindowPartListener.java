package com.altevio.psql.utilities.ui;

import com.altevio.psql.utilities.ui.actions.ToolsLaunchDefragmenterAction;
import com.altevio.psql.utilities.ui.actions.ToolsLaunchMonitorAction;
import com.altevio.psql.utilities.ui.views.PartListener2Adapter;
import com.altevio.ui.WindowAndPartListener;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Window listener that launches the Monitor or Defragmenter when the
 * corresponding application argument is given.
 */
public class LauncherWindowPartListener
	extends PartListener2Adapter
	implements WindowAndPartListener
{
	/**
	 * Static, so the tools are launched at most once per class load however many windows or
	 * listeners are created.
	 */
	private static boolean launchedOnce = false;

	/**
	 * On the first window opened, run the tools requested by the application arguments.
	 */
	public void windowOpened(IWorkbenchWindow window)
	{
		if (launchedOnce) return;
		launchedOnce = true;
		
		// asyncExec defers the launch so the actions run after the window has finished opening.
		window.getShell().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				String [] commandArgs = Platform.getApplicationArgs();
				
				// Each matching argument runs its tool, so a repeated argument launches the tool
				// again. Unknown arguments are ignored.
				for (String arg : commandArgs)
				{
					if (arg.equals("-monitor_any")) //$NON-NLS-1$
					{
						new ToolsLaunchMonitorAction().run();
					}
					else if (arg.equals("-defrag_any")) //$NON-NLS-1$
					{
						new ToolsLaunchDefragmenterAction().run();
					}
				}
			}
		});
	}

	public void windowClosing(IWorkbenchWindow window)
	{
		// No cleanup needed.
	}
	
	public void partDeactivated(IWorkbenchPartReference partRef)
	{
		// No cleanup needed.
	}		
}
