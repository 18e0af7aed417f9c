package com.altevio.psql.utilities.ui.wizards.newgroup;

import com.altevio.psql.utilities.ui.wizards.DatabaseContextModel;

/**
 * CreateGroupWizardModel holds all data collected from any wizard page.
 *
 */
class CreateGroupWizardModel extends DatabaseContextModel{

	/**
	 * Trimmed name from CreateGroupWizardPage.applyPage. It is null until that runs.
	 */
	private String groupName;

	public CreateGroupWizardModel() {
		// NO-OP
	}

	public void setGroupName(String groupName){
		this.groupName = groupName;
	}
	
	public String getGroupName(){
		return this.groupName;
	}
}
