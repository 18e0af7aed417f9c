package com.altevio.psql.utilities.ui.wizards.newuser;

import com.altevio.psql.utilities.ui.wizards.DatabaseContextModel;

/**
 * CreateUserWizardModel holds all data collected from any wizard page.
 *
 */
class CreateUserWizardModel extends DatabaseContextModel {

	/**
	 * Trimmed values from CreateUserWizardPage.applyPage. They are null until that runs.
	 */
	private String userName;

	private String password;

	/**
	 * The group combo text, which is the "none" entry when no group is chosen.
	 */
	private String groupName;

	public void setUserName(String userName){
		this.userName = userName;
	}

	public String getUserName(){
		return this.userName;
	}

	public void setPassword(String password){
		this.password = password;
	}

	public String getPassword(){
		return this.password;
	}

	public void setGroupName(String groupName){
		this.groupName = groupName;
	}

	public String getGroupName(){
		return this.groupName;
	}
}
