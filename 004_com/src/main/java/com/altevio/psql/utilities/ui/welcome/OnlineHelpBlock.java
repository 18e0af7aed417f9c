/*
 * Shows a title-bar section with one hyperlink to a knowledge base whose address comes from a
 * message string. It also provides launchBrowser, a static helper that GenBooksBlock uses to open
 * URLs outside the workbench. launchBrowser tries the program SWT associates with the link first,
 * then falls back to operating-system commands.
 */
package com.altevio.psql.utilities.ui.welcome;

import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.Plugin;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Generates the master-details block showing hyperlinks to online help.
 * 
 * @see MasterDetailsBlock
 */
public class OnlineHelpBlock extends MasterDetailsBlock
{
	
	 protected void createMasterPart( IManagedForm mform, Composite parent) {
		 
		 FormToolkit fkit = mform.getToolkit();
		 Section section = fkit.createSection(parent, ExpandableComposite.TITLE_BAR);
		 // White border and background make the title bar match the page instead of showing the
		 // default banner colours.
		 section.setTitleBarBorderColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		 section.setTitleBarBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		 section.setText(Messages.WELCOME_ONLINE_TITLE.get());
		 section.marginWidth = 10;
		 
		 
		 Composite client = fkit.createComposite(section, Section.EXPANDED);
		 GridLayout layout = new GridLayout();
		 layout.numColumns = 1;
		 layout.marginWidth = 35;
		 layout.marginHeight = 2;
		 client.setLayout(layout);
		 client.setSize(100, 100);
		 
		 Hyperlink kb = fkit.createHyperlink( client, Messages.WELCOME_ONLINE_KB.get(), SWT.NONE );
		 kb.addHyperlinkListener(new HyperlinkAdapter(){
			public void linkActivated(HyperlinkEvent e){
				launchBrowser(Messages.WELCOME_LINK_KB.get()); 
			}
		 });
		 
		 // With a single column, this hidden field forms a blank row below the link.
		 fkit.createText(client, "").setVisible( false ); //$NON-NLS-1$
		 
		 section.setClient(client);
		 section.setExpanded(true);
		 // One weight works because the section is the sash form's only child until the details
		 // part is added after this method.
		 sashForm.setWeights(new int[]{50});
	 }
	
	/**
	 * Returns true when Program.launch succeeds or the Linux shell command starts; it returns
	 * false only when starting a fallback process throws IOException, which is logged first.
	 */
	static boolean launchBrowser(String link){
		if (Program.launch(link)){
			return true;
		}
		
		Runtime runtime = Runtime.getRuntime();
		try {
			// cmd /C start hands the link to the Windows start command, which opens it with the
			// default handler. No return follows, so control continues past the Linux check to the
			// final return.
			if (OSUtils.isWindows()){
				String[] args = new String[4];
				args[0] = "cmd.exe"; //$NON-NLS-1$
			    args[1] = "/C"; //$NON-NLS-1$
			    args[2] = "start"; //$NON-NLS-1$
			    args[3] = link;
			    runtime.exec(args);
			}
			if (OSUtils.isLinux()){
				String[] browsers = {
				        "epiphany", "firefox", "mozilla", "konqueror", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				        "netscape", "opera", "links", "lynx" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				// the link is handed to the shell as positional parameter $1, never parsed as script text
	     	    StringBuffer cmd = new StringBuffer();
	      	    for (int i = 0; i < browsers.length; i++){
	      	        // Produces a chain such as epiphany "$1" || firefox "$1" || … || lynx "$1";
	      	        // the shell tries the next browser only when the previous one exits with an
	      	        // error, for example when it is not installed.
	      	        cmd.append((i == 0  ? "" : " || " ) + browsers[i] +" \"$1\" ");     //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
	      	    }
				// The extra "sh" becomes $0 of the inline script, which places the link in $1.
				// true is returned once the shell starts, whichever browser it ends up running.
				runtime.exec(new String[] { "sh", "-c", cmd.toString(), "sh", link });  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
				return true;
			}
		} catch (IOException e) {
			Plugin.getDefault().log(e);
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void createToolBarActions( IManagedForm form)
	{		
	}

	@Override
	protected void registerPages( DetailsPart detailsPart)
	{
	}
}
