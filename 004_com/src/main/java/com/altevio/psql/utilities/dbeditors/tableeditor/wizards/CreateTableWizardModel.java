package com.altevio.psql.utilities.dbeditors.tableeditor.wizards;

import com.altevio.psql.utilities.ui.wizards.DatabaseContextModel;

/**
 * Extends the database-context model with the new table's name, which the create page stores
 * trimmed and the wizard's finish task reads.
 */
class CreateTableWizardModel extends DatabaseContextModel {
		private String tableName;
		
		public CreateTableWizardModel() {
			super();
		}
		public void setTableName(String tableName) {
			this.tableName = tableName;
		}
		public String getTableName() {
			return tableName;
		}
}
