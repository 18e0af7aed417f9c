package com.altevio.psql.utilities.ui.help;

/**
 * This class consists only of constants that are used as context IDs for
 * the F1 help.
 *
 */
public class HelpContexts {

  /**
   * Every context ID is this prefix plus a short suffix. For example, CTX_PREFIX + "sqlEditor"
   * gives "com.altevio.psql.utilities.ui.sqlEditor". The trailing dot keeps the suffix from
   * running into the package name. Changing the prefix changes every ID at once.
   */
  public static final String 
    CTX_PREFIX 							= "com.altevio.psql.utilities.ui.";                 //$NON-NLS-1$
  /**
   * The $NON-NLS-1$ markers keep these literals out of string externalization. The IDs must stay
   * the same in every locale.
   */
  public static final String 
    CTX_TUTORIALS 						= CTX_PREFIX + "psdktutorial";                         //$NON-NLS-1$
  /**
   * Only the full string is used as the help ID. The constant name can be renamed freely; the
   * suffix cannot.
   */
  public static final String
    CTX_DB_EXPLORER 					= CTX_PREFIX + "databaseExplorer";                     //$NON-NLS-1$
  /**SQL Editor**/  
  public static final String 
  	CTX_SQL_EDITOR 						= CTX_PREFIX + "sqlEditor";                            //$NON-NLS-1$
  /**
   * Each suffix must be unique. Two constants with the same suffix would open the same help topic.
   */
  public static final String 
    CTX_SQL_OUTLINE_VIEW 				= CTX_PREFIX + "sqlOutlineView";                       //$NON-NLS-1$
  
  /**Table Editor**/
  public static final String 
	CTX_TABLE_EDITOR_COLUMN_PAGE 		= CTX_PREFIX + "tableEditorColumnPage";                //$NON-NLS-1$
  /**
   * The three table editor pages each get their own ID, so F1 help can tell which tab is active.
   */
  public static final String 
    CTX_TABLE_EDITOR_INDEX_PAGE 		= CTX_PREFIX + "tableEditorIndexPage";                 //$NON-NLS-1$
  public static final String 
    CTX_TABLE_EDITOR_FOREIGN_KEY_PAGE 	= CTX_PREFIX + "tableEditorForeignKeyPage";            //$NON-NLS-1$
  
  /** Server Info **/
  public static final String 
  	CTX_SERVER_INFO_PROP_PAGE 			= CTX_PREFIX + "config_svr_info";                      //$NON-NLS-1$
  
	  /** Server Settings **/
	public static final String 
		CTX_SERVER_SETTINGS_PROP_PAGE 		= CTX_PREFIX + "serverSettingsPropPage";               //$NON-NLS-1$
  
  /** Database property pages **/
  public static final String 
  	CTX_DB_CODE_PAGE_PROP_PAGE 			= CTX_PREFIX + "dbCodePagePropPage";                   //$NON-NLS-1$
  /**
   * These suffixes are camelCase while the monitor and defrag IDs below use underscores. Each
   * suffix is matched exactly as written, so a suffix must not be normalised to one style.
   */
  public static final String 
  	CTX_DB_DIRECTORIES_PROP_PAGE 		= CTX_PREFIX + "dbDirectoriesPropPage";                //$NON-NLS-1$
  public static final String 
  	CTX_DB_GENERAL_PROP_PAGE 			= CTX_PREFIX + "dbGeneralPropPage";                    //$NON-NLS-1$
  public static final String 
  	CTX_DB_CONSTRAINTS_PROP_PAGE 		= CTX_PREFIX + "dbConstraintsPropPage";                //$NON-NLS-1$
  public static final String 
  	CTX_DB_SECURITY_PROP_PAGE 			= CTX_PREFIX + "dbSecurityPropPage";                   //$NON-NLS-1$
  
  /**
   * The table property page uses a different ID from the table editor pages and the table editor
   * preference page above.
   */
  public static final String 
  	CTX_TABLE_PROP_PAGE 				= CTX_PREFIX + "tablePropPage";                        //$NON-NLS-1$
  public static final String 
  	CTX_SERVICES_PROP_PAGE 				= CTX_PREFIX + "servicesPropPage";                     //$NON-NLS-1$
  
  public static final String 
  	CTX_REMOVE_DSN_DIALOG 				= CTX_PREFIX + "removeDSNDialog";                      //$NON-NLS-1$
  
  /**
   * Preference pages have IDs separate from the editors they configure. For example,
   * sqlEditorPrefPage is distinct from sqlEditor.
   */
  public static final String 
  	CTX_TABLE_EDITOR_PREF_PAGE 			= CTX_PREFIX + "tableEditorPrefPage";                  //$NON-NLS-1$
  
  /**
   * Comparison is plain string equality, so case matters. For example, "GeneralPrefPage" and
   * "generalPrefPage" would be different IDs.
   */
  public static final String 
	CTX_SQL_EDITOR_PREF_PAGE 			= CTX_PREFIX + "sqlEditorPrefPage";                    //$NON-NLS-1$
  public static final String 
    CTX_EXTERNAL_TOOLS_PREF_PAGE 		= CTX_PREFIX + "externalToolsPrefPage";                //$NON-NLS-1$
  public static final String 
    CTX_EXTERNAL_TOOLS_NEW_DIALOG 		= CTX_PREFIX + "externalToolsNewDialog";               //$NON-NLS-1$

  /**
   * The wizards for new servers, databases, groups, users and tables each have their own ID.
   */
  public static final String
    CTX_NEW_SERVER_WIZARD               = CTX_PREFIX + "newServerWizard";   //$NON-NLS-1$
  public static final String
      CTX_NEW_DB_WIZARD                 = CTX_PREFIX + "newDBWizard";  //$NON-NLS-1$
  public static final String
      CTX_NEW_GROUP_WIZARD              = CTX_PREFIX + "newGroupWizard";  //$NON-NLS-1$
  public static final String
      CTX_NEW_USER_WIZARD               = CTX_PREFIX + "newUserWizard";   //$NON-NLS-1$

  public static final String
      CTX_NEW_TABLE_WIZARD              = CTX_PREFIX + "newTableWizard";   //$NON-NLS-1$
  public static final String
      CTX_USER_PERM_PROP_PAGE           = CTX_PREFIX + "userPermPropPage"; //$NON-NLS-1$
  public static final String
      CTX_GROUP_PERM_PROP_PAGE          = CTX_PREFIX + "groupPermPropPage";  //$NON-NLS-1$

  /**
   * The import and export data tools use separate IDs.
   */
  public static final String 
    CTX_IMPORT_DATA  					= CTX_PREFIX + "importData" ;											//$NON-NLS-1$
  public static final String 
    CTX_EXPORT_DATA  					= CTX_PREFIX + "exportData" ;											//$NON-NLS-1$
  
  /** General Preference Page **/
  public static final String 
	CTX_DB_GENERAL_PREF_PAGE 			= CTX_PREFIX +"GeneralPrefPage";										//$NON-NLS-1$
  
  
  /** Server Monitor Preference Page**/
  public static final String
  	CTX_SERVER_MONITOR_PREF_PAGE 			= CTX_PREFIX +"ServMonPrefPage";									//$NON-NLS-1$

 /** 'Active Files' view'**/
  public static final String
  	CTX_SERVER_MONITOR_ACTIVE_FILES_PAGE 	= CTX_PREFIX + "mon_activefiles";									//$NON-NLS-1$

 /** 'MKDE Sessions' view'**/
  public static final String
  	CTX_SERVER_MONITOR_MKDE_SESSIONS_PAGE  = CTX_PREFIX + "mon_mkdeses";										//$NON-NLS-1$

 /** 'Resource Usage' view'**/
  public static final String
  	CTX_SERVER_MONITOR_RESOURCE_USAGE_PAGE	= CTX_PREFIX + "mon_resusage";										//$NON-NLS-1$

 /** 'MKDE Communications' view'**/
  public static final String 
  	CTX_SERVER_MONITOR_MKDE_COMMS_PAGE    = CTX_PREFIX + "mon_mkdecomm";                                       //$NON-NLS-1$

 /** 'SQL Sessions' view'**/
  public static final String 
  	CTX_SERVER_MONITOR_SQL_SESSIONS_PAGE  = CTX_PREFIX + "mon_sqlsess";                                        //$NON-NLS-1$
  
  /** 'Files In Use' view'**/
  public static final String 
  	CTX_DEFRAG_FILES_IN_USE_VIEW  = CTX_PREFIX + "defrag_files_in_use";                                 //$NON-NLS-1$
  
	/** 'Watch List' view'**/
  public static final String 
  	CTX_DEFRAG_WATCH_LIST_VIEW  = CTX_PREFIX + "defrag_watch_list";                                 //$NON-NLS-1$
	/** 'Tables' view'**/
  public static final String 
  	CTX_DEFRAG_TABLES_VIEW  = CTX_PREFIX + "defrag_tables_view";                                 //$NON-NLS-1$
	/** 'Btrieve Files' view'**/
  public static final String 
  	CTX_DEFRAG_BTRIEVE_FILES_VIEW  = CTX_PREFIX + "defrag_btrieve_files";                                 //$NON-NLS-1$
  
  //Defrag preferences
  public static final String
	  CTX_DEFRAG_PREF_PAGE	= CTX_PREFIX + "DefragPrefPage"; //$NON-NLS-1$
  
  /**
   * This suffix carries a "ddfbuilder_" part after the shared prefix. It is still resolved like
   * the others, as prefix plus suffix.
   */
  public static final String
	  CTX_ADD_DATA_PATH	= CTX_PREFIX + "ddfbuilder_add_data_path"; //$NON-NLS-1$

}
