/*
 * Defines the localized text for the PSQL utilities UI as public static final Message constants.
 * Each constant is produced by passing one literal key to a single shared BundleDelegate. That
 * delegate is built first, from the class loader of the object returned by
 * DBNavigatorPlugin.getDefault() and the bundle base name. All constants are then created from it
 * while the class initializes, in declaration order. Code elsewhere reads only the fields, so each
 * key string exists solely in its initializer. This class must not be touched before
 * DBNavigatorPlugin.getDefault() can return an object.
 */
package com.altevio.psql.utilities.ui;

import com.altevio.core.util.BundleDelegate;
import com.altevio.core.util.Message;

/**
 * String messages.
 * <p> Core UI Messages
 * <p> Generic messages
 * <p> Dialog UI Messages
 * <p> Local (instance) labels
 * <p> Release Care
 */

public class Messages {
    
    // FIELDS
    
    private static final String BUNDLE_NAME = "com.altevio.psql.utilities.ui.messages"; //$NON-NLS-1$

    /**
     * Must stay declared above every Message field, because static initializers run in textual
     * order; moved lower, the createMessage calls above it would run while bundle is still null
     * and throw. BUNDLE_NAME is a compile-time constant, so its position does not matter. If
     * getDefault() returns null here, the getClass() dereference throws and class initialization
     * fails. The same happens if any createMessage call below throws: the JVM then reports later
     * uses of Messages as a NoClassDefFoundError, and none of the fields can be read.
     */
    private static final BundleDelegate bundle = new BundleDelegate(DBNavigatorPlugin.getDefault().getClass().getClassLoader(), BUNDLE_NAME); 

    ///////////////////////////////////////////////////////////////////////////
    // Core UI Messages
    ///////////////////////////////////////////////////////////////////////////

    // Location Bar Panel strings
    
    public static final Message WELCOME_LABEL = bundle.createMessage("Welcome.Label");

    /** Welcome documentation section message keys **/

    // Common Tasks
    public static final Message WELCOME_COMMON_TITLE = bundle.createMessage("WelcomeCommon.Title");
    /**
     * Each of the common-task entries uses a key under the WelcomeCommon prefix. Only the string
     * passed to createMessage selects the resource entry, so renaming a field leaves the lookup
     * unchanged, while editing a key changes which entry is requested.
     */
    public static final Message WELCOME_COMMON_EXEC_SQL = bundle.createMessage("WelcomeCommon.ExecSql");
    public static final Message WELCOME_COMMON_CONFIG_ROUTER = bundle.createMessage("WelcomeCommon.ConfigRouter");
    public static final Message WELCOME_COMMON_NEW_SERVER = bundle.createMessage("WelcomeCommon.NewServer");
    /**
     * The key reads ConfigLocalEng, matching the field's CONFIG_LOCALENG suffix; keep the key's
     * exact spelling and casing when adding the corresponding resource entry.
     */
    public static final Message WELCOME_COMMON_CONFIG_LOCALENG = bundle.createMessage("WelcomeCommon.ConfigLocalEng");
    public static final Message WELCOME_COMMON_NEW_DB = bundle.createMessage("WelcomeCommon.NewDb");
    /**
     * Last entry of the common-task block; a new task label added here needs both a new field and
     * a new key in the bundle.
     */
    public static final Message WELCOME_COMMON_LAUNCH_MONITOR = bundle.createMessage("WelcomeCommon.LaunchMonitor");

    // Online Resources
    public static final Message WELCOME_ONLINE_TITLE = bundle.createMessage("WelcomeOnline.Title");
    /**
     * Knowledge-base text for the online block. Welcome.link.kb further down is a separate key, so
     * this label and that entry are edited independently of each other.
     */
    public static final Message WELCOME_ONLINE_KB = bundle.createMessage("WelcomeOnline.Kb");
    
    // Product Documentation Library
    public static final Message WELCOME_PRODUCT_DOCS_LIBR = bundle.createMessage("WelcomeProduct.DocsLibrary");
    /**
     * Pairs with WELCOME_PRODUCT_DOCS_LIBR above under a different key. The class holds both
     * texts, and the code that reads them picks which one is shown.
     */
    public static final Message WELCOME_PRODUCT_DOCS_LIBR_NOT_INSTALLED = bundle.createMessage("WelcomeProduct.DocsLibraryNotInstalled");
    
    // Getting Started with Pervasive PSQL x
    public static final Message WELCOME_PRODUCT_GEN_TITLE = bundle.createMessage("WelcomeProduct.General");
    /**
     * The block's title field WELCOME_PRODUCT_GEN_TITLE maps to the key WelcomeProduct.General
     * rather than a Title key. When matching a field to its resource entry, go by the key string,
     * not by the field name.
     */
    public static final Message WELCOME_PRODUCT_GEN_RELEASE_NOTES = bundle.createMessage("WelcomeProduct.GenReleaseNotes");
    public static final Message WELCOME_PRODUCT_GET_START = bundle.createMessage("WelcomeProduct.GettingStarted");
    public static final Message WELCOME_PRODUCT_STAT_CODE = bundle.createMessage("WelcomeProduct.StatusCodes");
    /**
     * The key spells out SQLEngineReference while the field abbreviates it to SQL_EREFS; only the
     * key matters to the bundle.
     */
    public static final Message WELCOME_PRODUCT_SQL_EREFS = bundle.createMessage("WelcomeProduct.SQLEngineReference");
    public static final Message WELCOME_PRODUCT_USR_GUIDE = bundle.createMessage("WelcomeProduct.UsersGuide");
    public static final Message WELCOME_PRODUCT_ODBC_GUIDE = bundle.createMessage("WelcomeProduct.ODBCGuide");
    public static final Message WELCOME_PRODUCT_WHATS_NEW = bundle.createMessage("WelcomeProduct.WhatsNew");
    /**
     * Key VxServerProductGuide shares the WelcomeProduct prefix with the other guide entries in
     * this block, even though its field carries an extra GEN_VX segment.
     */
    public static final Message WELCOME_PRODUCT_GEN_VX_PRODUCT_GUIDE = bundle.createMessage("WelcomeProduct.VxServerProductGuide");
    
    // Advanced Operations Guide
    public static final Message WELCOME_PRODUCT_ADV_TITLE = bundle.createMessage("WelcomeProduct.Advanced");
    /**
     * The advanced block's title field maps to the key WelcomeProduct.Advanced; this guide entry
     * and the one below sit under the same WelcomeProduct prefix.
     */
    public static final Message WELCOME_PRODUCT_ADV_GUIDE = bundle.createMessage("WelcomeProduct.AdvancedOpsGuide");
    /**
     * Field name says DDF_GUIDE while the key says DDFBuilderGuide; look up the key, not the field
     * name, when editing the bundle.
     */
    public static final Message WELCOME_PRODUCT_DDF_GUIDE = bundle.createMessage("WelcomeProduct.DDFBuilderGuide");
    
    
    // Developers Reference
    public static final Message WELCOME_PRODUCT_DEV_TITLE = bundle.createMessage("WelcomeProduct.Developer");
    /**
     * The developer-reference entries that follow all use the WelcomeProduct prefix. Their field
     * suffixes are short codes, while the keys spell the guide names out in full.
     */
    public static final Message WELCOME_PRODUCT_BTR_GUIDE = bundle.createMessage("WelcomeProduct.BtrieveGuide");
    /**
     * Distinct from the entry above only by the Btrieve2Guide key. The two must keep separate
     * keys, or both fields would request the same text.
     */
    public static final Message WELCOME_PRODUCT_BTR_2_GUIDE = bundle.createMessage("WelcomeProduct.Btrieve2Guide");
    public static final Message WELCOME_PRODUCT_ADO_GUIDE = bundle.createMessage("WelcomeProduct.ADONetReference");
    public static final Message WELCOME_PRODUCT_DTI_GUIDE = bundle.createMessage("WelcomeProduct.DTIGuide");
    public static final Message WELCOME_PRODUCT_DTO_GUIDE = bundle.createMessage("WelcomeProduct.DTOGuide");
    public static final Message WELCOME_PRODUCT_JCL_GUIDE = bundle.createMessage("WelcomeProduct.JCLGuide");
    public static final Message WELCOME_PRODUCT_JDB_GUIDE = bundle.createMessage("WelcomeProduct.JDBCGuide");
    /**
     * The key reads PDACGuide while the field abbreviates to PDC; keep both as written.
     */
    public static final Message WELCOME_PRODUCT_PDC_GUIDE = bundle.createMessage("WelcomeProduct.PDACGuide");
    /**
     * Closes the developer-reference block. The block title is WELCOME_PRODUCT_DEV_TITLE, bound to
     * the key WelcomeProduct.Developer.
     */
    public static final Message WELCOME_PRODUCT_PRO_GUIDE = bundle.createMessage("WelcomeProduct.ProgrammersGuide");
    
    // PSQL Tutorials
    public static final Message WELCOME_PRODUCT_TUT_GUIDE = bundle.createMessage("WelcomeProduct.Tutorials");
    /**
     * Second entry under the tutorials comment. The field before it is named TUT_GUIDE and uses
     * the key WelcomeProduct.Tutorials.
     */
    public static final Message WELCOME_PRODUCT_INST_TKIT = bundle.createMessage("WelcomeProduct.InstallToolkit");
    
    // External Links
    public static final Message WELCOME_LINK_MANUALS = bundle.createMessage("Welcome.link.manuals");
    /**
     * These keys use a lowercase link segment, unlike the capitalized second segments used
     * elsewhere in the class. Keep the casing exactly as written when adding or renaming the
     * matching resource entries.
     */
    public static final Message WELCOME_LINK_KB = bundle.createMessage("Welcome.link.kb");
    /**
     * Third link key; the text of the external-link entries comes only from the bundle, and this
     * class passes nothing besides the key.
     */
    public static final Message WELCOME_LINK_DEVCENTER = bundle.createMessage("Welcome.link.devcenter");
    
    // Error messages.
    
    public static final Message DISCONNECT_ERR_TITLE = bundle.createMessage("Disconnect.ErrorTitle");
    /**
     * Error strings come as Title and Msg pairs sharing a prefix, such as Disconnect.ErrorTitle
     * with Disconnect.ErrorMsg. A new error kind here would follow that pairing.
     */
    public static final Message DISCONNECT_ERR_MSG = bundle.createMessage("Disconnect.ErrorMsg");
    public static final Message LOGIN_ERR_TITLE = bundle.createMessage("Login.ErrorTitle");    
    public static final Message LOGIN_ERR_MSG = bundle.createMessage("Login.ErrorMsg");
    /**
     * Server.ErrorTitle has only a title entry; no Server error message key is defined in this
     * class.
     */
    public static final Message SERVER_ERR_TITLE = bundle.createMessage("Server.ErrorTitle");
    /**
     * Login titles grouped with the error entries; Server.LoginTitle and Database.LoginTitle are
     * separate keys, so server and database login prompts can carry different wording.
     */
    public static final Message SERVER_LOGIN_TITLE = bundle.createMessage("Server.LoginTitle");
    public static final Message DATABASE_LOGIN_TITLE = bundle.createMessage("Database.LoginTitle");
    
    // PLogin Dialog strings
    
    public static final Message LOGIN_DLG_TITLE = bundle.createMessage("LoginDlg.Title");
    /**
     * Login dialog entries share the LoginDlg prefix: a window title, a banner title and message,
     * then field labels for user name and password.
     */
    public static final Message LOGIN_DLG_BANNER_TITLE = bundle.createMessage("LoginDlg.BannerTitle");
    public static final Message LOGIN_DLG_BANNER_MSG = bundle.createMessage("LoginDlg.BannerMsg");
    public static final Message LOGIN_DLG_USER_NAME = bundle.createMessage("LoginDlg.UserName");
    public static final Message LOGIN_DLG_PASSWORD = bundle.createMessage("LoginDlg.Password");
    
    // Login menu strings
    
    public static final Message LOGIN_MENU_TEXT = bundle.createMessage("LoginMenu.Text");
    /**
     * Logout and anonymous-login labels share the menu area with LOGIN_MENU_TEXT above but use
     * their own prefixes, LogoutMenu and LoginAnon.
     */
    public static final Message LOGOUT_MENU_TEXT = bundle.createMessage("LogoutMenu.Text");
    public static final Message LOGIN_ANON_LABEL = bundle.createMessage("LoginAnon.Label");
    
    // NewDB Dialog strings
    
    public static final Message NEW_DB_DLG_TITLE = bundle.createMessage("NewDbDlg.Title");
    /**
     * New database dialog entries use the NewDbDlg prefix. The wizard further down has parallel
     * entries under NewDBWizard, so the dialog and the wizard text change independently.
     */
    public static final Message NEW_DB_DLG_BANNER_TITLE = bundle.createMessage("NewDbDlg.BannerTitle");
    public static final Message NEW_DB_DLG_BANNER_MSG = bundle.createMessage("NewDbDlg.BannerMsg");
    public static final Message NEW_DB_DLG_NAME = bundle.createMessage("NewDbDlg.Name");
    public static final Message NEW_DB_DLG_DIR = bundle.createMessage("NewDbDlg.Dir");
    /**
     * The field is named NEW_DB_DIR_DLG_MSG without the DLG segment after NEW_DB that its
     * neighbours carry, but the key still sits under NewDbDlg.
     */
    public static final Message NEW_DB_DIR_DLG_MSG = bundle.createMessage("NewDbDlg.DirDlgMsg");
    /**
     * The invalid-path and error-title entries are the only error-related keys under the NewDbDlg
     * prefix.
     */
    public static final Message NEW_DB_INVALID_PATH = bundle.createMessage("NewDbDlg.InvalidPath");
    public static final Message NEW_DB_ERR_TITLE = bundle.createMessage("NewDbDlg.ErrorTitle");
    public static final Message NEW_DB_DLG_DB_GROUP_TITLE = bundle.createMessage("NewDbDlg.DbGroupTitle");
    public static final Message NEW_DB_DLG_DB_NAME_GROUP_TITLE = bundle.createMessage("NewDbDlg.DbNameGroupTitle");
    /**
     * The next three labels are checkbox-style options of the dialog (bound, create DDF, RI
     * enforced), each under its own NewDbDlg key.
     */
    public static final Message NEW_DB_DLG_BOUND_LABEL = bundle.createMessage("NewDbDlg.BoundLabel");
    public static final Message NEW_DB_DLG_CREATE_DDF_LABEL = bundle.createMessage("NewDbDlg.CreateDdfLabel");
    public static final Message NEW_DB_DLG_RI_ENFORCED_LABEL = bundle.createMessage("NewDbDlg.RIEnforcedLabel");
    
    // New Database Wizard strings (imported match existing Wizard strings).
    
    public static final Message NEW_DB_DLG_CODEPAGE_SERVER_DEFAULT = bundle.createMessage("NewDBWizard.CreatePageCodePageServerDefault");
    /**
     * Although these fields carry the NEW_DB_DLG prefix, their keys are under NewDBWizard, as the
     * comment above the block states. The dialog therefore shows the same code-page and override
     * texts as any wizard entry requesting these keys.
     */
    public static final Message NEW_DB_DLG_CODEPAGE_NONE = bundle.createMessage("NewDBWizard.CreatePageCodePageNone");
    public static final Message NEW_DB_DLG_CODEPAGE_UNKNOWN = bundle.createMessage("NewDBWizard.CreatePageCodePageUnknown");
    /**
     * Last of the dialog fields that borrow a NewDBWizard key; the field below returns to the
     * NewDbDlg prefix.
     */
    public static final Message NEW_DB_DLG_OVERRIDE_LABEL = bundle.createMessage("NewDBWizard.CreatePageOverrideLabel");
    
    /**
     * DSN group title and its checkbox label, both under NewDbDlg.
     */
    public static final Message NEW_DB_DLG_DSN_GROUP_TITLE = bundle.createMessage("NewDbDlg.DsnGroupTitle");
    public static final Message NEW_DB_DLG_CREATE_DSN_LABEL = bundle.createMessage("NewDbDlg.CreateDsnLabel");
    
    /**
     * The open-mode label is followed by four mode names: Normal, Accelerated, ReadOnly and
     * Exclusive. The monitor section has its own open-mode keys, so the texts here and there are
     * kept apart.
     */
    public static final Message NEW_DB_DLG_OPEN_MODE_LABEL = bundle.createMessage("NewDbDlg.OpenModeLabel");
    public static final Message NEW_DB_DLG_MODE_NORMAL = bundle.createMessage("NewDbDlg.ModeNormal");
    public static final Message NEW_DB_DLG_MODE_ACCELERATED = bundle.createMessage("NewDbDlg.ModeAccelerated");
    public static final Message NEW_DB_DLG_MODE_READ_ONLY = bundle.createMessage("NewDbDlg.ModeReadOnly");
    public static final Message NEW_DB_DLG_MODE_EXCLUSIVE = bundle.createMessage("NewDbDlg.ModeExclusive");
    
    // Remove DSN Dialog strings
    
    public static final Message REMOVE_DSN_DLG_TITLE = bundle.createMessage("RemoveDsnDlg.Title");
    /**
     * The remove-DSN dialog has a title, a message and a remember-decision label, all under
     * RemoveDsnDlg.
     */
    public static final Message REMOVE_DSN_DLG_MSG = bundle.createMessage("RemoveDsnDlg.Msg");
    /**
     * The remember-decision text is a plain label; storing the decision is left to the code that
     * reads it.
     */
    public static final Message REMOVE_DSN_DLG_REMEMBER_DECISION = bundle.createMessage("RemoveDsnDlg.RememberDecision");
    
    // SelectDbWgt widget strings
    
    public static final Message SELECT_DB_WGT_MSG = bundle.createMessage("SelectDbWgt.Msg");
    /**
     * SelectDbWgt.None pairs with SelectDbWgt.Msg above for the widget's prompt and empty choice.
     */
    public static final Message SELECT_DB_WGT_NONE = bundle.createMessage("SelectDbWgt.None");
       
    // Select DB Dialog
    
    public static final Message SELECT_DB_TITLE = bundle.createMessage("SelectDbWgt.Title");
    /**
     * Grouped as a dialog, but both keys stay under the SelectDbWgt prefix; search the bundle by
     * that prefix when editing this dialog's text.
     */
    public static final Message SELECT_DB_NOSHOW = bundle.createMessage("SelectDbWgt.NoShow");
       
    // Preference page strings
    
    public static final Message PREF_SHOW_DB_DLG = bundle.createMessage("UI.PreferencePage.Dlg.Show");
    
    // UI Server selection strings
    
    public static final Message SELECT_SERVER_TITLE = bundle.createMessage("Select.Server.Title");
    /**
     * Server selection text uses the multi-segment Select.Server prefix, with a third key for the
     * new-server message.
     */
    public static final Message SELECT_SERVER_MSG = bundle.createMessage("Select.Server.Msg");
    public static final Message SELECT_SERVER_NEW_SERVER_MSG = bundle.createMessage("Select.Server.New.Server.Msg");
    
    // Login context page widget strings
    
    public static final Message SERVER_CONTEXT_PG_TITLE = bundle.createMessage("ServerContextPage.Title");
    /**
     * The server context page has title, description and server label keys under
     * ServerContextPage.
     */
    public static final Message SERVER_CONTEXT_PG_DESC = bundle.createMessage("ServerContextPage.Desc");
    public static final Message SERVER_CONTEXT_PG_SERVER = bundle.createMessage("ServerContextPage.Server"); 

    /**
     * The database context page mirrors the server page with Title and Desc keys, then adds Secure
     * and SelectMsg entries of its own.
     */
    public static final Message DATABASE_CONTEXT_PG_TITLE = bundle.createMessage("DatabaseContextPage.Title");
    public static final Message DATABASE_CONTEXT_PG_DESC = bundle.createMessage("DatabaseContextPage.Desc");
    public static final Message DATABASE_CONTEXT_PG_SECURE_MSG = bundle.createMessage("DatabaseContextPage.Secure"); 
    public static final Message DATABASE_CONTEXT_PG_SELECT_MSG = bundle.createMessage("DatabaseContextPage.SelectMsg"); 
    
    ///////////////////////////////////////////////////////////////////////////
    // Wizard message strings
    ///////////////////////////////////////////////////////////////////////////

    // New User Wizard message strings
    
    public static final Message NEW_USER_WIZARD_WINDOW_TITLE = bundle.createMessage("NewUserWizard.WindowTitle");
    /**
     * The new-user wizard's GroupNone key is separate from NewUserDlg.GroupNone further down, so
     * the wizard and the dialog can label the empty group choice differently.
     */
    public static final Message NEW_USER_WIZARD_GROUPNONE = bundle.createMessage("NewUserWizard.GroupNone");
    public static final Message NEW_USER_WIZARD_CREATE_PG_TITLE = bundle.createMessage("NewUserWizard.CreatePageTitle");
    public static final Message NEW_USER_WIZARD_CREATE_PG_TYPE = bundle.createMessage("NewUserWizard.CreatePageType");
    public static final Message NEW_USER_WIZARD_CREATE_PG_DESC = bundle.createMessage("NewUserWizard.CreatePageDesc");
    /**
     * The create-page field labels (name, password, confirm password, group) each have their own
     * key under NewUserWizard.
     */
    public static final Message NEW_USER_WIZARD_CREATE_PG_NAME = bundle.createMessage("NewUserWizard.CreatePageName");
    public static final Message NEW_USER_WIZARD_CREATE_PG_PWD = bundle.createMessage("NewUserWizard.CreatePagePwd");
    public static final Message NEW_USER_WIZARD_CREATE_PG_CONFIRM_PWD = bundle.createMessage("NewUserWizard.CreatePageConfirmPwd");
    public static final Message NEW_USER_WIZARD_CREATE_PG_GROUP = bundle.createMessage("NewUserWizard.CreatePageGroup");
    
    /**
     * The three create-page warnings cover a blank name, a blank password and a password mismatch.
     * The checks that choose among them live with the wizard, not in this class.
     */
    public static final Message NEW_USER_WIZARD_CREATE_PG_WARN_NAME_BLANK = bundle.createMessage("NewUserWizard.CreatePageWarnNameBlank");
    public static final Message NEW_USER_WIZARD_CREATE_PG_WARN_PWD_BLANK = bundle.createMessage("NewUserWizard.CreatePageWarnPwdBlank");
    public static final Message NEW_USER_WIZARD_CREATE_PG_WARN_PWD_MISMATCH = bundle.createMessage("NewUserWizard.CreatePageWarnPwdMismatch");

    /**
     * Finish toast message for the new-user wizard; the group wizard below has its own
     * FinishToastMsg key.
     */
    public static final Message NEW_USER_WIZARD_FINISH_TOAST_MSG = bundle.createMessage("NewUserWizard.FinishToastMsg");
   
    
    // New Group Wizard message strings
    
    public static final Message NEW_GROUP_WIZARD_WINDOW_TITLE = bundle.createMessage("NewGroupWizard.WindowTitle");
    /**
     * The group wizard has no GroupNone or password entries, only title, type, description and
     * group name.
     */
    public static final Message NEW_GROUP_WIZARD_CREATE_PG_TITLE = bundle.createMessage("NewGroupWizard.CreatePageTitle");
    public static final Message NEW_GROUP_WIZARD_CREATE_PG_TYPE = bundle.createMessage("NewGroupWizard.CreatePageType");
    public static final Message NEW_GROUP_WIZARD_CREATE_PG_DESC = bundle.createMessage("NewGroupWizard.CreatePageDesc");
    /**
     * The field ends in CREATE_PG_NAME while the key ends in CreatePageGroupName; the key is what
     * the bundle is asked for.
     */
    public static final Message NEW_GROUP_WIZARD_CREATE_PG_NAME = bundle.createMessage("NewGroupWizard.CreatePageGroupName");

    /**
     * Finish toast for the group wizard, matching the user wizard's pattern.
     */
    public static final Message NEW_GROUP_WIZARD_FINISH_TOAST_MSG = bundle.createMessage("NewGroupWizard.FinishToastMsg");

    // New Server Wizard message strings
    
    public static final Message NEW_SERVER_WIZARD_WINDOW_TITLE = bundle.createMessage("NewServerWizard.WindowTitle");
    /**
     * The server wizard defines only window title, page title, description and server name; it has
     * no warning keys, unlike the server dialog further down.
     */
    public static final Message NEW_SERVER_WIZARD_CREATE_PG_TITLE = bundle.createMessage("NewServerWizard.CreatePageTitle");
    public static final Message NEW_SERVER_WIZARD_CREATE_PG_DESC = bundle.createMessage("NewServerWizard.CreatePageDesc");
    /**
     * The key reads CreatePageServerName while the field ends in CREATE_PG_NAME.
     */
    public static final Message NEW_SERVER_WIZARD_CREATE_PG_NAME = bundle.createMessage("NewServerWizard.CreatePageServerName");
    
    // New Database Wizard message strings

    public static final Message NEW_DB_WIZARD_WINDOW_TITLE = bundle.createMessage("NewDBWizard.WindowTitle");
    /**
     * New-database wizard entries all use the NewDBWizard prefix, with an uppercase DB that
     * differs from the dialog's NewDbDlg. Keys differing only in case are distinct strings to
     * Java, so keep each casing exactly.
     */
    public static final Message NEW_DB_WIZARD_CREATE_PG_TITLE = bundle.createMessage("NewDBWizard.CreatePageTitle");
    public static final Message NEW_DB_WIZARD_CREATE_PG_DESC = bundle.createMessage("NewDBWizard.CreatePageDesc");
    public static final Message NEW_DB_WIZARD_CREATE_PG_NAME = bundle.createMessage("NewDBWizard.CreatePageName");
    public static final Message NEW_DB_WIZARD_CREATE_PG_DIR = bundle.createMessage("NewDBWizard.CreatePageDir");
    /**
     * Directory prompt and invalid-path entries parallel NEW_DB_DIR_DLG_MSG and
     * NEW_DB_INVALID_PATH in the dialog block but request different keys.
     */
    public static final Message NEW_DB_WIZARD_CREATE_PG_DIR_DLG_MSG = bundle.createMessage("NewDBWizard.CreatePageDirDlgMsg");
    public static final Message NEW_DB_WIZARD_CREATE_PG_INVALID_PATH = bundle.createMessage("NewDBWizard.CreatePageInvalidPath");

    /**
     * Database-name group and its three option labels mirror the dialog's group, again under
     * separate wizard keys.
     */
    public static final Message NEW_DB_WIZARD_CREATE_PG_DB_NAME_GROUP_TITLE = bundle.createMessage("NewDBWizard.CreatePageDbNameGroupTitle");
    public static final Message NEW_DB_WIZARD_CREATE_PG_BOUND_LABEL = bundle.createMessage("NewDBWizard.CreatePageBoundLabel");
    public static final Message NEW_DB_WIZARD_CREATE_PG_CREATE_DDF_LABEL = bundle.createMessage("NewDBWizard.CreatePageCreateDdfLabel");
    public static final Message NEW_DB_WIZARD_CREATE_PG_RI_ENFORCED_LABEL = bundle.createMessage("NewDBWizard.CreatePageRIEnforcedLabel");

    /**
     * The encoding group title has no dialog counterpart in this class; the dialog's code-page
     * entries above borrow wizard keys instead.
     */
    public static final Message NEW_DB_WIZARD_CREATE_PG_ENCODING_GROUP_TITLE = bundle.createMessage("NewDBWizard.CreatePageEncodingGroupTitle");

    /**
     * DSN group title and create-DSN label for the wizard, parallel to the dialog's DSN pair.
     */
    public static final Message NEW_DB_WIZARD_CREATE_PG_DSN_GROUP_TITLE = bundle.createMessage("NewDBWizard.CreatePageDsnGroupTitle");
    public static final Message NEW_DB_WIZARD_CREATE_PG_CREATE_DSN_LABEL = bundle.createMessage("NewDBWizard.CreatePageCreateDsnLabel");
    
    /**
     * The wizard's open-mode label and the four mode names are in the same order as the dialog's
     * block.
     */
    public static final Message NEW_DB_WIZARD_CREATE_PG_OPEN_MODE_LABEL = bundle.createMessage("NewDBWizard.CreatePageOpenModeLabel");
    public static final Message NEW_DB_WIZARD_CREATE_PG_MODE_NORMAL = bundle.createMessage("NewDBWizard.CreatePageModeNormal");
    public static final Message NEW_DB_WIZARD_CREATE_PG_MODE_ACCELERATED = bundle.createMessage("NewDBWizard.CreatePageModeAccelerated");
    public static final Message NEW_DB_WIZARD_CREATE_PG_MODE_READ_ONLY = bundle.createMessage("NewDBWizard.CreatePageModeReadOnly");
    public static final Message NEW_DB_WIZARD_CREATE_PG_MODE_EXCLUSIVE = bundle.createMessage("NewDBWizard.CreatePageModeExclusive");
    
    /**
     * The long-metadata option has a label, a tooltip and a default-setting text, each under its
     * own CreatePage key.
     */
    public static final Message NEW_DB_WIZARD_CREATE_PG_METADATA_LABEL = bundle.createMessage("NewDBWizard.CreatePageLongMetadata");
    public static final Message NEW_DB_WIZARD_CREATE_PG_METADATA_TOOLTIP = bundle.createMessage("NewDBWizard.CreatePageLongMetadataTooltip");
    public static final Message NEW_DB_WIZARD_CREATE_PG_DEFAULT_LONG_METADATA = bundle.createMessage("NewDBWizard.CreatePageDefaultToLongMetadata");

    /**
     * The only error key in the wizard block. Its third segment is Err, giving a four-part key,
     * NewDBWizard.Err.ServerNotAvailable.
     */
    public static final Message NEW_DB_WIZARD_ERR_NOSERVER = bundle.createMessage("NewDBWizard.Err.ServerNotAvailable");
    
    ///////////////////////////////////////////////////////////////////////////
    // Dialog message strings
    ///////////////////////////////////////////////////////////////////////////

    // New Group Dialog
    
    public static final Message NEW_GROUP_DLG_TITLE = bundle.createMessage("NewGroupDlg.Title");
    /**
     * The new-group dialog uses the banner title and message layout of the other dialogs, under
     * NewGroupDlg.
     */
    public static final Message NEW_GROUP_DLG_BANNER_TITLE = bundle.createMessage("NewGroupDlg.BannerTitle");
    public static final Message NEW_GROUP_DLG_BANNER_MSG = bundle.createMessage("NewGroupDlg.BannerMsg");
    public static final Message NEW_GROUP_DLG_NAME = bundle.createMessage("NewGroupDlg.Name");

    /**
     * Only one warning exists for the group dialog, a blank name, followed by the dialog's error
     * title.
     */
    public static final Message NEW_GROUP_WARN_NAME_BLANK = bundle.createMessage("NewGroupDlg.WarnNameBlank");
    
    /**
     * The dialog blocks each end with an ErrorTitle key under their own prefix.
     */
    public static final Message NEW_GROUP_ERR_TITLE = bundle.createMessage("NewGroupDlg.ErrorTitle");    

    // New User Dialog
    
    public static final Message NEW_USER_DLG_TITLE = bundle.createMessage("NewUserDlg.Title");
    /**
     * The new-user dialog repeats the wizard's fields under NewUserDlg keys, so the same prompt
     * can be worded differently in each place.
     */
    public static final Message NEW_USER_DLG_BANNER_TITLE = bundle.createMessage("NewUserDlg.BannerTitle");
    public static final Message NEW_USER_DLG_BANNER_MSG = bundle.createMessage("NewUserDlg.BannerMsg");
    public static final Message NEW_USER_DLG_NAME = bundle.createMessage("NewUserDlg.Name");
    public static final Message NEW_USER_DLG_PWD = bundle.createMessage("NewUserDlg.Pwd");
    public static final Message NEW_USER_DLG_CONFIRM_PWD = bundle.createMessage("NewUserDlg.ConfirmPwd");
    public static final Message NEW_USER_DLG_GROUP = bundle.createMessage("NewUserDlg.Group");
    /**
     * Separate from NewUserWizard.GroupNone; editing one leaves the other unchanged.
     */
    public static final Message NEW_USER_DLG_GROUPNONE = bundle.createMessage("NewUserDlg.GroupNone");
    
    /**
     * Dialog-side versions of the blank-name, blank-password and mismatch warnings; the fields
     * drop the DLG segment but the keys keep the NewUserDlg prefix.
     */
    public static final Message NEW_USER_WARN_NAME_BLANK = bundle.createMessage("NewUserDlg.WarnNameBlank");
    public static final Message NEW_USER_WARN_PWD_BLANK = bundle.createMessage("NewUserDlg.WarnPwdBlank");
    public static final Message NEW_USER_WARN_PWD_MISMATCH = bundle.createMessage("NewUserDlg.WarnPwdMismatch");

    public static final Message NEW_USER_ERR_TITLE = bundle.createMessage("NewUserDlg.ErrorTitle");    

    // New Server Dialog
    
    public static final Message NEW_SERVER_DLG_TITLE = bundle.createMessage("NewServerDlg.Title");
    /**
     * The new-server dialog's banner entries follow the same Title, BannerTitle, BannerMsg, Name
     * order as the other dialogs.
     */
    public static final Message NEW_SERVER_DLG_BANNER_TITLE = bundle.createMessage("NewServerDlg.BannerTitle");
    public static final Message NEW_SERVER_DLG_BANNER_MSG = bundle.createMessage("NewServerDlg.BannerMsg");
    public static final Message NEW_SERVER_DLG_NAME = bundle.createMessage("NewServerDlg.Name");
    
    public static final Message NEW_SERVER_WARN_NAME_BLANK = bundle.createMessage("NewServerDlg.WarnNameBlank");
    /**
     * The duplicate-name warning appears only in the server dialog block. The duplicate check
     * itself is done by whatever reads this entry.
     */
    public static final Message NEW_SERVER_WARN_DUPLICATE_NAME = bundle.createMessage("NewServerDlg.WarnDuplicateName");
    
    /**
     * Error title closing the server dialog block.
     */
    public static final Message NEW_SERVER_ERR_TITLE = bundle.createMessage("NewServerDlg.ErrorTitle");    

    // Wizard strings (Export/Import).
        
    public static final Message EI_WIZARD_BROWSE_LABEL = bundle.createMessage("EIWizard.Browse.Label");
    /**
     * Entries shared by export and import use the EIWizard prefix, so one edit changes both
     * wizards.
     */
    public static final Message EI_WIZARD_DELIMIT_LABEL = bundle.createMessage("EIWizard.Delimit.Label");
    /**
     * The three delimiter choices are told apart only by the numeric last segment of their keys, 1
     * to 3. Adding a fourth needs a new field and an EIWizard.Delimit.4 entry.
     */
    public static final Message EI_WIZARD_DELIMIT_1 = bundle.createMessage("EIWizard.Delimit.1");
    public static final Message EI_WIZARD_DELIMIT_2 = bundle.createMessage("EIWizard.Delimit.2");
    public static final Message EI_WIZARD_DELIMIT_3 = bundle.createMessage("EIWizard.Delimit.3");
    /**
     * The shared encoding label ends the block used by both wizards.
     */
    public static final Message EI_WIZARD_ENCODING_LABEL = bundle.createMessage("EIWizard.Encoding.Label");
    
    
    // Wizard strings (Export)

    public static final Message EXP_WIZARD_SQL_LABEL = bundle.createMessage("ExpWizard.SQL.Label");
    /**
     * Export-only entries use the ExpWizard prefix; row header, preview and file labels also exist
     * under ImpWizard for import.
     */
    public static final Message EXP_WIZARD_ROWHEADER_LABEL = bundle.createMessage("ExpWizard.RowHeader.Label");
    public static final Message EXP_WIZARD_FILE_TARGET = bundle.createMessage("ExpWizard.File.Target");
    public static final Message EXP_WIZARD_TITLE = bundle.createMessage("ExpWizard.Title");
    /**
     * Completion, query-error and canceled messages cover how an export run can end.
     */
    public static final Message EXP_WIZARD_COMPLETE_MSG = bundle.createMessage("ExpWizard.Complete.Msg");
    public static final Message EXP_WIZARD_QUERY_ERROR = bundle.createMessage("ExpWizard.Query.Error"); 
    public static final Message EXP_WIZARD_EXPORT_CANCELED_MSG = bundle.createMessage("ExpWizard.Export.Canceled.Msg");
    public static final Message EXP_WIZARD_MSG = bundle.createMessage("ExpWizard.Msg");
    public static final Message EXP_WIZARD_PREVIEW_LABEL = bundle.createMessage("ExpWizard.Preview.Label");
    public static final Message EXP_WIZARD_FILE_LABEL = bundle.createMessage("ExpWizard.File.Label");    
    /**
     * The file-exists warning is defined only on the export side; no matching import key exists
     * here.
     */
    public static final Message EXP_WIZARD_WARN_FILE_EXISTS = bundle.createMessage("ExpWizard.Warn.File.Exists");    
    /**
     * The job description key sits apart from the dialog texts; import has its own
     * ImpWizard.Job.Desc.
     */
    public static final Message EXP_WIZARD_JOB_DESC = bundle.createMessage("ExpWizard.Job.Desc");    
    
    // Wizard strings (Import)
    
    public static final Message IMP_WIZARD_FILE_SOURCE = bundle.createMessage("ImpWizard.File.Source");
    /**
     * Import entries mirror export under the ImpWizard prefix. Import has File.Source where export
     * has File.Target, and a generic Error.Msg instead of Query.Error.
     */
    public static final Message IMP_WIZARD_ROWHEADER_LABEL = bundle.createMessage("ImpWizard.RowHeader.Label");
    public static final Message IMP_WIZARD_TITLE = bundle.createMessage("ImpWizard.Title");
    public static final Message IMP_WIZARD_COMPLETE_MSG = bundle.createMessage("ImpWizard.Complete.Msg");
    public static final Message IMP_WIZARD_IMPORT_CANCELED_MSG = bundle.createMessage("ImpWizard.Import.Canceled.Msg");
    public static final Message IMP_WIZARD_MSG = bundle.createMessage("ImpWizard.Msg");
    /**
     * The import error message key is ImpWizard.Error.Msg, while the export side's error key is
     * ExpWizard.Query.Error.
     */
    public static final Message IMP_WIZARD_ERROR_MSG = bundle.createMessage("ImpWizard.Error.Msg");
    public static final Message IMP_WIZARD_PREVIEW_LABEL = bundle.createMessage("ImpWizard.Preview.Label");
    public static final Message IMP_WIZARD_FILE_LABEL = bundle.createMessage("ImpWizard.File.Label");
    /**
     * Import job description, parallel to the export job key.
     */
    public static final Message IMP_WIZARD_JOB_DESC = bundle.createMessage("ImpWizard.Job.Desc");
    
    ///////////////////////////////////////////////////////////////////////////
    // Local (instance) labels
    ///////////////////////////////////////////////////////////////////////////

    
    // Generic text/lable messages
        
    public static final Message HOVERHELP_DEFAULT_TEXT = bundle.createMessage("HoverHelp.DefaultText");
    
    // Server Properties Panel
    public static final Message SERVERPROPS_INFO_NAME = bundle.createMessage("ServerProps.InfoName");
    /**
     * The server properties panel starts with name, version and type labels; the engine-type names
     * follow.
     */
    public static final Message SERVERPROPS_INFO_VERSION = bundle.createMessage("ServerProps.InfoVersion");
    public static final Message SERVERPROPS_INFO_TYPE = bundle.createMessage("ServerProps.InfoType");
    /**
     * Each engine type has its own ServerProps key, from server and Unix engines through client,
     * cache, NetWare, Vx, Btrieve and reporting.
     */
    public static final Message SERVERPROPS_SERVER_ENGINE = bundle.createMessage("ServerProps.ServerEngine");    
    public static final Message SERVERPROPS_UNIX_ENGINE = bundle.createMessage("ServerProps.UnixEngine");    
    public static final Message SERVERPROPS_WIN32_CLIENT = bundle.createMessage("ServerProps.Win32Client");    
    public static final Message SERVERPROPS_CLIENT_CACHE = bundle.createMessage("ServerProps.ClientCache");    
    public static final Message SERVERPROPS_NETWARE_ENGINE = bundle.createMessage("ServerProps.NetWareEngine");    
    public static final Message SERVERPROPS_WINNT_VX_SERVER_ENGINE = bundle.createMessage("ServerProps.WinVxServerEngine");    
    public static final Message SERVERPROPS_UNIX_VX_SERVER_ENGINE = bundle.createMessage("ServerProps.UnixVxServerEngine");    
    public static final Message SERVERPROPS_BTRIEVE_ENGINE = bundle.createMessage("ServerProps.BtrieveEngine");    
    public static final Message SERVERPROPS_REPORTING_ENGINE = bundle.createMessage("ServerProps.ReportingEngine");    
    /**
     * Unknown-engine text is the fallback entry; any type not matched by the caller would use this
     * label.
     */
    public static final Message SERVERPROPS_UNKNOWN_ENGINE = bundle.createMessage("ServerProps.UnknownEngine");    
    
    // Database Properties
    public static final Message BTRVSEC_LABEL = bundle.createMessage("BtrvSec.Label");    
    /**
     * The three Btrieve security modes (classic, mixed, database) are distinct BtrvSec keys,
     * followed by a security-disabled note.
     */
    public static final Message BTRVSEC_CLASSIC_MODE = bundle.createMessage("BtrvSec.ClassicMode");    
    public static final Message BTRVSEC_MIXED_MODE = bundle.createMessage("BtrvSec.MixedMode");    
    public static final Message BTRVSEC_DATABASE_MODE = bundle.createMessage("BtrvSec.DatabaseMode");    
    public static final Message BTRVSEC_SECURITY_DISABLED_NOTE = bundle.createMessage("BtrvSec.SecurityDisabled");    
    /**
     * Database security labels use the DbSec prefix; the enabled, disabled, not-logged-in and
     * no-rights keys are separate status texts.
     */
    public static final Message DBSEC_LABEL = bundle.createMessage("DbSec.Label");    
    public static final Message DBSEC_ENABLED_LABEL = bundle.createMessage("DbSec.EnabledLabel");    
    public static final Message DBSEC_DISABLED_LABEL = bundle.createMessage("DbSec.DisabledLabel");
    public static final Message DBSEC_NOT_LOGGED_IN_LABEL = bundle.createMessage("DbSec.NotLoggedInLabel");
    public static final Message DBSEC_NO_RIGHTS_LABEL = bundle.createMessage("DbSec.NoRightsLabel");    
    /**
     * None, LocalDB and Domain keys give choice labels for database security.
     */
    public static final Message DBSEC_NONE = bundle.createMessage("DbSec.None");    
    public static final Message DBSEC_LOCAL_DB = bundle.createMessage("DbSec.LocalDB");    
    public static final Message DBSEC_DOMAIN = bundle.createMessage("DbSec.Domain");    
    /**
     * Master and confirm password labels come with matching blank and mismatch warnings, the same
     * check pattern as the new-user entries.
     */
    public static final Message DBSEC_MASTER_PWD = bundle.createMessage("DbSec.MasterPwd");    
    public static final Message DBSEC_CONFIRM_PWD = bundle.createMessage("DbSec.ConfirmPwd");    
    public static final Message DBSEC_WARN_PWD_BLANK = bundle.createMessage("DbSec.WarnPwdBlank");    
    public static final Message DBSEC_WARN_PWD_MISMATCH = bundle.createMessage("DbSec.WarnPwdMismatch");    
    /**
     * DbSec has two error titles, a general one and one for login failures.
     */
    public static final Message DBSEC_ERR_TITLE = bundle.createMessage("DbSec.ErrTitle");
    public static final Message DBSEC_LOGIN_ERR_TITLE = bundle.createMessage("DbSec.LoginErrTitle");    
    
    /**
     * Key DbProps.DisabledOnReportingEngineMsg; the field abbreviates it to DISABLED_REPPRT_ENG,
     * so search the bundle by key.
     */
    public static final Message DBPROPS_DISABLED_REPPRT_ENG = bundle.createMessage("DbProps.DisabledOnReportingEngineMsg");    

    /**
     * Bound-database and integrity-enforced labels for the database properties view.
     */
    public static final Message DBPROPS_BOUND_DATABASE = bundle.createMessage("DbProps.BoundDatabase");
    public static final Message DBPROPS_INTEGRITY_ENFORCED = bundle.createMessage("DbProps.IntegrityEnforced");

    // Reconnect to database dialog
    public static final Message DBPROPS_RECONNECT_TITLE = bundle.createMessage("DbProps.ReconnectTitle");    
    /**
     * Reconnect dialog message, paired with the title key above it.
     */
    public static final Message DBPROPS_RECONNECT_MESSAGE = bundle.createMessage("DbProps.ReconnectMessage");    

    // Unknown code page error page messages
    public static final Message DBPROPS_UNKNOWN_CODEPAGE_TITLE = bundle.createMessage("DbProps.UnknownCodePageTitle");    
    /**
     * Unknown code page message, paired with its title key.
     */
    public static final Message DBPROPS_UNKNOWN_CODEPAGE_MESSAGE = bundle.createMessage("DbProps.UnknownCodePageMessage");    
    
    // Connection encoding properties
    public static final Message DBPROPS_AUTOMATIC_TRANSLATION = bundle.createMessage("DbProps.AutomaticTranslation");    
    
    /**
     * The connection encoding change uses a link, a title and a subtitle, each with its own key
     * under DbProps.
     */
    public static final Message DBPROPS_CHANGE_CONNECTION_ENCODING_LINK = bundle.createMessage("DbProps.ChangeConnectionEncodingLink");    
    public static final Message DBPROPS_CHANGE_CONNECTION_ENCODING_TITLE = bundle.createMessage("DbProps.ChangeConnectionEncodingTitle");    
    public static final Message DBPROPS_CHANGE_CONNECTION_ENCODING_SUBTITLE = bundle.createMessage("DbProps.ChangeConnectionEncodingSubTitle");    
        
    /**
     * The PCC connection encoding label comes with two numbered message keys, Message1 and
     * Message2.
     */
    public static final Message DBPROPS_PCC_CONNECTION_ENCODING_LABEL = bundle.createMessage("DbProps.PCCConnectionEncodingLabel");    
    public static final Message DBPROPS_PCC_CONNECTION_ENCODING_MESSAGE1 = bundle.createMessage("DbProps.PCCConnectionEncodingMessage1");    
    public static final Message DBPROPS_PCC_CONNECTION_ENCODING_MESSAGE2 = bundle.createMessage("DbProps.PCCConnectionEncodingMessage2");    

    // Code page properties
    public static final Message DBPROPS_CODEPAGE_LABEL = bundle.createMessage("DbProps.CodePageLabel");    
    
    /**
     * The code page change entries repeat the encoding pattern: link, title, subtitle, then one
     * message key.
     */
    public static final Message DBPROPS_CHANGE_CODEPAGE_LINK = bundle.createMessage("DbProps.ChangeCodePageLink");    
    public static final Message DBPROPS_CHANGE_CODEPAGE_TITLE = bundle.createMessage("DbProps.ChangeCodePageTitle");    
    public static final Message DBPROPS_CHANGE_CODEPAGE_SUBTITLE = bundle.createMessage("DbProps.ChangeCodePageSubTitle");    
        
    public static final Message DBPROPS_CHANGE_CODEPAGE_MESSAGE = bundle.createMessage("DbProps.ChangeCodePageMessage");    
    
    /**
     * Database permission labels use the DbPerm prefix: create table, view and procedure, then
     * select, update, insert, delete, alter and reference.
     */
    public static final Message DBPERM_LABEL = bundle.createMessage("DbPerm.Label");    
    public static final Message DBPERM_CREATE_TABLE_LABEL = bundle.createMessage("DbPerm.CreateTableLabel");    
    public static final Message DBPERM_CREATE_VIEW_LABEL = bundle.createMessage("DbPerm.CreateViewLabel");    
    public static final Message DBPERM_CREATE_SP_LABEL = bundle.createMessage("DbPerm.CreateSPLabel");    
    public static final Message DBPERM_SELECT_LABEL = bundle.createMessage("DbPerm.SelectLabel");    
    public static final Message DBPERM_UPDATE_LABEL = bundle.createMessage("DbPerm.UpdateLabel");    
    public static final Message DBPERM_INSERT_LABEL = bundle.createMessage("DbPerm.InsertLabel");    
    public static final Message DBPERM_DELETE_LABEL = bundle.createMessage("DbPerm.DeleteLabel");    
    public static final Message DBPERM_ALTER_LABEL = bundle.createMessage("DbPerm.AlterLabel");    
    public static final Message DBPERM_REFERENCE_LABEL = bundle.createMessage("DbPerm.ReferenceLabel");    
    /**
     * Error title and user-notify entries sit among the permission labels; the execute label
     * follows after them.
     */
    public static final Message DBPERM_ERR_TITLE = bundle.createMessage("DbPerm.ErrTitle");
    public static final Message DBPERM_USER_NOTIFY = bundle.createMessage("DbPerm.UserNotify");
    public static final Message DBPERM_EXECUTE_LABEL = bundle.createMessage("DbPerm.ExecuteLabel");
    
    // View and stored procedure permission labels
    
    public static final Message VIEWPERM_LABEL = bundle.createMessage("ViewPerm.Label");    
    /**
     * View and stored-procedure permission headers are separate keys, ViewPerm.Label and
     * SPPerm.Label.
     */
    public static final Message SPPERM_LABEL = bundle.createMessage("SPPerm.Label");    
    
    
    // Table Permissions Panel
    public static final Message TABLEPERM_LABEL = bundle.createMessage("TablePerm.Label");    
    /**
     * The table permissions panel has label, name label, progress message and error title under
     * TablePerm.
     */
    public static final Message TABLEPERM_NAME_LABEL = bundle.createMessage("TablePerm.NameLabel");    
    public static final Message TABLEPERM_PROGRESS_MSG = bundle.createMessage("TablePerm.ProgressMsg");
    public static final Message TABLEPERM_ERR_TITLE = bundle.createMessage("TablePerm.ErrTitle");
    
    // Settings Panel messages
    public static final Message SETTINGS_SERVICE_RESTART_TITLE = bundle.createMessage("Settings.ServiceRestartTitle");    
    /**
     * Service restart has an automatic-restart title and message pair and a manual-restart pair
     * under the Settings prefix.
     */
    public static final Message SETTINGS_SERVICE_RESTART_MSG = bundle.createMessage("Settings.ServiceRestartMsg");
    public static final Message SETTINGS_SERVICE_MANUAL_RESTART_TITLE = bundle.createMessage("Settings.ServiceManualRestartTitle");    
    public static final Message SETTINGS_SERVICE_MANUAL_RESTART_MSG = bundle.createMessage("Settings.ServiceManualRestartMsg");
    /**
     * Range and input validation texts: an integer-range message, three range-limit entries
     * (memory, disk, general) and an invalid-character message.
     */
    public static final Message SETTINGS_INTEGER_RANGE_MSG = bundle.createMessage("Settings.IntegerRangeMsg");
    public static final Message SETTINGS_RANGE_MEM_LIMIT = bundle.createMessage("Settings.RangeMemLimit");
    public static final Message SETTINGS_RANGE_DISK_LIMIT = bundle.createMessage("Settings.RangeDiskLimit");
    public static final Message SETTINGS_RANGE_LIMIT = bundle.createMessage("Settings.RangeLimit");
    public static final Message SETTINGS_INVALID_NUM_CHARACTER = bundle.createMessage("Settings.InvalidNumCharacter");
    /**
     * Settings.DefaultEquals is a single entry; any default value shown with it is added by the
     * code that uses it.
     */
    public static final Message SETTINGS_DEFAULT_EQUALS = bundle.createMessage("Settings.DefaultEquals");
    
    // NewDBPath Dialog information
    
    public static final Message NEW_DBPATH_DLG_TITLE = bundle.createMessage("NewDbPathDlg.Title");
    /**
     * The NewDbPath dialog has title, path label and banner keys under NewDbPathDlg.
     */
    public static final Message NEW_DBPATH_DLG_PATH_LABEL = bundle.createMessage("NewDbPathDlg.PathLabel");    
    public static final Message NEW_DBPATH_DLG_BANNER_TITLE = bundle.createMessage("NewDbPathDlg.BannerTitle");
    public static final Message NEW_DBPATH_DLG_BANNER_MSG = bundle.createMessage("NewDbPathDlg.BannerMsg");
    
    /**
     * Duplicate path warning for the path dialog.
     */
    public static final Message NEW_DBPATH_DLG_WARN_DUPLICATE = bundle.createMessage("NewDbPathDlg.WarnDuplicate");
    
    /**
     * This error title uses the prefix NewDbPath, without the Dlg suffix the rest of the block
     * carries; keep the key exactly as written.
     */
    public static final Message NEW_DBPATH_ERR_TITLE = bundle.createMessage("NewDbPath.ErrTitle");
    // Service Properties Panel
    public static final Message SERVICES_PROPS_STARTUP_POLICY = bundle.createMessage("ServicesProps.StartupPolicy");
    
    /**
     * Startup policy choices are Manual, Automatic and Disabled, each its own ServicesProps key.
     */
    public static final Message SERVICES_PROPS_MANUAL = bundle.createMessage("ServicesProps.Manual");
    public static final Message SERVICES_PROPS_AUTOMATIC = bundle.createMessage("ServicesProps.Automatic");
    public static final Message SERVICES_PROPS_DISABLED = bundle.createMessage("ServicesProps.Disabled");
    
    // Service Status Panel
    
    public static final Message SERVICES_STATUS_START_OK = bundle.createMessage("ServicesStatus.StartOk");
    /**
     * Service status keys come in groups of three per operation (Ok, Progress, Err) for start,
     * start all, restart all, restart, stop and stop all.
     */
    public static final Message SERVICES_STATUS_START_PROGRESS = bundle.createMessage("ServicesStatus.StartProgress");
    public static final Message SERVICES_STATUS_START_ERR = bundle.createMessage("ServicesStatus.StartErr");
    
    public static final Message SERVICES_STATUS_START_ALL_OK = bundle.createMessage("ServicesStatus.StartAllOk");
    public static final Message SERVICES_STATUS_START_ALL_PROGRESS = bundle.createMessage("ServicesStatus.StartAllProgress");
    /**
     * Start-all group ends here; the restart-all group follows with the same three-suffix naming.
     */
    public static final Message SERVICES_STATUS_START_ALL_ERR = bundle.createMessage("ServicesStatus.StartAllErr");
    
    public static final Message SERVICES_STATUS_RESTART_ALL_OK = bundle.createMessage("ServicesStatus.RestartAllOk");
    public static final Message SERVICES_STATUS_RESTART_ALL_PROGRESS = bundle.createMessage("ServicesStatus.RestartAllProgress");
    public static final Message SERVICES_STATUS_RESTART_ALL_ERR = bundle.createMessage("ServicesStatus.RestartAllErr");
    
    public static final Message SERVICES_STATUS_RESTART_OK = bundle.createMessage("ServicesStatus.RestartOk");
    public static final Message SERVICES_STATUS_RESTART_PROGRESS = bundle.createMessage("ServicesStatus.RestartProgress");
    /**
     * The single-service restart group follows restart-all, so the order is not strictly single
     * before all; go by the key name.
     */
    public static final Message SERVICES_STATUS_RESTART_ERR = bundle.createMessage("ServicesStatus.RestartErr");
    
    public static final Message SERVICES_STATUS_STOP_OK = bundle.createMessage("ServicesStatus.StopOk");
    public static final Message SERVICES_STATUS_STOP_PROGRESS = bundle.createMessage("ServicesStatus.StopProgress");
    public static final Message SERVICES_STATUS_STOP_ERR = bundle.createMessage("ServicesStatus.StopErr");
    
    public static final Message SERVICES_STATUS_STOP_ALL_OK = bundle.createMessage("ServicesStatus.StopAllOk");
    public static final Message SERVICES_STATUS_STOP_ALL_PROGRESS = bundle.createMessage("ServicesStatus.StopAllProgress");
    /**
     * Last of the service status groups; an added operation would follow the Ok, Progress, Err
     * suffix pattern.
     */
    public static final Message SERVICES_STATUS_STOP_ALL_ERR = bundle.createMessage("ServicesStatus.StopAllErr");
    

    // Check Box Editor strings
    
    public static final Message CHECKBOX_EDITOR_CLEAR_ALL = bundle.createMessage("CheckboxEditor.ClearAll");
    /**
     * The checkbox editor has clear-all and check-all action texts and an invalid-selection
     * message.
     */
    public static final Message CHECKBOX_EDITOR_CHECK_ALL = bundle.createMessage("CheckboxEditor.CheckAll");

    public static final Message CHECKBOX_EDITOR_INVALID_SEL = bundle.createMessage("CheckboxEditor.InvalidSelection");
    
    
    // Constraint Properties
    
    public static final Message CONSTRAINT_PROPS_FKEY_LABEL = bundle.createMessage("ConstraintProps.FKeyLabel");
    /**
     * Constraint property labels cover the foreign key, both tables, update and delete rules, and
     * both key columns, under ConstraintProps.
     */
    public static final Message CONSTRAINT_PROPS_PKEY_TABLE_LABEL = bundle.createMessage("ConstraintProps.PKeyTableLabel");
    public static final Message CONSTRAINT_PROPS_FKEY_TABLE_LABEL = bundle.createMessage("ConstraintProps.FKeyTableLabel");
    public static final Message CONSTRAINT_PROPS_UPDATE_RULE_LABEL = bundle.createMessage("ConstraintProps.UpdateRuleLabel");    
    public static final Message CONSTRAINT_PROPS_DELETE_RULE_LABEL = bundle.createMessage("ConstraintProps.DeleteRuleLabel");
    public static final Message CONSTRAINT_PROPS_PKEY_COL_LABEL = bundle.createMessage("ConstraintProps.PKeyColLabel");
    public static final Message CONSTRAINT_PROPS_FKEY_COL_LABEL = bundle.createMessage("ConstraintProps.FKeyColLabel");
    
    /**
     * Error title for the constraint properties panel.
     */
    public static final Message CONSTRAINT_PROPS_ERR_TITLE = bundle.createMessage("ConstraintProps.ErrTitle");

    // Units widget strings
    
    public static final Message UNITS_SPECIFIER_TEXT = bundle.createMessage("Units.SpecifierText");
    
    // Directory Properties Panel strings
    
    public static final Message DIRPROP_DICT_LABEL = bundle.createMessage("DirProp.DictLocation.Label");  
    /**
     * The data directories label pairs with the dictionary location label for the directory
     * properties panel.
     */
    public static final Message DIRPROP_DATA_LABEL = bundle.createMessage("DirProp.DataDirectories.Label");  
        
    // Group Properties Panel strings
    
    public static final Message GENPROP_GROUP_LABEL = bundle.createMessage("GenProp.GroupName.Label");  
    /**
     * Group and user labels, plus a public-users entry, under the GenProp prefix.
     */
    public static final Message GENPROP_USER_LABEL = bundle.createMessage("GenProp.Users.Label");
    public static final Message GENPROP_GROUP_PUBLIC_USERS = bundle.createMessage("GenProp.Group.PublicUsers");  
        
    // login confirmations for removal, edit
    public static final Message ERR_LOGIN_INUSE_TITLE = bundle.createMessage("Err.Login.InUse.Title");
    /**
     * In-use login message, paired with the title key above.
     */
    public static final Message ERR_LOGIN_INUSE_MSG = bundle.createMessage("Err.Login.InUse.Msg");  
    
    // Dialog Utility Messages
    
    public static final Message DIALOGS_ERROR_PATH = bundle.createMessage("Dialogs.Error.Path");
    /**
     * Dialog utility errors for a path and for adding a path, under Dialogs.Error.
     */
    public static final Message DIALOGS_ERROR_ADDPATH = bundle.createMessage("Dialogs.Error.Addpath");    

    ///////////////////////////////////////////////////////////////////////////
    // Usage Manager messages
    ///////////////////////////////////////////////////////////////////////////    
    
    public static final Message USAGEGRAPH_DIALOG_TITLE = bundle.createMessage("UsageGraph.Dialog.Title");
    /**
     * Usage graph entries all use the UsageGraph prefix. The insufficient-data dialog has a title
     * and message pair.
     */
    public static final Message USAGEGRAPH_INSUFFICIENT_DATA_DIALOG_TITLE = bundle.createMessage("UsageGraph.Insufficient.Data.Dialog.Title");
    public static final Message USAGEGRAPH_INSUFFICIENT_DATA_DIALOG_MSG = bundle.createMessage("UsageGraph.Insufficient.Data.Dialog.Msg");
    /**
     * The key name marks this entry as a period template; what it contains is defined by the
     * resource entry.
     */
    public static final Message USAGEGRAPH_PERIOD_TEMPLATE = bundle.createMessage("UsageGraph.Period.Template");
    public static final Message USAGEGRAPH_EXPORT_MSG = bundle.createMessage("UsageGraph.Export.Msg");
    public static final Message USAGEGRAPH_EXPORT_BTN_LABEL = bundle.createMessage("UsageGraph.Export.Btn.Label");
    public static final Message USAGEGRAPH_EXPORT_BTN_TOOLTIP = bundle.createMessage("UsageGraph.Export.Btn.Tooltip");
    public static final Message USAGEGRAPH_EXPORT_ERROR_DIALOG_TITLE = bundle.createMessage("UsageGraph.Export.Error.Dialog.Title");
    /**
     * CSV column headings are fetched through this one key rather than one key per column.
     */
    public static final Message USAGEGRAPH_EXPORT_CSV_COLUMN_HEADINGS = bundle.createMessage("UsageGraph.Export.Csv.Column.Headings");
    public static final Message USAGEGRAPH_DOMAIN_LABEL = bundle.createMessage("UsageGraph.Domain.Label");
    public static final Message USAGEGRAPH_SESSION_GRAPH_TITLE = bundle.createMessage("UsageGraph.Session.Graph.Title");
    /**
     * Session and data graphs each have a title and a range-axis label, plus a shared domain label
     * above.
     */
    public static final Message USAGEGRAPH_SESSION_GRAPH_RANGE_LABEL = bundle.createMessage("UsageGraph.Session.Graph.Range.Label");
    public static final Message USAGEGRAPH_DATA_GRAPH_TITLE = bundle.createMessage("UsageGraph.Data.Graph.Title");
    public static final Message USAGEGRAPH_DATA_GRAPH_RANGE_LABEL = bundle.createMessage("UsageGraph.Data.Graph.Range.Label");
    public static final Message USAGEGRAPH_ZOOM_HINT = bundle.createMessage("UsageGraph.Zoom.Hint");
    public static final Message USAGEGRAPH_SHOW_LEVEL_BARS_CKBOX_LABEL = bundle.createMessage("UsageGraph.Show.Level.Bars.Ckbox.Label");
    public static final Message USAGEGRAPH_BAR_STATS_GROUP_LABEL = bundle.createMessage("UsageGraph.Bar.Stats.Group.Label");
    /**
     * Bar statistics spinners have separate session and data labels, plus a days-exceeded label
     * and one tooltip shared by both.
     */
    public static final Message USAGEGRAPH_BAR_STATS_SESSION_SPINNER_LABEL = bundle.createMessage("UsageGraph.Bar.Stats.Session.Spinner.Label");
    public static final Message USAGEGRAPH_BAR_STATS_DATA_SPINNER_LABEL = bundle.createMessage("UsageGraph.Bar.Stats.Data.Spinner.Label");
    public static final Message USAGEGRAPH_BAR_STATS_DAYS_EXCEEDED_LABEL = bundle.createMessage("UsageGraph.Bar.Stats.Days.Exceeded.Label");
    public static final Message USAGEGRAPH_BAR_STATS_SPINNER_TOOLTIP = bundle.createMessage("UsageGraph.Bar.Stats.Spinner.Tooltip");
    public static final Message USAGEGRAPH_LIC_CAPACITY_GROUP_LABEL = bundle.createMessage("UsageGraph.Lic.Capacity.Group.Label");
    /**
     * License capacity labels for sessions and data, with an Unlimited text for when no cap
     * applies.
     */
    public static final Message USAGEGRAPH_LIC_CAPACITY_SESSION_LABEL = bundle.createMessage("UsageGraph.Lic.Capacity.Session.Label");
    public static final Message USAGEGRAPH_LIC_CAPACITY_DATA_LABEL = bundle.createMessage("UsageGraph.Lic.Capacity.Data.Label");
    public static final Message USAGEGRAPH_LIC_CAPACITY_UNLIMITED = bundle.createMessage("UsageGraph.Lic.Capacity.Unlimited");
    public static final Message USAGEGRAPH_PERIOD_SELECTION_LABEL = bundle.createMessage("UsageGraph.Period.Selection.Label");
    /**
     * Period choices: All, Custom, then fixed spans whose key segments read 7, 30, 90 and 180. A
     * new span needs its own field and key.
     */
    public static final Message USAGEGRAPH_PERIOD_SELECTION_ALL_CHOICE = bundle.createMessage("UsageGraph.Period.Selection.All.Choice");
    public static final Message USAGEGRAPH_PERIOD_SELECTION_CUSTOM_CHOICE = bundle.createMessage("UsageGraph.Period.Selection.Custom.Choice");
    public static final Message USAGEGRAPH_PERIOD_SELECTION_LAST_7_CHOICE = bundle.createMessage("UsageGraph.Period.Selection.Last.7.Choice");
    public static final Message USAGEGRAPH_PERIOD_SELECTION_LAST_30_CHOICE = bundle.createMessage("UsageGraph.Period.Selection.Last.30.Choice");
    public static final Message USAGEGRAPH_PERIOD_SELECTION_LAST_90_CHOICE = bundle.createMessage("UsageGraph.Period.Selection.Last.90.Choice");
    public static final Message USAGEGRAPH_PERIOD_SELECTION_LAST_180_CHOICE = bundle.createMessage("UsageGraph.Period.Selection.Last.180.Choice");
    public static final Message USAGEGRAPH_PERIOD_PEAK_STATS_GROUP_LABEL = bundle.createMessage("UsageGraph.Period.Peak.Stats.Group.Label");
    /**
     * The peak statistics group has a value label and a date label for each of session and data.
     */
    public static final Message USAGEGRAPH_PERIOD_PEAK_STATS_SESSION_VALUE_LABEL = bundle.createMessage("UsageGraph.Period.Peak.Stats.Session.Value.Label");
    public static final Message USAGEGRAPH_PERIOD_PEAK_STATS_SESSION_DATE_LABEL = bundle.createMessage("UsageGraph.Period.Peak.Stats.Session.Date.Label");
    public static final Message USAGEGRAPH_PERIOD_PEAK_STATS_DATA_VALUE_LABEL = bundle.createMessage("UsageGraph.Period.Peak.Stats.Data.Value.Label");
    public static final Message USAGEGRAPH_PERIOD_PEAK_STATS_DATA_DATE_LABEL = bundle.createMessage("UsageGraph.Period.Peak.Stats.Data.Date.Label");
    /**
     * The key is the bare string NA, with no dotted prefix, unlike every other key in the class.
     */
    public static final Message NA = bundle.createMessage("NA");

    ///////////////////////////////////////////////////////////////////////////
    // Monitor messages 
    ///////////////////////////////////////////////////////////////////////////
    
    public static final Message MONITOR_TOOL_NAME = bundle.createMessage("Monitor.Tool.Name");
    /**
     * Monitor toolbar tooltips for reset delta, refresh, expand handles and collapse handles.
     */
    public static final Message MONITOR_RESET_DELTA_ACTION_TOOLTIP = bundle.createMessage("Monitor.ResetDelta.Action.Tooltip");
    public static final Message MONITOR_REFRESH_ACTION_TOOLTIP = bundle.createMessage("Monitor.Refresh.Action.Tooltip");
    public static final Message MONITOR_EXPAND_HANDLES_ACTION_TOOLTIP = bundle.createMessage("Monitor.Expand.Handles.Action.Tooltip");
    public static final Message MONITOR_COLLAPSE_HANDLES_ACTION_TOOLTIP = bundle.createMessage("Monitor.Collapse.Handles.Action.Tooltip");

    /**
     * Several monitor field names spell MDKE while their keys spell MKDE. The lookup uses only the
     * key string, so trace entries by key.
     */
    public static final Message MONITOR_DELETE_MKDE_SESSION_ACTION_TOOLTIP = bundle.createMessage("Monitor.Delete.MKDE.Session.Action.Tooltip");
    public static final Message MONITOR_DELETE_MKDE_SESSION_ACTION_MENU_TEXT = bundle.createMessage("Monitor.Delete.MKDE.Session.Action.Menu.Text");
    public static final Message MONITOR_DELETE_MDKE_SESSION_CONFIRM_TITLE = bundle.createMessage("Monitor.Delete.MKDE.Session.Confirm.Title");
    public static final Message MONITOR_DELETE_MKDE_SESSION_CONFIRM_MSG = bundle.createMessage("Monitor.Delete.MKDE.Session.Confirm.Msg");

    /**
     * The delete-all-sessions entries have a tooltip, a confirm title and a confirm message,
     * without a menu-text key.
     */
    public static final Message MONITOR_DELETE_ALL_MKDE_SESSIONS_ACTION_TOOLTIP = bundle.createMessage("Monitor.Delete.All.MKDE.Sessions.Action.Tooltip");
    public static final Message MONITOR_DELETE_ALL_MDKE_SESSIONS_CONFIRM_TITLE = bundle.createMessage("Monitor.Delete.All.MKDE.Sessions.Confirm.Title");
    public static final Message MONITOR_DELETE_ALL_MKDE_SESSIONS_CONFIRM_MSG = bundle.createMessage("Monitor.Delete.All.MKDE.Sessions.Confirm.Msg");

    /**
     * SQL session deletion uses the same four keys as the MKDE single-session deletion: tooltip,
     * menu text, confirm title and confirm message.
     */
    public static final Message MONITOR_DELETE_SQL_SESSION_ACTION_TOOLTIP = bundle.createMessage("Monitor.Delete.SQL.Session.Action.Tooltip");
    public static final Message MONITOR_DELETE_SQL_SESSION_ACTION_MENU_TEXT = bundle.createMessage("Monitor.Delete.SQL.Session.Action.Menu.Text");
    public static final Message MONITOR_DELETE_SQL_SESSION_CONFIRM_TITLE = bundle.createMessage("Monitor.Delete.SQL.Session.Confirm.Title");
    public static final Message MONITOR_DELETE_SQL_SESSION_CONFIRM_MSG = bundle.createMessage("Monitor.Delete.SQL.Session.Confirm.Msg");

    /**
     * The column selection dialog has a tooltip, title, message and select-all and unselect-all
     * button labels.
     */
    public static final Message MONITOR_COLUMN_SELECTION_ACTION_TOOLTIP = bundle.createMessage("Monitor.Column.Selection.Action.Tooltip");
    public static final Message MONITOR_COLUMN_SELECTION_DIALOG_TITLE = bundle.createMessage("Monitor.Column.Selection.Dialog.Title");
    public static final Message MONITOR_COLUMN_SELECTION_DIALOG_MSG = bundle.createMessage("Monitor.Column.Selection.Dialog.Msg");
    public static final Message MONITOR_COLUMN_SELECTION_DIALOG_SELECTALL_BTN_LABEL = bundle.createMessage("Monitor.Column.Selection.Dialog.SelectAllBtn.Label");
    public static final Message MONITOR_COLUMN_SELECTION_DIALOG_UNSELECTALL_BTN_LABEL = bundle.createMessage("Monitor.Column.Selection.Dialog.UnSelectAllBtn.Label");
    
    /**
     * Auto-refresh has separate tooltips for the on and off states, so the caller swaps between
     * two entries.
     */
    public static final Message MONITOR_AUTO_REFRESH_ACTION_ON_TOOLTIP = bundle.createMessage("Monitor.Auto.Refresh.Action.On.Tooltip");
    public static final Message MONITOR_AUTO_REFRESH_ACTION_OFF_TOOLTIP = bundle.createMessage("Monitor.Auto.Refresh.Action.Off.Tooltip");
    
    /**
     * The refresh rate dialog has title, message and invalid-input message keys.
     */
    public static final Message MONITOR_REFRESH_RATE_ACTION_DIALOG_TITLE = bundle.createMessage("Monitor.Refresh.Rate.Action.Dialog.Title");
    public static final Message MONITOR_REFRESH_RATE_ACTION_DIALOG_MSG = bundle.createMessage("Monitor.Refresh.Rate.Action.Dialog.Msg");
    public static final Message MONITOR_REFRESH_RATE_ACTION_DIALOG_INVALID_INPUT_MSG = bundle.createMessage("Monitor.Refresh.Rate.Action.Dialog.Invalid.Input.Msg");

    /**
     * Each monitor table has a heading key plus one key for all its column names and one for all
     * its column widths.
     */
    public static final Message MONITOR_RESOURCE_USAGE_HEADING = bundle.createMessage("Monitor.Resource.Usage.Heading");
    public static final Message MONITOR_RESOURCE_USAGE_COLUMN_NAMES = bundle.createMessage("Monitor.Resource.Usage.Column.Names");
    public static final Message MONITOR_RESOURCE_USAGE_COLUMN_WIDTHS = bundle.createMessage("Monitor.Resource.Usage.Column.Widths");

    /**
     * Resource-name keys for MKDE and communication sessions carry their names through one entry
     * each.
     */
    public static final Message MONITOR_MKDE_RESOURCE_NAMES = bundle.createMessage("Monitor.MKDE.Resource.Names");
    public static final Message MONITOR_COMM_SESSION_RESOURCE_NAMES = bundle.createMessage("Monitor.Comm.Session.Resource.Names");

    /**
     * The communications-processed table has heading, names and widths keys, like the other
     * tables, plus its own resource-names entry.
     */
    public static final Message MONITOR_COMM_PROCESSED_HEADING = bundle.createMessage("Monitor.Comm.Processed.Heading");
    public static final Message MONITOR_COMM_PROCESSED_COLUMN_NAMES = bundle.createMessage("Monitor.Comm.Processed.Column.Names");
    public static final Message MONITOR_COMM_PROCESSED_COLUMN_WIDTHS = bundle.createMessage("Monitor.Comm.Processed.Column.Widths");
    public static final Message MONITOR_COMM_PROCESSED_RESOURCE_NAMES = bundle.createMessage("Monitor.Comm.Processed.Resource.Names");

    /**
     * The SQL session table trio: heading, column names and column widths.
     */
    public static final Message MONITOR_SQL_SESSION_HEADING = bundle.createMessage("Monitor.SQL.Session.Heading");
    public static final Message MONITOR_SQL_SESSION_COLUMN_NAMES = bundle.createMessage("Monitor.SQL.Session.Column.Names");
    public static final Message MONITOR_SQL_SESSION_COLUMN_WIDTHS = bundle.createMessage("Monitor.SQL.Session.Column.Widths");

    /**
     * The MKDE session table trio; the names and widths fields use the MDKE spelling.
     */
    public static final Message MONITOR_MKDE_SESSION_HEADING = bundle.createMessage("Monitor.MKDE.Session.Heading");
    public static final Message MONITOR_MDKE_SESSION_COLUMN_NAMES = bundle.createMessage("Monitor.MKDE.Session.Column.Names");
    public static final Message MONITOR_MDKE_SESSION_COLUMN_WIDTHS = bundle.createMessage("Monitor.MKDE.Session.Column.Widths");

    /**
     * Handle headings come in a plain form and a with-user form, as two separate keys.
     */
    public static final Message MONITOR_MKDE_SESSION_HANDLE_HEADING = bundle.createMessage("Monitor.MKDE.Session.Handle.Heading");
    public static final Message MONITOR_MKDE_SESSION_HANDLE_HEADING_WITH_USER = bundle.createMessage("Monitor.MKDE.Session.Handle.Heading.With.User");
    public static final Message MONITOR_MDKE_SESSION_HANDLE_COLUMN_NAMES = bundle.createMessage("Monitor.MKDE.Session.Handle.Column.Names");
    public static final Message MONITOR_MDKE_SESSION_HANDLE_COLUMN_WIDTHS = bundle.createMessage("Monitor.MKDE.Session.Handle.Column.Widths");

    /**
     * The MKDE file table trio, again with MDKE in the field names.
     */
    public static final Message MONITOR_MKDE_FILE_HEADING = bundle.createMessage("Monitor.MKDE.File.Heading");
    public static final Message MONITOR_MDKE_FILE_COLUMN_NAMES = bundle.createMessage("Monitor.MKDE.File.Column.Names");
    public static final Message MONITOR_MDKE_FILE_COLUMN_WIDTHS = bundle.createMessage("Monitor.MKDE.File.Column.Widths");

    /**
     * File handle headings have a plain form and a with-file form, followed by names and widths
     * keys.
     */
    public static final Message MONITOR_MKDE_FILE_HANDLE_HEADING = bundle.createMessage("Monitor.MKDE.File.Handle.Heading");
    public static final Message MONITOR_MKDE_FILE_HANDLE_HEADING_WITH_FILE = bundle.createMessage("Monitor.MKDE.File.Handle.Heading.With.File");
    public static final Message MONITOR_MDKE_FILE_HANDLE_COLUMN_NAMES = bundle.createMessage("Monitor.MKDE.File.Handle.Column.Names");
    public static final Message MONITOR_MDKE_FILE_HANDLE_COLUMN_WIDTHS = bundle.createMessage("Monitor.MKDE.File.Handle.Column.Widths");

    /**
     * The key ends in lowercase text, unlike the Text suffix used elsewhere. Keep that casing when
     * editing the resource.
     */
    public static final Message MONITOR_UNLIMITED_TEXT = bundle.createMessage("Monitor.Unlimited.text");
    public static final Message MONITOR_LAST_REFRESH_TIME_TEXT = bundle.createMessage("Monitor.Last.Refresh.Time.Text");

    /**
     * SQL session statuses Active, Idle and Dying each have their own key; the placeholder and the
     * local and remote site labels follow.
     */
    public static final Message MONITOR_SQL_SESSION_STATUS_ACTIVE = bundle.createMessage("Monitor.SQL.Session.Status.Active");
    public static final Message MONITOR_SQL_SESSION_STATUS_IDLE = bundle.createMessage("Monitor.SQL.Session.Status.Idle");
    public static final Message MONITOR_SQL_SESSION_STATUS_DYING = bundle.createMessage("Monitor.SQL.Session.Status.Dying");
    public static final Message MONITOR_UNKNOW_VALUE_PLACEHOLDER = bundle.createMessage("Monitor.Unknown.Value.Placeholder");
    public static final Message MONITOR_SITE_LOCAL = bundle.createMessage("Monitor.Site.Local");
    public static final Message MONITOR_SITE_REMOTE = bundle.createMessage("Monitor.Site.Remote");

    /**
     * Wait states None, Record.Lock and File.Lock.
     */
    public static final Message MONITOR_WAIT_STATE_NONE = bundle.createMessage("Monitor.Wait.State.None");
    public static final Message MONITOR_WAIT_STATE_RECORD_LOCK = bundle.createMessage("Monitor.Wait.State.Record.Lock");
    public static final Message MONITOR_WAIT_STATE_FILE_LOCK = bundle.createMessage("Monitor.Wait.State.File.Lock");

    /**
     * Transaction states None, Exclusive and Concur.
     */
    public static final Message MONITOR_TRANS_STATE_NONE = bundle.createMessage("Monitor.Trans.State.None");
    public static final Message MONITOR_TRANS_STATE_EXCLUSIVE = bundle.createMessage("Monitor.Trans.State.Exclusive");
    public static final Message MONITOR_TRANS_STATE_CONCUR = bundle.createMessage("Monitor.Trans.State.Concur");

    /**
     * Lock types None, Single and Multiple.
     */
    public static final Message MONITOR_LOCK_TYPE_NONE = bundle.createMessage("Monitor.Lock.Type.None");
    public static final Message MONITOR_LOCK_TYPE_SINGLE = bundle.createMessage("Monitor.Lock.Type.Single");
    public static final Message MONITOR_LOCK_TYPE_MULTIPLE = bundle.createMessage("Monitor.Lock.Type.Multiple");

    /**
     * Open modes come in three sets of five (Normal, Accelerated, Readonly, Verify, Exclusive):
     * plain, Nontrans and Shared, giving fifteen keys.
     */
    public static final Message MONITOR_OPEN_MODE_NORMAL = bundle.createMessage("Monitor.Open.Mode.Normal");
    public static final Message MONITOR_OPEN_MODE_ACCELERATED = bundle.createMessage("Monitor.Open.Mode.Accelerated");
    public static final Message MONITOR_OPEN_MODE_READONLY = bundle.createMessage("Monitor.Open.Mode.Readonly");
    public static final Message MONITOR_OPEN_MODE_VERIFY = bundle.createMessage("Monitor.Open.Mode.Verify");
    public static final Message MONITOR_OPEN_MODE_EXCLUSIVE = bundle.createMessage("Monitor.Open.Mode.Exclusive");
    public static final Message MONITOR_OPEN_MODE_NORMAL_NONTRANS = bundle.createMessage("Monitor.Open.Mode.Normal.Nontrans");
    public static final Message MONITOR_OPEN_MODE_ACCELERATED_NONTRANS = bundle.createMessage("Monitor.Open.Mode.Accelerated.Nontrans");
    public static final Message MONITOR_OPEN_MODE_READONLY_NONTRANS = bundle.createMessage("Monitor.Open.Mode.Readonly.Nontrans");
    public static final Message MONITOR_OPEN_MODE_VERIFY_NONTRANS = bundle.createMessage("Monitor.Open.Mode.Verify.Nontrans");
    public static final Message MONITOR_OPEN_MODE_EXCLUSIVE_NONTRANS = bundle.createMessage("Monitor.Open.Mode.Exclusive.Nontrans");
    public static final Message MONITOR_OPEN_MODE_NORMAL_SHARED = bundle.createMessage("Monitor.Open.Mode.Normal.Shared");
    public static final Message MONITOR_OPEN_MODE_ACCELERATED_SHARED = bundle.createMessage("Monitor.Open.Mode.Accelerated.Shared");
    public static final Message MONITOR_OPEN_MODE_READONLY_SHARED = bundle.createMessage("Monitor.Open.Mode.Readonly.Shared");
    public static final Message MONITOR_OPEN_MODE_VERIFY_SHARED = bundle.createMessage("Monitor.Open.Mode.Verify.Shared");
    public static final Message MONITOR_OPEN_MODE_EXCLUSIVE_SHARED = bundle.createMessage("Monitor.Open.Mode.Exclusive.Shared");
    /**
     * No and Yes texts for boolean values in monitor tables.
     */
    public static final Message MONITOR_BOOL_STATE_NO = bundle.createMessage("Monitor.Bool.State.No");
    public static final Message MONITOR_BOOL_STATE_YES = bundle.createMessage("Monitor.Bool.State.Yes");

    /**
     * Engine uptime label, standing alone before the preference entries.
     */
    public static final Message MONITOR_ENGINE_UPTIME = bundle.createMessage("Monitor.Engine.Uptime");

    // Preference messages
    public static final Message MONITOR_SAVE_STATE_PREF_TEXT = bundle.createMessage("Monitor.Save.State.Pref.Text");

    /**
     * Table preference texts: a description, then visible columns, column widths, column order,
     * sort column and secondary table expanded.
     */
    public static final Message MONITOR_SAVE_TABLE_PREFS_DESC = bundle.createMessage("Monitor.Save.TablePrefs.Desc");
    public static final Message MONITOR_SAVE_VISIBLE_COLUMNS_TEXT = bundle.createMessage("Monitor.Save.Visible.Columns.Text");
    public static final Message MONITOR_SAVE_COLUMN_WIDTHS_TEXT = bundle.createMessage("Monitor.Save.Column.Widths.Text");
    public static final Message MONITOR_SAVE_COLUMN_ORDER_TEXT = bundle.createMessage("Monitor.Save.Column.Order.Text");    
    public static final Message MONITOR_SAVE_SORT_COLUMN_TEXT = bundle.createMessage("Monitor.Save.Sort.Column.Text");
    public static final Message MONITOR_SAVE_SECONDARY_TABLE_EXPANDED_TEXT = bundle.createMessage("Monitor.Save.Secondary.Table.Expanded.Text");

    /**
     * Server selection message specific to the monitor, separate from SELECT_SERVER_MSG.
     */
    public static final Message MONITOR_SELECT_SERVER_MSG = bundle.createMessage("Monitor.Select.Server.Msg");

    /**
     * Incompatible server and DTI error messages for the monitor view.
     */
    public static final Message MONITOR_VIEW_INCOMPATIBLE_SERVER = bundle.createMessage("Monitor.View.Incompatible.Server");
    public static final Message MONITOR_DTI_ERROR_MSG = bundle.createMessage("Monitor.DTI.Error.Msg");

    /**
     * Status texts for waiting and for retrieving information.
     */
    public static final Message MONITOR_WAITING_RETRIEVE_INFO_STATUS_TEXT = bundle.createMessage("Monitor.Waiting.Retrieve.Info.Status.Text");
    public static final Message MONITOR_RETRIEVING_INFO_STATUS_TEXT = bundle.createMessage("Monitor.Retrieving.Info.Status.Text");
    
    // Group and user fetch pending msg
    public static final Message GROUP_AND_USER_FETCH_PENDING = bundle.createMessage("Group.And.User.Fetch.Pending");
    
    ///////////////////////////////////////////////////////////////////////////
    // DBTune Defrag/Analyze Messages
    ///////////////////////////////////////////////////////////////////////////    

    // Defrag Menu/Toolbar item Messages
    public static final Message DEFRAG_FILE_ACTION_TOOLTIP = bundle.createMessage("Defrag.File.Action.Tooltip");
    /**
     * Defrag file action keys: tooltip, menu text and a toolbar label.
     */
    public static final Message DEFRAG_FILE_ACTION_MENU_TEXT = bundle.createMessage("Defrag.File.Action.Menu.Text");
    public static final Message DEFRAG_FILE_ACTION_TOOLBAR_LABEL = bundle.createMessage("Defrag.File.Action.ToolBar.Label");
    
    /**
     * Canceling one defrag has a tooltip, menu text, and confirm title and message. Canceling all
     * has its own confirm pair and a toast message.
     */
    public static final Message DEFRAG_CANCEL_DEFRAG_FILE_ACTION_TOOLTIP = bundle.createMessage("Defrag.Cancel.Defrag.File.Action.Tooltip");
    public static final Message DEFRAG_CANCEL_DEFRAG_FILE_ACTION_MENU_TEXT = bundle.createMessage("Defrag.Cancel.Defrag.File.Action.Menu.Text");
    public static final Message DEFRAG_CANCEL_DEFRAG_FILE_CONFIRM_DIALOG_TITLE = bundle.createMessage("Defrag.Cancel.Defrag.File.Confirm.Dialog.Title");
    public static final Message DEFRAG_CANCEL_DEFRAG_FILE_CONFIRM_DIALOG_MSG = bundle.createMessage("Defrag.Cancel.Defrag.File.Confirm.Dialog.Msg");
    public static final Message DEFRAG_CANCEL_ALL_DEFRAGS_CONFIRM_DIALOG_TITLE = bundle.createMessage("Defrag.CancelAll.Defrags.Confirm.Dialog.Title");
    public static final Message DEFRAG_CANCEL_ALL_DEFRAGS_CONFIRM_DIALOG_MSG = bundle.createMessage("Defrag.CancelAll.Defrags.Confirm.Dialog.Msg");
    public static final Message DEFRAG_CANCEL_ALL_DEFRAGS_TOAST_MSG = bundle.createMessage("Defrag.CancelAll.Defrags.Toast.Msg");
    
    // Main view messages
    public static final Message DEFRAG_HEADING = bundle.createMessage("Defrag.Heading");    
    /**
     * The defrag table's column names and widths come from one key each, like the monitor tables.
     */
    public static final Message DEFRAG_COLUMN_NAMES = bundle.createMessage("Defrag.Column.Names");    
    public static final Message DEFRAG_COLUMN_WIDTHS = bundle.createMessage("Defrag.Column.Widths");        

    /**
     * The analyze, remove, add-file, add-tables and add-all-tables actions each have a tooltip and
     * menu text; only analyze also has a toolbar label.
     */
    public static final Message DEFRAG_ANALYZE_FILE_ACTION_TOOLTIP = bundle.createMessage("Defrag.Analyze.File.Action.Tooltip");
    public static final Message DEFRAG_ANALYZE_FILE_ACTION_MENU_TEXT = bundle.createMessage("Defrag.Analyze.File.Action.Menu.Text");
    public static final Message DEFRAG_ANALYZE_FILE_ACTION_TOOLBAR_LABEL = bundle.createMessage("Defrag.Analyze.File.Action.ToolBar.Label");
    public static final Message DEFRAG_REMOVE_FILE_ACTION_TOOLTIP = bundle.createMessage("Defrag.Remove.File.Action.Tooltip");
    public static final Message DEFRAG_REMOVE_FILE_ACTION_MENU_TEXT = bundle.createMessage("Defrag.Remove.File.Action.Menu.Text");
    public static final Message DEFRAG_ADD_FILE_ACTION_TOOLTIP = bundle.createMessage("Defrag.Add.File.Action.Tooltip");
    public static final Message DEFRAG_ADD_FILE_ACTION_MENU_TEXT = bundle.createMessage("Defrag.Add.File.Action.Menu.Text");
    /**
     * The ineligible-file dialog's title and message keys sit between the add-file and add-tables
     * actions.
     */
    public static final Message DEFRAG_ADD_INELIGIBLE_FILE_DIALOG_TITLE = bundle.createMessage("Defrag.Add.Ineligible.File.Dialog.Title");
    public static final Message DEFRAG_ADD_INELIGIBLE_FILE_DIALOG_MSG = bundle.createMessage("Defrag.Add.Ineligible.File.Dialog.Msg");
    public static final Message DEFRAG_ADD_TABLES_ACTION_TOOLTIP = bundle.createMessage("Defrag.Add.Tables.Action.Tooltip");
    public static final Message DEFRAG_ADD_TABLES_ACTION_MENU_TEXT = bundle.createMessage("Defrag.Add.Tables.Action.Menu.Text");
    public static final Message DEFRAG_ADD_ALL_TABLES_ACTION_TOOLTIP = bundle.createMessage("Defrag.Add.All.Tables.Action.Tooltip");
    public static final Message DEFRAG_ADD_ALL_TABLES_ACTION_MENU_TEXT = bundle.createMessage("Defrag.Add.All.Tables.Action.Menu.Text");

    // Toast Dialog messages    
    public static final Message DEFRAG_TOAST_HEADING = bundle.createMessage("Defrag.Toast.Heading");
    /**
     * Toast texts for added files, files already in the list, and files waiting to be added.
     */
    public static final Message DEFRAG_ADD_FILES_TOAST = bundle.createMessage("Defrag.Add.Files.Toast");
    public static final Message DEFRAG_ADD_ALREADY_IN_LIST_TOAST = bundle.createMessage("Defrag.Add.Already.In.List.Toast");
    public static final Message DEFRAG_ADD_FILES_WAITING_TOAST = bundle.createMessage("Defrag.Add.Files.Waiting.Toast");
    
    // Close confirm dialog message        
    public static final Message DEFRAG_CLOSE_QUEUED_DEFRAGS_DIALOG_TITLE = bundle.createMessage("Defrag.Close.Queued.Defrags.Dialog.Title");
    /**
     * Closing with queued defrags has a dialog title and message, plus two toast messages for
     * checking progress and waiting on analysis.
     */
    public static final Message DEFRAG_CLOSE_QUEUED_DEFRAGS_DIALOG_MSG = bundle.createMessage("Defrag.Close.Queued.Defrags.Dialog.Msg");
    public static final Message DEFRAG_CLOSE_CHECK_PROGRESS_TOAST_MSG = bundle.createMessage("Defrag.Close.Check.Progress.Toast.Msg");
    public static final Message DEFRAG_CLOSE_WAIT_ANALYZE_TOAST_MSG = bundle.createMessage("Defrag.Close.Wait.Analyze.Toast.Msg");
    
    // Skipped action confirmation dialog message    
    public static final Message DEFRAG_SKIPPED_ACTIONS_DIALOG_TITLE = bundle.createMessage("Defrag.Skipped.Actions.Dialog.Title");
    /**
     * Skipped actions dialog message, paired with the title above.
     */
    public static final Message DEFRAG_SKIPPED_ACTIONS_DIALOG_MSG = bundle.createMessage("Defrag.Skipped.Actions.Dialog.Msg");    
            
    /**
     * Defrag and analyze prefix texts come before the status names; each status from Defraging to
     * Committing is its own key.
     */
    public static final Message DEFRAG_STATUS_DEFRAG_PREFIX = bundle.createMessage("Defrag.Status.Defrag.Prefix");    
    public static final Message DEFRAG_STATUS_ANALYZE_PREFIX = bundle.createMessage("Defrag.Status.Analyze.Prefix");
    public static final Message DEFRAG_STATUS_DEFRAGING = bundle.createMessage("Defrag.Status.Defraging");
    public static final Message DEFRAG_STATUS_ANALYZING = bundle.createMessage("Defrag.Status.Analyzing");
    public static final Message DEFRAG_STATUS_PREANALYZING = bundle.createMessage("Defrag.Status.Preanalyzing");
    public static final Message DEFRAG_STATUS_PREANALYZE_COMPLETED = bundle.createMessage("Defrag.Status.Preanalyze.Completed");
    public static final Message DEFRAG_STATUS_POSTANALYZING = bundle.createMessage("Defrag.Status.Postanalyzing");
    public static final Message DEFRAG_STATUS_CANCELED = bundle.createMessage("Defrag.Status.Canceled");
    public static final Message DEFRAG_STATUS_COMPLETED = bundle.createMessage("Defrag.Status.Completed");
    public static final Message DEFRAG_STATUS_ERROR = bundle.createMessage("Defrag.Status.Error");
    /**
     * Preanalyze and postanalyze error prefixes are separate from the generic Error status.
     */
    public static final Message DEFRAG_STATUS_PREANALYZE_ERROR_PREFIX = bundle.createMessage("Defrag.Status.Preanalyze.Error.Prefix");
    public static final Message DEFRAG_STATUS_POSTANALYZE_ERROR_PREFIX = bundle.createMessage("Defrag.Status.Postanalyze.Error.Prefix");
    public static final Message DEFRAG_STATUS_UNKNOWN = bundle.createMessage("Defrag.Status.Unknown");
    public static final Message DEFRAG_STATUS_DEFRAG_QUEUED = bundle.createMessage("Defrag.Status.Defrag.Queued");
    public static final Message DEFRAG_STATUS_START_PENDING = bundle.createMessage("Defrag.Status.Start.Pending");
    public static final Message DEFRAG_STATUS_NOT_STARTED = bundle.createMessage("Defrag.Status.Not.Started");
    public static final Message DEFRAG_STATUS_CANCELING = bundle.createMessage("Defrag.Status.Canceling");
    public static final Message DEFRAG_STATUS_COMMIT_PENDING = bundle.createMessage("Defrag.Status.Commit.Pending");
    public static final Message DEFRAG_STATUS_COMMITTING = bundle.createMessage("Defrag.Status.Committing");
    
    /**
     * Analysis texts for a stat that is not supported, an error-message lookup failure, and record
     * and key percentages.
     */
    public static final Message DEFRAG_ANALYZE_STAT_NOT_SUPPORTED = bundle.createMessage("Defrag.Analyze.Stat.Not.Supported");
    public static final Message DEFRAG_ERROR_MSG_LOOKUP_FAILURE = bundle.createMessage("Defrag.Error.Msg.Lookup.Failure");
    public static final Message DEFRAG_PERCENT_RECORDS = bundle.createMessage("Defrag.Percent.Records");      
    public static final Message DEFRAG_PERCENT_KEYS = bundle.createMessage("Defrag.Percent.Keys");        
    /**
     * Time formats for hours, minutes and seconds are three separate keys.
     */
    public static final Message DEFRAG_OP_TIME_HOUR_FMT = bundle.createMessage("Defrag.Op.Time.Hour.Fmt");    
    public static final Message DEFRAG_OP_TIME_MINUTE_FMT = bundle.createMessage("Defrag.Op.Time.Minute.Fmt");
    public static final Message DEFRAG_OP_TIME_SECOND_FMT = bundle.createMessage("Defrag.Op.Time.Second.Fmt");
    /**
     * Queued text for the status bar, separate from DEFRAG_STATUS_DEFRAG_QUEUED.
     */
    public static final Message DEFRAG_STATUSBAR_QUEUED_TXT = bundle.createMessage("Defrag.Statusbar.Queued.Txt");
    
    // Details viewer messages 
    
    public static final Message DEFRAG_DETAILS_VIEWER_HEADING = bundle.createMessage("Defrag.Details.Viewer.Heading");
    /**
     * Show and hide details are two entries for one toggle.
     */
    public static final Message DEFRAG_DETAILS_SHOW_DETAILS = bundle.createMessage("Defrag.Details.Show.Details");
    public static final Message DEFRAG_DETAILS_HIDE_DETAILS = bundle.createMessage("Defrag.Details.Hide.Details");    
    
    /**
     * The status section has a title and description, then labels for date, file, action, time
     * taken, status and description.
     */
    public static final Message DEFRAG_DETAILS_STATUS_SECTION_TITLE = bundle.createMessage("Defrag.Details.Status.Section.Title");
    public static final Message DEFRAG_DETAILS_STATUS_SECTION_DESC = bundle.createMessage("Defrag.Details.Status.Section.Desc");
    
    public static final Message DEFRAG_DETAILS_STATUS_DATE_LABEL = bundle.createMessage("Defrag.Details.Status.Date.Label");
    public static final Message DEFRAG_DETAILS_STATUS_FILE_LABEL = bundle.createMessage("Defrag.Details.Status.File.Label");
    public static final Message DEFRAG_DETAILS_STATUS_ACTION_LABEL = bundle.createMessage("Defrag.Details.Status.Action.Label");
    public static final Message DEFRAG_DETAILS_STATUS_TIME_TAKEN_LABEL = bundle.createMessage("Defrag.Details.Status.TimeTaken.Label");
    public static final Message DEFRAG_DETAILS_STATUS_STATUS_LABEL = bundle.createMessage("Defrag.Details.Status.Status.Label");
    public static final Message DEFRAG_DETAILS_STATUS_DESC_LABEL = bundle.createMessage("Defrag.Details.Status.Desc.Label"); 
    
    /**
     * Action names in the details viewer: defrag, preanalyze, postanalyze, queued and analyze.
     */
    public static final Message DEFRAG_DETAILS_DEFRAG_ACTION = bundle.createMessage("Defrag.Details.Defrag.Action"); 
    public static final Message DEFRAG_DETAILS_DEFRAG_PREANALYZE_ACTION = bundle.createMessage("Defrag.Details.Defrag.PreAnalyze.Action"); 
    public static final Message DEFRAG_DETAILS_DEFRAG_POSTANALYZE_ACTION = bundle.createMessage("Defrag.Details.Defrag.PostAnalyze.Action");     
    public static final Message DEFRAG_DETAILS_DEFRAG_QUEUED_ACTION = bundle.createMessage("Defrag.Details.Defrag.Queued.Action"); 
    public static final Message DEFRAG_DETAILS_ANALYZE_ACTION = bundle.createMessage("Defrag.Details.Analyze.Action");     
    
    /**
     * Detail statuses mirror the main status list but use the Defrag.Details prefix, so the table
     * and the details viewer can word the same state differently.
     */
    public static final Message DEFRAG_DETAILS_INPROGRESS_STATUS = bundle.createMessage("Defrag.Details.Inprogress.Status"); 
    public static final Message DEFRAG_DETAILS_COMMIT_PENDING_STATUS = bundle.createMessage("Defrag.Details.Commit.Pending.Status");
    public static final Message DEFRAG_DETAILS_COMMITTING_STATUS = bundle.createMessage("Defrag.Details.Committing.Status");
    public static final Message DEFRAG_DETAILS_COMPLETE_STATUS = bundle.createMessage("Defrag.Details.Complete.Status");
    public static final Message DEFRAG_DETAILS_QUEUED_STATUS = bundle.createMessage("Defrag.Details.Queued.Status");
    public static final Message DEFRAG_DETAILS_STARTED_STATUS = bundle.createMessage("Defrag.Details.Started.Status");
    public static final Message DEFRAG_DETAILS_NOT_STARTED_STATUS = bundle.createMessage("Defrag.Details.Not.Started.Status");
    public static final Message DEFRAG_DETAILS_ERROR_STATUS = bundle.createMessage("Defrag.Details.Error.Status");
    public static final Message DEFRAG_DETAILS_NOT_AVAILABLE_STATUS = bundle.createMessage("Defrag.Details.Not.Available.Status");    
    public static final Message DEFRAG_DETAILS_CANCELING_STATUS = bundle.createMessage("Defrag.Details.Canceling.Status");
    public static final Message DEFRAG_DETAILS_CANCELED_STATUS = bundle.createMessage("Defrag.Details.Canceled.Status");
    
    /**
     * Progress description, ahead of the per-outcome descriptions.
     */
    public static final Message DEFRAG_DETAILS_PROGRESS_DESC = bundle.createMessage("Defrag.Details.Progress.Desc");

    /**
     * Each outcome (no operations, analyze, analyze complete and canceled, pre and post analyze,
     * defrag not started, complete, canceling, canceled, queued) has its own description key.
     */
    public static final Message DEFRAG_DETAILS_NO_OPERATIONS_DESC = bundle.createMessage("Defrag.Details.No.Operations.Desc");    
    public static final Message DEFRAG_DETAILS_ANALYZE_DESC = bundle.createMessage("Defrag.Details.Analyze.Desc");
    public static final Message DEFRAG_DETAILS_ANALYZE_COMPLETE_DESC = bundle.createMessage("Defrag.Details.Analyze.Complete.Desc");
    public static final Message DEFRAG_DETAILS_ANALYZE_CANCELED_DESC = bundle.createMessage("Defrag.Details.Analyze.Canceled.Desc");    
    public static final Message DEFRAG_DETAILS_PREANALYZE_DESC = bundle.createMessage("Defrag.Details.PreAnalyze.Desc");
    public static final Message DEFRAG_DETAILS_POSTANALYZE_DESC = bundle.createMessage("Defrag.Details.PostAnalyze.Desc");
    public static final Message DEFRAG_DETAILS_DEFRAG_NOT_STARTED_DESC = bundle.createMessage("Defrag.Details.Not.Started.Desc");
    public static final Message DEFRAG_DETAILS_DEFRAG_COMPLETE_DESC = bundle.createMessage("Defrag.Details.Defrag.Complete.Desc");
    public static final Message DEFRAG_DETAILS_DEFRAG_CANCELING_DESC = bundle.createMessage("Defrag.Details.Defrag.Canceling.Desc");
    public static final Message DEFRAG_DETAILS_DEFRAG_CANCELED_DESC = bundle.createMessage("Defrag.Details.Defrag.Canceled.Desc");
    public static final Message DEFRAG_DETAILS_NOT_AVAILABLE_DESC = bundle.createMessage("Defrag.Details.Not.Available.Desc");    
    public static final Message DEFRAG_DETAILS_POSTANALYZE_ERROR_DESC = bundle.createMessage("Defrag.Details.PostAnalyze.Error.Desc");
    public static final Message DEFRAG_DETAILS_DEFRAG_QUEUED_DESC = bundle.createMessage("Defrag.Details.Defrag.Queued.Desc");
    /**
     * Required-space error description, distinct from the postanalyze error description above.
     */
    public static final Message DEFRAG_DETAILS_REQ_SPACE_ERROR_DESC = bundle.createMessage("Defrag.Details.Req.Space.Error.Desc");
    /**
     * The statistics section has title, description, before and after headings, labels for file
     * size, fragmented, unused and out-of-order, and a not-available text.
     */
    public static final Message DEFRAG_DETAILS_STATS_SECTION_TITLE = bundle.createMessage("Defrag.Details.Stats.Section.Title");
    public static final Message DEFRAG_DETAILS_STATS_SECTION_DESC = bundle.createMessage("Defrag.Details.Stats.Section.Desc");
    public static final Message DEFRAG_DETAILS_STATS_BEFORE_HEADING = bundle.createMessage("Defrag.Details.Stats.Before.Heading");
    public static final Message DEFRAG_DETAILS_STATS_FILE_SIZE_LABEL = bundle.createMessage("Defrag.Details.Stats.File.Size.Label");
    public static final Message DEFRAG_DETAILS_STATS_FRAGMENTED_LABEL = bundle.createMessage("Defrag.Details.Stats.Fragmented.Label");
    public static final Message DEFRAG_DETAILS_STATS_UNUSED_LABEL = bundle.createMessage("Defrag.Details.Stats.Unused.Label");
    public static final Message DEFRAG_DETAILS_STATS_OUTOFORDER_LABEL = bundle.createMessage("Defrag.Details.Stats.OutOfOrder.Label");
    public static final Message DEFRAG_DETAILS_STATS_AFTER_HEADING = bundle.createMessage("Defrag.Details.Stats.After.Heading");
    public static final Message DEFRAG_DETAILS_STATS_NOT_AVAILABLE = bundle.createMessage("Defrag.Details.Stats.Not.Available");
    
    // Save state preference messages
    public static final Message DEFRAG_SAVE_STATE_PREF_TEXT = bundle.createMessage("Defrag.Save.State.Pref.Text");

    // Don't show dialog check box preference text
    public static final Message DEFRAG_DONT_SHOW_ACTIVE_ON_EXIT_PREF_TEXT = bundle.createMessage("Defrag.Dont.Show.Active.On.Exit.Pref.Text");
    /**
     * Don't-show preference texts for active-on-exit, skipped actions, cancel confirm and
     * cancel-all confirm. Each follows a Defrag.Dont.Show key shape ending in Pref.Text.
     */
    public static final Message DEFRAG_DONT_SHOW_SKIPPED_ACTIONS_PREF_TEXT = bundle.createMessage("Defrag.Dont.Show.Skipped.Actions.Pref.Text");
    public static final Message DEFRAG_DONT_SHOW_CANCEL_DEFRAG_CONFIRM_PREF_TEXT = bundle.createMessage("Defrag.Dont.Show.Cancel.Confirm.Pref.Text");
    public static final Message DEFRAG_DONT_SHOW_CANCEL_ALL_DEFRAG_CONFIRM_PREF_TEXT = bundle.createMessage("Defrag.Dont.Show.CancelAll.Confirm.Pref.Text");

    // Files in use messages
    
    public static final Message DEFRAG_FILES_IN_USE_COLUMN_NAMES = bundle.createMessage("Defrag.Files.In.Use.Column.Names");
    /**
     * Column names and widths for the files-in-use table, under Defrag.Files.In.Use.
     */
    public static final Message DEFRAG_FILES_IN_USE_COLUMN_WIDTHS = bundle.createMessage("Defrag.Files.In.Use.Column.Widths");

    ///////////////////////////////////////////////////////////////////////////
    // General Actions Message (used in multiple views)
    ///////////////////////////////////////////////////////////////////////////    
    
    public static final Message SELECT_ALL_ITEMS_ACTION_MENU_TEXT = bundle.createMessage("Select.All.Items.Action.Menu.Text");

    ///////////////////////////////////////////////////////////////////////////
    // Other UI messages
    ///////////////////////////////////////////////////////////////////////////    
    
    public static final Message CONNECTING_TO_SERVER_TOAST_MSG = bundle.createMessage("Connecting.To.Server.Toast.Msg");

    ///////////////////////////////////////////////////////////////////////////
    // Release Care items
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Various Note Composite instance labels
     */
    public static final Message NOTE_COMP_LABEL = bundle.createMessage("NoteComp.Label");
    
    // Owner name messages.
    public static final Message OWNER_NAME_ALPHA_LIMIT_ERR = bundle.createMessage("OwnerName.AlphaLimit");
    /**
     * Owner name validation texts cover an alphabetic limit, hex length limits (maximum and
     * minimum), bad hex characters, a hex number case and an encoded null. All use the OwnerName
     * prefix, with keys shorter than their field names.
     */
    public static final Message OWNER_NAME_HEX_LIMIT_ERR = bundle.createMessage("OwnerName.HexLimit");
    public static final Message OWNER_NAME_HEX_MIN_LIMIT_ERR = bundle.createMessage("OwnerName.HexMinLimit");
    public static final Message OWNER_NAME_HEX_CHAR_ERR = bundle.createMessage("OwnerName.HexChar");
    public static final Message OWNER_NAME_HEX_CHAR_NUM_ERR = bundle.createMessage("OwnerName.HexNum");    
    /**
     * Last constant in the class. A new Message field can be added anywhere after the bundle
     * field, but its initializer still runs during class initialization, so a failing
     * createMessage call there would also fail the whole class.
     */
    public static final Message OWNER_NAME_HEX_ENCODED_NULL_ERR = bundle.createMessage("OwnerName.HexEncodedNull");    
}
