/*
 * Command handler that opens the about dialog over the active shell, with its title and version
 * text taken from the shared message catalogue.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.ui.Messages;
import com.altevio.ui.dialogs.AboutDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Displays plugin details dialog.
 */
public class AboutActionHandler extends AbstractHandler
{
	/**
	 * Default constructor.
	 */
	public AboutActionHandler( )
	{
		// empty constructor
	}

	/*
	 *  (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute( ExecutionEvent event ) throws ExecutionException
	{
		// getActiveShellChecked throws ExecutionException when the event has no active shell, so
		// the dialog is never built without a parent.
		new AboutDialog( HandlerUtil.getActiveShellChecked(event), Messages.ABOUT_TITLE.get( ), Messages.ABOUT_APP_VERSION.get( )).open( );
		// A handler returns the command's result, and null here means there is none.
		return null;
	}

}
