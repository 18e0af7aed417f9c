package com.altevio.ui.table;

/**
 * Shows errors and the results of input checks to the user, for example in a view's or a wizard
 * page's message line.
 */
public interface IMessageHandler {

	public void showError(Exception e);

	public void showError(String message, Exception e);

	public void showErrorMessage(String message);

	/**
	 * A null message clears the message shown.
	 */
	public void showInfoMessage(String message);

	/**
	 * @param vetoed whether the input was refused
	 */
	public void showVetoResult(boolean vetoed, String message);

	public void showValidationResult(boolean valid, String message);
}
