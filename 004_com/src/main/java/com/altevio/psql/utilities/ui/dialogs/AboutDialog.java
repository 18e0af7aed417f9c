/*
 * Shows a fixed-size JFace dialog whose only content is a black pane with the white text "testing"
 * sliding downward. A background thread raises a shared vertical offset every 50 ms and asks the
 * UI thread to repaint. Each repaint draws the text at the current offset. Disposing the pane
 * interrupts that thread and waits for it to end.
 */
package com.altevio.psql.utilities.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog extends Dialog
{

	public AboutDialog( Shell shell )
	{
		super( shell );
	}

	public Point getInitialSize()
	{
		return new Point( 450, 300 );
	}

	protected Control createContents( Composite parent )
	{
		// Overriding createContents builds only the dialog area, so no OK or Cancel button bar is
		// created.
		Composite hold = (Composite) createDialogArea( parent );
		hold.setLayout( new GridLayout() );

		GridData gd = new GridData( GridData.FILL_BOTH );
		hold.setLayoutData( gd );
		InfoPane pane = new InfoPane( hold );
		pane.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		return hold;
	}

	/**
	 * an animating info pane.
	 */
	class InfoPane extends Composite
	{
		/**
		 * Shared by the animation thread and the UI thread, so it is read and written only through
		 * synchronized methods. It grows by one per tick with no upper bound.
		 */
		private int ypos = 0;
		private Thread animate;

		public InfoPane( Composite parent )
		{
			super( parent, SWT.NONE );
			addDisposeListener( new DisposeListener()
						{
				public void widgetDisposed( DisposeEvent e )
				{
					// The interrupt wakes the sleep with an exception, which ends the loop; join
					// then waits for the thread to exit.
					animate.interrupt();
					try
					{
						animate.join();
					}
					catch ( Exception e1 )
					{
					}
				}
			});
			addPaintListener( new PaintListener()
						{
				public void paintControl( PaintEvent e )
				{
					paintPane( e.gc );
				}
			});
			setBackground( Display.getDefault().getSystemColor( SWT.COLOR_BLACK ) );
			animate = new Thread( new Runnable()
						{
				public void run()
				{
					boolean keepGoing = true;
					while ( keepGoing && !Thread.interrupted() )
					{
						try
						{
							// At 50 ms per tick the text moves about 20 pixels per second.
							Thread.sleep( 50 );
							incYPos();
							// The redraw must run on the UI thread, and it may run after disposal,
							// hence the isDisposed check.
							Display.getDefault().asyncExec( new Runnable()
										{
								public void run()
								{
									if ( !isDisposed() )
									{
										redraw();
									}
								}
							});
						}
						catch ( Exception e )
						{
							keepGoing = false;
						}
					}
				}
			});
			animate.start();
		}

		public void dispose()
		{
			super.dispose();
		}

		private void paintPane( GC gc )
		{
			gc.setForeground( Display.getDefault().getSystemColor( SWT.COLOR_WHITE ) );
			gc.drawText( "testing", 100, getYPos() );
		}

		private synchronized int getYPos()
		{
			return ypos;
		}

		synchronized final void incYPos()
		{
			ypos++;
		}

		private synchronized void setYPos( int ypos )
		{
			this.ypos = ypos;
		}

	}

}
