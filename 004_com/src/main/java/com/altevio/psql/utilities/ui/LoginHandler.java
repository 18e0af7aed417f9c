package com.altevio.psql.utilities.ui;

import com.altevio.psql.utilities.core.IAuthenticator;
import com.altevio.psql.utilities.core.ILoginHandler;
import com.altevio.psql.utilities.ui.config.db.LoginDecorator;
import com.altevio.psql.utilities.ui.dialogs.LoginHandlerDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Implements the login handler for the UI.
 */
public class LoginHandler implements ILoginHandler
{
	/**
	 * Notifies the login decorator that the login state changed.
	 */
	protected synchronized void fireLoginChanged ()
	{
		LoginDecorator.fireLoginChanged ();
	}
	
	/** 
	 * @see com.altevio.psql.utilities.core.ILoginHandler#login(IAuthenticator)
	 */
	public boolean login (IAuthenticator auth)
	{
		return login ("", auth); //$NON-NLS-1$
	}
	
	/**
	 * Implements the logic for logging in to a database.
	 * 
	 * @param user User name.
	 * @param auth Reference back to the object requesting the login.
	 */
	public boolean login (final String user, final IAuthenticator auth)
	{
		// The one-element array lets the runnable pass its result back. true means the dialog was
		// cancelled.
		final boolean [] retval = new boolean [1];
		
		try {
			Runnable runnable = new Runnable () {
				public void run ()
				{
					LoginHandlerDialog dlg = new LoginHandlerDialog (user, auth);
					retval[0] = dlg.open () == Window.CANCEL;
				}
			};
			
			// syncExec blocks until the dialog closes, so retval is set before it is read below.
			Display.getDefault ().syncExec (runnable);
		}
		catch (Exception e) {
			e.printStackTrace ();
		}

		// Login listeners are notified only when the dialog was not cancelled and the caller is
		// not on a UI thread.
		if (!(retval[0]) && Display.getCurrent () == null) {
			Runnable runnable = new Runnable () {
				public void run ()
				{
					fireLoginChanged ();
				}
			};
			
			Display.getDefault ().syncExec (runnable);
		}
		
		// Returns true unless the dialog was cancelled.
		return !retval[0];
	}
}
