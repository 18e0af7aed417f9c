/*
 * Appends " [user]" to the labels of connected databases and servers, falling back to an anonymous
 * label when the user name is null or empty. Any other element, and any element that isn't
 * connected, is left undecorated. The listener set and the last decorating instance are static, so
 * fireLoginChanged can be called without an instance to make every registered listener relabel. It
 * does nothing until decorate has run at least once. The listener set and instance are updated
 * under a lock on the class.
 */
package com.altevio.psql.utilities.ui.config.db;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.ui.Messages;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

/**
 * LoginDecorator - decorate items that are currently logged in with a '[]' username display.
 * SUMMARY :
 * 
 */
public class LoginDecorator implements ILightweightLabelDecorator
{
	private static HashSet<ILabelProviderListener> listeners = new HashSet<ILabelProviderListener>();
	private static LoginDecorator thiz = null;
	
	public void decorate(Object element, IDecoration decoration)
	{
        synchronized (LoginDecorator.class)
        {
        	// Remembers this instance so fireLoginChanged has a source for its event.
        	thiz = this;
        }

		String username = null;
		if(element instanceof IDatabase)
		{
			IDatabase database = (IDatabase)element;
			if(!database.isConnected())
			{
				return;
			}
			username = database.getUserName();
		}
		else if(element instanceof IServer)
		{
			IServer server = (IServer)element;
			if(!server.isConnected())
			{
				return;
			}
			username = server.getUserName();		
		}
		else
		{
			return;
		}

		// An empty name "" and a null name both give the anonymous label, e.g. " [" + that label +
		// "]".
		if(null==username||username.length()==0)
		{
			username = Messages.LOGIN_ANON_LABEL.get();
		}
		decoration.addSuffix(" ["+username+"]");
	}

	public void addListener( ILabelProviderListener listener )
	{
        synchronized (LoginDecorator.class)
        {
        	listeners.add( listener );
        }
	}

	public void dispose(){}

	/**
	 * Returning false means property changes alone never trigger redecoration; relabelling comes
	 * through fireLoginChanged.
	 */
	public boolean isLabelProperty( Object element, String property ){return false;}

	public void removeListener( ILabelProviderListener listener )
	{
        synchronized (LoginDecorator.class)
        {
        	listeners.remove( listener );
        }
	}
	
	/**
	 * Sends out a notification that composite decorating items need to change their label.  
	 * Called when a session has been logged in or out.
	 */
	public static void fireLoginChanged()
	{
		// No decorate call yet means no source for the event, so nothing is sent.
		if(null==thiz)
		{
			return;
		}
		LabelProviderChangedEvent lpce = new LabelProviderChangedEvent(thiz);

		HashSet<ILabelProviderListener> copy;
		synchronized (LoginDecorator.class)
		{
			// Copying under the lock lets listener callbacks run outside it, so a listener may add
			// or remove listeners during notification without disturbing the iteration.
			copy = new HashSet<ILabelProviderListener>(listeners);
		}
		Iterator<ILabelProviderListener> itr = copy.iterator();
		while(itr.hasNext())
		{
			ILabelProviderListener item = itr.next();
			item.labelProviderChanged(lpce);
		}
	}
	
}
