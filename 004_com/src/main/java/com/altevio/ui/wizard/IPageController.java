package com.altevio.ui.wizard;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * The page order of a WizardExt: which page follows and precedes another.
 */
public interface IPageController {

	public void addPage(IWizardPage page);

	public void addPage(int index, IWizardPage page);

	public void prependPage(IWizardPage page);

	/**
	 * Returns null when no page follows.
	 */
	public IWizardPage nextPage(IWizardPage page);

	/**
	 * Returns null when no page precedes.
	 */
	public IWizardPage previousPage(IWizardPage page);
}
