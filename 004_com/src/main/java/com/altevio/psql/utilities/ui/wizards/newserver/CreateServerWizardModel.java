package com.altevio.psql.utilities.ui.wizards.newserver;

/**
 * CreateServerWizardModel holds all data collected from any wizard page.
 *
 */
class CreateServerWizardModel {

	/**
	 * Trimmed name from CreateServerWizardPage.applyPage. It is null until that runs.
	 */
	private String serverName;

	public void setServerName(String serverName){
		this.serverName = serverName;
	}

	public String getServerName(){
		return this.serverName;
	}
}
