/*
 * Provides SQL context help for one SQLEditor: short hover text for the statement under the
 * pointer, and a scrollable popup that displayContextHelp opens at the last hovered point. Mouse
 * listeners record that point and clear it on any move. Both paths map the statement's leading
 * verb to a ContextString resource key.
 */
package com.altevio.psql.utilities.sqleditor.utils;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class SqlEditorHoverTextManager {

	private DefaultInformationControl ic;
	private boolean helpDisplaying = false;
	private SQLEditor sqlEditor;
	/**
	 * Holds the last hover event from the text control, or null once the mouse has moved.
	 * displayContextHelp and getContextText read its x and y.
	 */
	MouseEvent event = null;
	private boolean hoverHelpInstanceEnabled = true;
	private boolean hoverHelpGlobalEnabled = true;


	public SqlEditorHoverTextManager(SQLEditor sqlEditor) {
		this.sqlEditor = sqlEditor;
		addEditorListeners(sqlEditor);
	}


	private void  addEditorListeners(final SQLEditor sqlEditor)
	{

		sqlEditor.getTextControl().addMouseMoveListener(new MouseMoveListener(){
			public void mouseMove(MouseEvent e) {
				event = null;
			} 
		});

		sqlEditor.getTextControl().addMouseTrackListener(new MouseTrackListener(){ 
			public void mouseEnter(MouseEvent e) { 
			} 
			public void mouseExit(MouseEvent e) {	
			} 
			public void mouseHover(MouseEvent e) {
				event = e;
			} 
		});
	}


	/**
	 * The hover framework calls this creator. Each call replaces ic, so disposeHoverCtrl reaches
	 * only the most recent standard hover control.
	 */
	public IInformationControlCreator getHoverControlCreator() {
		return new IInformationControlCreator() { 
			public IInformationControl createInformationControl(final Shell parent) {


				// Only show the hover message when a sql editor that has focus activates hover help.
				IEditorPart part = DBNavigatorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				if (part instanceof SQLEditor && ((SQLEditor)part).getTextControl().isFocusControl()) {
					ic = new DefaultInformationControl(parent, SWT.NONE, null, Messages.SQLEDITOR_HOVER_MSG.get());	
				} else {
					ic = new DefaultInformationControl(parent);
				}

				return ic; 
			} 
		};
	}

	public void displayContextHelp(){

		if (!showHoverHelp()){
			return;
		}
		if (sqlEditor != null && event != null){

			String contextInfo = getContextText();		
			if (contextInfo != null && contextInfo.length() > 0){


				disposeHoverCtrl();
				final DefaultInformationControl infoCtrl = new DefaultInformationControl
				(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.RESIZE | SWT.TOOL, SWT.V_SCROLL | SWT.H_SCROLL, null);			
				infoCtrl.setInformation(contextInfo);
				// The size is fixed at 425 by 225 pixels. The popup has scroll bars and
				// SWT.RESIZE, so longer help can be scrolled or the popup resized.
				infoCtrl.setSize(425, 225);						
				Point etloc = new Point (event.x, event.y); 
				Point topleft = sqlEditor.getTextControl().toDisplay(etloc);

				// move the popup down if the line connecting on is on the 
				// bottom of the text in order to prevent overlapping text
				topleft.y = topleft.y + sqlEditor.getTextControl().getLineHeight(); 

				// have the popup a little to the right of the line
				topleft.x = topleft.x + 5; 

				infoCtrl.setLocation(topleft);
				infoCtrl.setVisible(true);
				// While this flag is true, getHoverText returns an empty string. Losing focus
				// disposes the popup, and the dispose listener then clears the flag, so clicking
				// elsewhere both closes the popup and brings hover text back.
				setHelpDisplay(true);
				infoCtrl.setFocus();	

				infoCtrl.addFocusListener(new FocusAdapter(){ 
					public void focusLost(FocusEvent e) { 
						infoCtrl.dispose();
					}
				});	

				infoCtrl.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						setHelpDisplay(false);
					}			
				});				
			}
		}
	}	

	protected void setHelpDisplay(boolean b)
	{
		helpDisplaying = b;
	}


	/**
	 * Returns an empty string while the popup is open or help is off. Otherwise it returns the
	 * help text for the statement that contains the hover offset.
	 */
	public String getHoverText(ITextViewer textViewer, IRegion hoverRegion) {

		if (helpDisplaying || !showHoverHelp()){
			return ""; //$NON-NLS-1$
		}
		String sqlString = SqlStringParser.getSqlStringAtOffset(textViewer.getDocument().get(), hoverRegion.getOffset());
		return getDisplayString(sqlString);
	}

	public String getContextText() {
		//	return the help information
		String sqlString = null;
		try{
			// getOffsetAtLocation throws IllegalArgumentException when no character lies at the
			// point. That case is returned as null, so no popup opens.
			sqlString= sqlEditor.getCurrentSqlString(sqlEditor.getTextControl().getOffsetAtLocation(new Point(this.event.x, this.event.y)));
		} catch (IllegalArgumentException iaex){
			return null;
		}
		return getDisplayString(sqlString);
	}

	/**
	 * Takes the text up to the first space, newline or carriage return as the verb, and for CREATE
	 * or DROP appends the next word. Example: "create table t" gives spaceLoc 6, objectStart 7,
	 * nextSpaceLoc 12 and the key ContextString.CREATE_TABLE. A lookup that answers !key! means
	 * there is no entry, so the result is an empty string.
	 */
	private String getDisplayString(String sqlString){

		int spaceLoc = 0;
		int length = sqlString.length();
		for (; spaceLoc < length; ++ spaceLoc) {
			if ((sqlString.charAt(spaceLoc) == ' ') ||
					(sqlString.charAt(spaceLoc) == '\n') ||
					(sqlString.charAt(spaceLoc) == '\r')) {
				break;
			}
		}
		String verb = sqlString.substring(0, spaceLoc).toUpperCase();

		// is it create/drop type?  Check the object type and if so, append that
		// to the verb.  Otherwise just use the verb.
		if (verb.equals("CREATE") || verb.equals("DROP")) {
			int objectStart = Math.min(spaceLoc + 1, length);
			int nextSpaceLoc = objectStart;
			for (; nextSpaceLoc < length; ++ nextSpaceLoc) {
				if ((sqlString.charAt(nextSpaceLoc) == ' ') ||
						(sqlString.charAt(nextSpaceLoc) == '\n') ||
						(sqlString.charAt(nextSpaceLoc) == '\r')) {
					break;
				}
			}
			verb = verb + "_" + sqlString.substring(objectStart, nextSpaceLoc).toUpperCase();
		}

		String text = "";

		if (verb != null)
		{
			String key = "ContextString." + verb; 
			text = SqlEditorPlugin.getResourceString(key);

			if (text.equals("!"+key+"!")){
				return "";
			}
		} 
		return text;
	}

	/**
	 * Disposes only the control made by the hover creator. The popup from displayContextHelp
	 * closes through its own focus listener.
	 */
	public void disposeHoverCtrl (){

		if (ic != null)
			ic.dispose(); 	

	}

	public void enableHoverHelpGlobally(boolean showHoverHelp){
		this.hoverHelpGlobalEnabled = showHoverHelp;
	}

	public void disableHoverHelpForInstance(){
		this.hoverHelpInstanceEnabled = false;
	}

	/**
	 * Help shows only when both flags are true. disableHoverHelpForInstance turns this editor's
	 * help off whatever the global setting is.
	 */
	private boolean showHoverHelp(){
		boolean show = false;
		if (this.hoverHelpGlobalEnabled == true  &&
				this.hoverHelpInstanceEnabled == true){
			show = true;
		}
		return show;
	}

}
