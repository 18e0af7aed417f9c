package com.altevio.ui.util;

import com.altevio.ui.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Shell;

/**
 * The questions and notes shown around background tasks.
 */
public class MessageDialogs {

	public static boolean confirmEditorCloseWhenBackgroundTaskRunning(Shell shell) {
		return MessageDialog.openQuestion(shell, Messages.BACKGROUND_TASK_TITLE.get(), Messages.CONFIRM_EDITOR_CLOSE_MSG.get());
	}

	public static boolean confirmEditorExecuteWhenBackgroundTaskRunning(Shell shell) {
		return MessageDialog.openQuestion(shell, Messages.BACKGROUND_TASK_TITLE.get(), Messages.CONFIRM_EDITOR_EXECUTE_MSG.get());
	}

	public static boolean confirmPCCCloseWhenBackgroundTaskRunning(Shell shell) {
		return MessageDialog.openQuestion(shell, Messages.BACKGROUND_TASK_TITLE.get(), Messages.CONFIRM_APP_CLOSE_MSG.get());
	}

	/**
	 * Tells that the wizard's work goes on in the background.
	 */
	public static void showWizardAsyncFinishMessage(Shell shell) {
		MessageDialog.openInformation(shell, Messages.BACKGROUND_TASK_TITLE.get(), Messages.WIZARD_ASYNC_FINISH_MSG.get());
	}

	/**
	 * A Yes/No question with a "do not show again" toggle. The caller reads the answer
	 * (IDialogConstants.YES_ID) and the toggle from the closed dialog.
	 */
	public static MessageDialogWithToggle confirmYesNoQuestionDontShowAgainToggle(Shell shell, String title, String message) {
		return MessageDialogWithToggle.openYesNoQuestion(shell, title, message, Messages.DONT_SHOW_AGAIN_LABEL.get(), false, null, null);
	}

	/**
	 * A note with a "do not show again" toggle. Returns the toggle's state.
	 */
	public static boolean showMessageWithDontShowAgainToggle(Shell shell, String title, String message) {
		return MessageDialogWithToggle.openInformation(shell, title, message, Messages.DONT_SHOW_AGAIN_LABEL.get(), false, null, null).getToggleState();
	}
}
