/*
 * Creates one window's menu bar and cool bar contents from workbench factory actions and a few
 * local actions. Advisor.fillActionBars passes each fill request to fillActionBars. That method
 * stores the actions in fields and then builds menus and tool bars that refer to those same
 * fields, so createActions must run before buildMenuBar and fillCoolBar. Once the window's shell
 * exists, addHandlers binds the open action to a command through a handler submission. dispose
 * withdraws that submission, disposes the factory-made actions and clears their fields.
 */
package com.altevio.ui;

import com.altevio.core.CorePlugin;
import com.altevio.ui.actions.OpenFileAction;
import com.altevio.ui.actions.ViewLogAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.commands.ActionHandler;
import org.eclipse.ui.commands.HandlerSubmission;
import org.eclipse.ui.commands.Priority;

/**
 * Builds and manages the actions for the main window.
 */
public class ActionBuilder {
	/**
	 * The window these actions belong to; every factory action is created for it, and the about
	 * dialog opens on its shell.
	 */
	private IWorkbenchWindow window;

	/**
	 * The actions are kept in fields so that the menu builders, fillCoolBar and dispose all reach
	 * the same instances that createActions made.
	 */
	private IAction openAction;
	private IWorkbenchAction newAction;
	private IWorkbenchAction closeAction;
	private IWorkbenchAction closeAllAction;
	private IWorkbenchAction saveAction;
	private IWorkbenchAction saveAsAction;
	private IWorkbenchAction saveAllAction;
	private IWorkbenchAction printAction;
	private IWorkbenchAction propertiesAction;

	private IWorkbenchAction undoAction;
	private IWorkbenchAction redoAction;
	private IWorkbenchAction cutAction;
	private IWorkbenchAction copyAction;
	private IWorkbenchAction pasteAction;
	private IWorkbenchAction deleteAction;
	private IWorkbenchAction selectAllAction;
	private IWorkbenchAction quitAction;
	private IAction aboutAction;
	private IWorkbenchAction prefAction;
	private IWorkbenchAction newWindowAction;
	private IWorkbenchAction showViewAction;
	/**
	 * Contribution items from ContributionItemFactory rather than actions; createActions creates
	 * them and dispose disposes them.
	 */
	private IContributionItem perspAction;
	private IContributionItem viewAction;
	/**
	 * Typed as RetargetAction so that createActions can register it as a part listener; it
	 * forwards to whatever handler the active part supplies for the id refresh.
	 */
	private RetargetAction refreshAction;
	private IAction viewLogAction;

	/**
	 * Stored only on a fill without FILL_PROXY, so that createActions can register the global
	 * actions with it.
	 */
	private IActionBarConfigurer actionBarConfigurer;

	private IAction helpContents;

	/**
	 * Set by addHandlers and withdrawn by removeHandlers; it is null until addHandlers runs.
	 */
	private HandlerSubmission openHandler;

	public ActionBuilder(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * The changes bits decide the work. A fill without FILL_PROXY creates fresh actions first,
	 * FILL_MENU_BAR builds the menus and FILL_COOL_BAR the tool bars. For example, FILL_MENU_BAR |
	 * FILL_COOL_BAR creates the actions and then fills both. With FILL_PROXY set no actions are
	 * created, so menus and tool bars are built from whatever the fields already hold.
	 */
	public void fillActionBars(IActionBarConfigurer actionBarConfigurer, int changes) {
		if ((changes & WorkbenchAdvisor.FILL_PROXY) == 0) {
			this.actionBarConfigurer = actionBarConfigurer;
			createActions();
		}

		if ((changes & WorkbenchAdvisor.FILL_MENU_BAR) != 0) {
			buildMenuBar(actionBarConfigurer.getMenuManager());
		}

		if ((changes & WorkbenchAdvisor.FILL_COOL_BAR) != 0) {
			fillCoolBar(actionBarConfigurer.getCoolBarManager());
		}
	}

	/**
	 * Creates the actions and registers the global ones with the action bar configurer. Items appearing in the menu bar
	 * should be hooked up to these actions.
	 */
	private void createActions() {
		IWorkbench workbench = window.getWorkbench();
		workbench.getSharedImages();

		// Registering a factory action as global lets the active part supply its handler and ties
		// it to its key binding; each registered action below follows the same pattern.
		newAction = ActionFactory.NEW.create(window);
		actionBarConfigurer.registerGlobalAction(newAction);

		openAction = new OpenFileAction();
		// The open action is not registered as a global action. It is bound to the command id
		// through a handler submission scoped to this window's shell (addHandlers, once the shell
		// exists). dispose withdraws the submission through removeHandlers.

		closeAction = ActionFactory.CLOSE.create(window);
		actionBarConfigurer.registerGlobalAction(closeAction);

		closeAllAction = ActionFactory.CLOSE_ALL.create(window);
		actionBarConfigurer.registerGlobalAction(closeAllAction);

		saveAction = ActionFactory.SAVE.create(window);
		actionBarConfigurer.registerGlobalAction(saveAction);

		saveAsAction = ActionFactory.SAVE_AS.create(window);
		actionBarConfigurer.registerGlobalAction(saveAsAction);

		saveAllAction = ActionFactory.SAVE_ALL.create(window);
		actionBarConfigurer.registerGlobalAction(saveAllAction);

		printAction = ActionFactory.PRINT.create(window);
		actionBarConfigurer.registerGlobalAction(printAction);

		propertiesAction = ActionFactory.PROPERTIES.create(window);
		actionBarConfigurer.registerGlobalAction(propertiesAction);

		// Quit is created but not registered as a global action; the same holds for the shortlist,
		// show-view, new-window, preference and help actions further down.
		quitAction = ActionFactory.QUIT.create(window);

		undoAction = ActionFactory.UNDO.create(window);
		actionBarConfigurer.registerGlobalAction(undoAction);

		redoAction = ActionFactory.REDO.create(window);
		actionBarConfigurer.registerGlobalAction(redoAction);

		cutAction = ActionFactory.CUT.create(window);
		actionBarConfigurer.registerGlobalAction(cutAction);

		copyAction = ActionFactory.COPY.create(window);
		actionBarConfigurer.registerGlobalAction(copyAction);

		pasteAction = ActionFactory.PASTE.create(window);
		actionBarConfigurer.registerGlobalAction(pasteAction);

		deleteAction = ActionFactory.DELETE.create(window);
		actionBarConfigurer.registerGlobalAction(deleteAction);

		selectAllAction = ActionFactory.SELECT_ALL.create(window);
		actionBarConfigurer.registerGlobalAction(selectAllAction);

		perspAction = ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(window);
		viewAction = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
		showViewAction = ActionFactory.SHOW_VIEW_MENU.create(window);

		newWindowAction = ActionFactory.OPEN_NEW_WINDOW.create(window);

		prefAction = ActionFactory.PREFERENCES.create(window);

		// Built by hand because refresh is not among the ActionFactory actions. Parts supply a
		// handler under the id refresh, and the definition id ties the action to the workbench
		// refresh command and its key binding.
		refreshAction = new RetargetAction("refresh", Messages.LABEL_REFRESH.toString());
		refreshAction.setActionDefinitionId("org.eclipse.ui.file.refresh");
		refreshAction.setToolTipText(Messages.TOOLTIP_REFRESH.toString());
		refreshAction.setImageDescriptor(com.altevio.ui.Plugin.getImageDescriptor("refresh.gif"));
		// As a part listener it switches to the handler of each newly activated part; without this
		// it would never find a handler.
		window.getPartService().addPartListener(refreshAction);
		actionBarConfigurer.registerGlobalAction(refreshAction);

		helpContents = ActionFactory.HELP_CONTENTS.create(window);

		viewLogAction = new ViewLogAction();

		aboutAction = new Action() {
			{
				this.setText(Messages.LABEL_ABOUT.toString());
			}

			public void run() {
				MessageDialog.openInformation(window.getShell(), Messages.ABOUT_TITLE.get(), "" + Messages.ABOUT_APP_VERSION.get()
						+ " " + CorePlugin.getDefault().getVersion() + ".\n\n" + Messages.ABOUT_APP_COPYRIGHT.get());
			}
		};
	}

	/**
	 * Constructs and adds the main menu bar
	 * 
	 * @param manager
	 *            - the menu manager for the main menu bar
	 */
	public void buildMenuBar(IMenuManager manager) {
		// The order fixes the menu bar layout. The additions marker gives other contributions a
		// place for top-level menus between Navigate and Window. Advisor.removeMenus later looks
		// up the ids file, help and navigate used here.
		manager.add(buildFileMenu());
		manager.add(buildEditMenu());
		manager.add(buildNavigateMenu());
		manager.add(new GroupMarker("additions"));
		manager.add(buildWindowMenu());
		manager.add(buildHelpMenu());
	}

	/******************* Construction of individual menus ******************/

	private IMenuManager buildNavigateMenu() {
		// Holds only an additions group; Advisor.removeMenus removes this whole menu by its id
		// navigate after the window opens.
		IMenuManager navigateMenu = new MenuManager("Navigate", "navigate");
		navigateMenu.add(new Separator("additions"));
		return navigateMenu;
	}

	/**
	 * Builds the file menu
	 * 
	 * @return the menu manager that represents the file menu
	 */
	private IMenuManager buildFileMenu() {
		// Named separators and group markers give other contributions fixed ids to insert at. A
		// GroupMarker adds no visible line, while a Separator does.
		IMenuManager fileMenu = new MenuManager(Messages.LABEL_FILE.toString(), "file");
		fileMenu.add(new GroupMarker("new.ext")); // IWorkbenchActionConstants.NEW_EXT
		fileMenu.add(new Separator());
		fileMenu.add(new Separator("new"));
		fileMenu.add(new Separator());
		// The same instance that addHandlers binds to the file-open command.
		fileMenu.add(openAction);
		fileMenu.add(closeAction);
		fileMenu.add(closeAllAction);
		fileMenu.add(new GroupMarker("close.ext")); // IWorkbenchActionConstants.CLOSE_EXT
		fileMenu.add(new Separator());
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.add(saveAllAction);
		fileMenu.add(new Separator("additions")); // @todo use constant
		fileMenu.add(new Separator());
		fileMenu.add(printAction);
		fileMenu.add(new Separator());
		fileMenu.add(propertiesAction);
		fileMenu.add(new Separator());
		fileMenu.add(quitAction);
		return fileMenu;
	}

	/**
	 * Builds the edit menu
	 * 
	 * @return the menu manager that represents the edit menu
	 */
	private MenuManager buildEditMenu() {
		// The undo/redo, clipboard and delete/select-all blocks are each followed by a group
		// marker or separator, so contributions land beside the block they extend.
		MenuManager editMenu = new MenuManager(Messages.LABEL_EDIT.toString(), "edit");
		editMenu.add(new GroupMarker("editStart")); // IWorkbenchActionConstants.EDIT_START
		editMenu.add(undoAction);
		editMenu.add(redoAction);
		editMenu.add(new GroupMarker("undo.ext")); // IWorkbenchActionConstants.UNDO_EXT
		editMenu.add(new Separator());
		editMenu.add(cutAction);
		editMenu.add(copyAction);
		editMenu.add(pasteAction);
		editMenu.add(new GroupMarker("cut.ext")); // IWorkbenchActionConstants.CUT_EXT
		editMenu.add(new Separator());
		editMenu.add(deleteAction);
		editMenu.add(selectAllAction);
		editMenu.add(new Separator());
		editMenu.add(new GroupMarker("find.ext")); // IWorkbenchActionConstants.FIND_EXT
		editMenu.add(new Separator());
		editMenu.add(new GroupMarker("editEnd")); // IWorkbenchActionConstants.EDIT_END
		editMenu.add(new Separator("additions")); // @todo use constant
		return editMenu;
	}

	/**
	 * Builds the Window menu
	 * 
	 * @return the menu manager that represents the window menu
	 */
	private IMenuManager buildWindowMenu() {
		IMenuManager windowMenu = new MenuManager(Messages.LABEL_WINDOW.toString(), "window");

		windowMenu.add(newWindowAction);
		windowMenu.add(new Separator());

		windowMenu.add(new Separator("additions")); // @todo make constants
		windowMenu.add(new Separator());

		windowMenu.add(prefAction);
		return windowMenu;
	}

	/**
	 * Builds the help menu
	 * 
	 * @return the menu manager that represents the help menu
	 */
	private IMenuManager buildHelpMenu() {
		// The additions separator sits before the about entry, so contributed help items appear
		// above it.
		IMenuManager helpMenu = new MenuManager(Messages.LABEL_HELP.toString(), "help");
		helpMenu.add(helpContents);
		helpMenu.add(viewLogAction);
		helpMenu.add(new Separator("additions")); // @todo use constant
		helpMenu.add(new Separator());
		helpMenu.add(aboutAction);
		return helpMenu;
	}

	/**
	 * Constructs and adds the cool bar
	 * 
	 * @param coolBar
	 *            - the cool bar manager to add tool bars to
	 */
	public void fillCoolBar(ICoolBarManager coolBar) {
		// Each tool bar takes the cool bar's style. Save, print and refresh here are the same
		// action instances used in the menus and by dispose.
		IToolBarManager basicToolbar = new ToolBarManager(coolBar.getStyle());
		basicToolbar.add(saveAction);
		basicToolbar.add(printAction);
		basicToolbar.add(refreshAction);
		basicToolbar.add(new Separator("additions"));

		// The id identifies this tool bar within the cool bar.
		coolBar.add(new ToolBarContributionItem(basicToolbar, "com.altevio.ui.basic"));

		// Starts with no actions, only groups around the newsep separator for contributions to
		// fill.
		IToolBarManager newToolbar = new ToolBarManager(coolBar.getStyle());
		newToolbar.add(new GroupMarker("new0"));
		newToolbar.add(new Separator("newsep"));
		newToolbar.add(new GroupMarker("new"));
		newToolbar.add(new GroupMarker("new2"));

		coolBar.add(new ToolBarContributionItem(newToolbar, "com.altevio.ui.new"));
		// @todo use Org.eclipse.Ui constants
		coolBar.add(new GroupMarker("additions"));
		// Cool-bar-level markers, so other contributions can add whole tool bars after the two
		// built here.
		coolBar.add(new GroupMarker("group.editor"));
	}

	/**
	 * The window has no shell yet while createActions runs, so Advisor.postWindowOpen calls this.
	 */
	public void addHandlers() {
		// Scoped to this window's shell, so the handler applies only while that shell is active,
		// at MEDIUM priority. The two null arguments leave the part-site and perspective
		// conditions unset.
		openHandler = new HandlerSubmission(null, window.getShell(), null, "com.altevio.pvsw.ui.fileOpen", new ActionHandler(
				openAction), Priority.MEDIUM);
		PlatformUI.getWorkbench().getCommandSupport().addHandlerSubmission(openHandler);
	}

	private void removeHandlers() {
		// Must be given the same submission object that addHandlers added.
		PlatformUI.getWorkbench().getCommandSupport().removeHandlerSubmission(openHandler);
	}

	/**
	 * Called from Advisor.postWindowClose. The handler submission is withdrawn first; then each
	 * factory action and contribution item is disposed and its field cleared.
	 */
	public void dispose() {
		removeHandlers();

		newAction.dispose();
		closeAction.dispose();
		closeAllAction.dispose();
		saveAction.dispose();
		saveAsAction.dispose();
		saveAllAction.dispose();
		printAction.dispose();
		propertiesAction.dispose();
		undoAction.dispose();
		redoAction.dispose();
		cutAction.dispose();
		copyAction.dispose();
		pasteAction.dispose();
		deleteAction.dispose();
		selectAllAction.dispose();
		quitAction.dispose();
		prefAction.dispose();
		newWindowAction.dispose();
		showViewAction.dispose();
		perspAction.dispose();
		viewAction.dispose();
		refreshAction.dispose();

		// Clearing the fields drops the references to the disposed actions; any later fill would
		// need createActions to run again.
		newAction = null;
		closeAction = null;
		closeAllAction = null;
		saveAction = null;
		saveAsAction = null;
		saveAllAction = null;
		printAction = null;
		propertiesAction = null;
		undoAction = null;
		redoAction = null;
		cutAction = null;
		copyAction = null;
		pasteAction = null;
		deleteAction = null;
		selectAllAction = null;
		quitAction = null;
		prefAction = null;
		newWindowAction = null;
		showViewAction = null;
		perspAction = null;
		viewAction = null;
		refreshAction = null;
	}
}
