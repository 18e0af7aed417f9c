/*
 * Builds the database editor plug-in's message lookups as a flat set of static Message constants,
 * each made from one string key by a single shared BundleDelegate. The delegate is created first,
 * from the base name in BUNDLE_NAME and the class loader of the plug-in's default instance. Every
 * later field then calls bundle.createMessage with its own key, so each field depends on bundle
 * already being assigned when its initializer runs. All of this happens once, when the class is
 * first initialized, which also means DBEditorsPlugin.getDefault() is called at that moment. The
 * class has no methods, and callers read the constants directly by name.
 */
package com.altevio.psql.utilities.dbeditors;

import com.altevio.core.util.BundleDelegate;
import com.altevio.core.util.Message;

/**
 * No constructor is declared, so Java supplies a public no-argument one; every member is static,
 * so an instance would carry no state of its own and all use goes through the class name.
 */
public class Messages {

	/**
	 * Private base name that is used only to build the delegate below. The trailing marker tells
	 * string-externalization checks to skip this literal, so they do not flag it as text needing
	 * translation.
	 */
	private static final String BUNDLE_NAME = "com.altevio.psql.utilities.dbeditors.messages";//$NON-NLS-1$

	/**
	 * Static initializers run top to bottom, so this field has to stay above every createMessage
	 * call: moved lower, bundle would still be null at those calls and initialization would fail
	 * with a NullPointerException. If getDefault() returned null, the getClass() call here would
	 * throw, initialization would end with ExceptionInInitializerError, and every later touch of
	 * Messages would raise NoClassDefFoundError. The field is public, so code outside this class
	 * can also build messages from the same delegate.
	 */
	public static final BundleDelegate bundle = new BundleDelegate(DBEditorsPlugin.getDefault().getClass().getClassLoader(), BUNDLE_NAME);
	/**
	 * These constants are objects returned by a method call, not compile-time constants, so the
	 * compiler never copies them into callers. Changing a key here and recompiling only this class
	 * is enough for every caller to see the new lookup.
	 */
	public static final Message SQLEDITOR_ERROR_PRIV_SAVE = bundle.createMessage("SqlEditor.Error.PrivSave");
	public static final Message SQLEDITOR_ERROR_SAVE = bundle.createMessage("SqlEditor.Error.Save");
	/**
	 * Lookup depends only on the literal passed to createMessage, so this constant can be renamed
	 * freely, but editing the key string needs a matching change in the bundle's entries.
	 */
	public static final Message TABLEEDITOR_ERROR_SAVE = bundle.createMessage("TableEditorModel.Error.Save.Message");
	public static final Message TOOLTIP_EDITOR = bundle.createMessage("ToolTip.SqlEditorInput");
	
	/**
	 * Keys are plain string literals that the compiler does not check against the bundle. A key
	 * that has no entry still compiles, and the gap only shows when the message is used.
	 */
	public static final Message LABEL_FUNCTION = bundle.createMessage("Label.Function");
	public static final Message LABEL_STOREDPROC = bundle.createMessage("Label.StoredProcAction");
	public static final Message LABEL_VIEW = bundle.createMessage("Label.View");
	public static final Message LABEL_TRIGGER = bundle.createMessage("Label.Trigger");
	public static final Message LABEL_SQLEDITOR = bundle.createMessage("Label.SqlEditor");
	/**
	 * The Label-prefixed fields here each have their own key, separate from the ObjecType keys
	 * further down, so the two sets can hold different text for the same kind of object.
	 */
	public static final Message LABEL_FOREIGNKEY = bundle.createMessage("Label.ForeignKey");
	public static final Message LABEL_COLUMNPAGE = bundle.createMessage("Label.ColumnPage");
	public static final Message LABEL_INDEXPAGE = bundle.createMessage("Label.IndexPage");
	/**
	 * Grouped with the Label fields, but keyed under the TableEditor prefix. Where a constant sits
	 * in this class says nothing about where its entry sits in the bundle.
	 */
	public static final Message LABEL_FORMINDEX_PAGE = bundle.createMessage("TableEditor.Label.FormIndex");
	/**
	 * The constant names drop the TableEditorModel prefix that their keys carry, so searching the
	 * bundle by constant name will not find these entries; search by the literal instead.
	 */
	public static final Message ERROR_COLUMN_DEP = bundle.createMessage("TableEditorModel.Error.ColumnDependency");
	public static final Message ERROR_SAVE_AS = bundle.createMessage("TableEditorModel.Error.SaveAs");
	public static final Message ERROR_TABLE_EXISTS = bundle.createMessage("TableEditorModel.Error.TableExists");
	public static final Message ERROR_EXTERNAL_MOD = bundle.createMessage("TableEditorModel.Error.ExternalModification");
	public static final Message INFO_SAVE_AS = bundle.createMessage("TableEditorModel.Info.SaveAs");
	public static final Message INFO_TABLENAME = bundle.createMessage("TableEditorModel.Info.TableName");
	public static final Message INFO_ENTER_TABLE_NAME = bundle.createMessage("TableEditorModel.Info.EnterTableName");
	/**
	 * Sits among the table-name info fields but is keyed under CreateTableAction. The key string
	 * alone links this constant to its bundle entry.
	 */
	public static final Message INFO_NEW_TABLE_NAME = bundle.createMessage("CreateTableAction.Info.NewTable");
	/**
	 * Fields from here to the toggle action come in label and tooltip pairs. Each member of a pair
	 * makes its own createMessage call, so editing one entry leaves the other unchanged.
	 */
	public static final Message ACTION_COLUMN_INSERT = bundle.createMessage("AddColumnAction.Insert");
	public static final Message ACTION_COLUMN_TOOLTIP = bundle.createMessage("AddColumnAction.ToolTip.Insert");
	public static final Message ACTION_INDEX_INSERT = bundle.createMessage("AddIndexAction.Insert");
	public static final Message ACTION_INDEX_TOOLTIP = bundle.createMessage("AddIndexAction.ToolTip");
	public static final Message ACTION_SEGMENT_INSERT = bundle.createMessage("AddSegmentAction.Insert");
	public static final Message ACTION_SEGMENT_TOOLTIP = bundle.createMessage("AddSegmentAction.ToolTip");
	public static final Message ACTION_COLUMN_DROP = bundle.createMessage("DropColumnAction.Drop");
	public static final Message ACTION_COLUMN_DROP_TOOLTIP = bundle.createMessage("DropColumnAction.ToolTip");
	public static final Message ACTION_INDEX_DROP = bundle.createMessage("DropIndexAction.Index.Drop");
	public static final Message ACTION_INDEX_DROP_TOOLTIP = bundle.createMessage("DropColumnAction.ToolTip");
	public static final Message ACTION_SEGMENT_DROP = bundle.createMessage("DropSegmentAction.Segment.Drop");
	public static final Message ACTION_SEGMENT_DROP_TOOLTIP = bundle.createMessage("DropSegmentAction.Segment.Drop.ToolTip");
	/**
	 * The final key segment is a lowercase label, unlike the capitalized Label segments of
	 * neighbouring keys. The bundle entry has to be spelled exactly as written here for the two to
	 * match.
	 */
	public static final Message ACTION_PRIMARY_KEY = bundle.createMessage("PrimaryKeyAction.label");
	public static final Message ACTION_PRIMARY_KEY_TOOLTIP = bundle.createMessage("PrimaryKeyAction.ToolTip");
	public static final Message ACTION_REDO = bundle.createMessage("RedoAction.Label");
	public static final Message ACTION_REDO_TOOLTIP = bundle.createMessage("RedoAction.ToolTip");
	public static final Message ACTION_UNDO = bundle.createMessage("UndoAction.Label");
	public static final Message ACTION_UNDO_TOOLTIP = bundle.createMessage("UndoAction.ToolTip");
	public static final Message ACTION_TOGGLE = bundle.createMessage("ToggleSQLStmtAction.Label");
	public static final Message ACTION_TOGGLE_TOOLTIP = bundle.createMessage("ToggleSQLStmtAction.ToolTip");
	/**
	 * ColumnEditorPage keys start here under several constant prefixes (ERROR_, LABEL_).
	 * WARNING_DEFAULT_CLEARED further down uses the same key prefix.
	 */
	public static final Message ERROR_DUPLICATE_COLUMN = bundle.createMessage("ColumnEditorPage.Error.Duplicate.Column");
	public static final Message LABEL_COLUMN_ADD = bundle.createMessage("ColumnEditorPage.AddColumn");
	public static final Message LABEL_COLUMN_APPEND = bundle.createMessage("ColumnEditorPage.AppendColumn");
	/**
	 * This key and the one below differ only by the extra Msg segment, so they are two independent
	 * entries that can hold different text.
	 */
	public static final Message LABEL_LIMITS_EXCEEDED = bundle.createMessage("ColumnEditorPage.Limits.Exceeded");
	public static final Message ERROR_LIMITS_EXCEEDED = bundle.createMessage("ColumnEditorPage.Msg.Limits.Exceeded");
	public static final Message ERROR_SETTING_PRIMARYKEY = bundle.createMessage("ColumnEditorPage.Error.PrimaryKey");
	/**
	 * This key extends the primary-key key above by one more segment. It is still a separate
	 * literal with its own createMessage call.
	 */
	public static final Message ERROR_SETTING_PRIMARYKEY_DEFAULT_SET = bundle.createMessage("ColumnEditorPage.Error.PrimaryKey.DefaultSet");
	public static final Message ERROR_DELETE_ALLCOLUMNS = bundle.createMessage("ColumnEditorPage.Error.DeleteAllColumns");
	/**
	 * The nine ColumnLayout fields that follow, from name through default, each hold one
	 * column-attribute label key under the same prefix.
	 */
	public static final Message COLUMN_LABEL_NAME = bundle.createMessage("ColumnLayout.Label.Name");
	public static final Message COLUMN_LABEL_TYPE = bundle.createMessage("ColumnLayout.Label.Type");
	public static final Message COLUMN_LABEL_SIZE = bundle.createMessage("ColumnLayout.Label.Size");
	public static final Message COLUMN_LABEL_PRECISION = bundle.createMessage("ColumnLayout.Label.Precision");
	public static final Message COLUMN_LABEL_SCALE = bundle.createMessage("ColumnLayout.Label.Scale");
	public static final Message COLUMN_LABEL_NULL = bundle.createMessage("ColumnLayout.Label.Null");
	public static final Message COLUMN_LABEL_CASE = bundle.createMessage("ColumnLayout.Label.Case");
	public static final Message COLUMN_LABEL_COLLATE = bundle.createMessage("ColumnLayout.Label.Collate");
	public static final Message COLUMN_LABEL_DEFAULT = bundle.createMessage("ColumnLayout.Label.Default");
	/**
	 * Alone under the Datatypes prefix, kept apart from the ColumnLayout and editor keys around
	 * it.
	 */
	public static final Message ERROR_DATATYPE_RETRIEVAL = bundle.createMessage("Datatypes.Error.Type.Retrieval");
	public static final Message LABEL_EDITINGTABLE = bundle.createMessage("TableEditorPage.Label.EditingTable");
	/**
	 * ForeignKeyBlock keys run from here through the duplicate-key error. The generically named
	 * LABEL_KEY_ADD and LABEL_KEY_DELETE also belong to this prefix.
	 */
	public static final Message LABEL_FKEY = bundle.createMessage("ForeignKeyBlock.Label.ForeignKey");
	public static final Message INFO_FKEY = bundle.createMessage("ForeignKeyBlock.Info.ForeignKey");
	public static final Message LABEL_KEY_ADD = bundle.createMessage("ForeignKeyBlock.Label.Add");
	public static final Message LABEL_KEY_DELETE = bundle.createMessage("ForeignKeyBlock.Label.Delete");
	public static final Message INFO_FKEY_DELETE = bundle.createMessage("ForeignKeyBlock.Info.Delete");
	public static final Message QUERY_FKEY_DELETE = bundle.createMessage("ForeignKeyBlock.Query.Delete");
	public static final Message LABEL_FKEY_NEWKEY = bundle.createMessage("ForeignKeyBlock.Label.NewKey");
	public static final Message INFO_FKEY_NEWKEY = bundle.createMessage("ForeignKeyBlock.Info.NewKey");
	public static final Message LABEL_ENTER_NEWKEY = bundle.createMessage("ForeignKeyBlock.Label.Enter.NewKey");
	/**
	 * This key and the next are distinct entries, one under Error and one under Error.Msg, so a
	 * title-style text and a longer message can differ.
	 */
	public static final Message ERROR_FKEY_DUPLICATE = bundle.createMessage("ForeignKeyBlock.Error.Duplicate.Fkey");
	public static final Message ERROR_MSG_FKEY_DUPLICATE = bundle.createMessage("ForeignKeyBlock.Error.Msg.Dupliate.Fkey");
	/**
	 * ForeignKeyDetails keys, ten fields from here through INFO_SELECT_FIELDS. They cover the
	 * labels, referential-rule choices and selection prompts for one foreign key.
	 */
	public static final Message LABEL_FKEYDETAILS = bundle.createMessage("ForeignKeyDetails.Label.FKeyDetails");
	public static final Message LABEL_SELECT_PTABLE = bundle.createMessage("ForeignKeyDetails.Label.SelectPTable");
	public static final Message LABEL_PTABLE_FIELDS = bundle.createMessage("ForeignKeyDetails.Label.PTableFields");
	public static final Message LABEL_FORGN_TABLE = bundle.createMessage("ForeignKeyDetails.Label.ForeignTable");
	public static final Message LABEL_DETELE_CASCADE = bundle.createMessage("ForeignKeyDetails.Label.DeleteCascade");
	public static final Message LABEL_UPDATE_RESTRICT = bundle.createMessage("ForeignKeyDetails.Label.UpdateRestrict");
	public static final Message LABEL_DETELE_RESTRICT = bundle.createMessage("ForeignKeyDetails.Label.DeleteRestrict");
	public static final Message LABEL_REFRULES = bundle.createMessage("ForeignKeyDetails.Label.RefRules");
	public static final Message INFO_SELECT_PTABLE = bundle.createMessage("ForeignKeyDetails.Info.Select.PTable");
	public static final Message INFO_SELECT_FIELDS = bundle.createMessage("ForeignKeyDetails.Info.Select.Fields");
	public static final Message LABEL_FKEY_EDITOR = bundle.createMessage("ForeignKeyPage.Label.FKey.Editor");
	/**
	 * The only key under the TableNameValidator prefix.
	 */
	public static final Message ERROR_TABLE_LENGTH = bundle.createMessage("TableNameValidator.Error.Table.Length");
	/**
	 * These ascending and descending choices use IndexEditorPage keys. DINDEX_CHOICE_ASC and
	 * DINDEX_CHOICE_DES further down use separate IndexPageDetails keys, so the two pairs can be
	 * translated independently.
	 */
	public static final Message CHOICE_ASCENDING = bundle.createMessage("IndexEditorPage.Choice.Ascending");
	public static final Message CHOICE_DESCENDING = bundle.createMessage("IndexEditorPage.Choice.Descending");
	public static final Message ERROR_DUPLICATE_INDEX = bundle.createMessage("IndexEditorPage.Error.DuplicateIndex");
	public static final Message ERROR_DUPLICATE_INDEXCOL = bundle.createMessage("IndexEditorPage.Error.Duplicate.IndexCol");
	/**
	 * IndexLayout keys start here. Three BINDEX fields below reuse keys from this same prefix.
	 */
	public static final Message INDEX_LABEL_NAME = bundle.createMessage("IndexLayout.Label.Name");
	public static final Message INDEX_LABEL_COLUMN = bundle.createMessage("IndexLayout.Label.Column");
	public static final Message INDEX_LABEL_UNIQUE = bundle.createMessage("IndexLayout.Label.Unique");
	public static final Message INDEX_LABEL_PARTIAL = bundle.createMessage("IndexLayout.Label.Partial");
	public static final Message INDEX_LABEL_NORMAL = bundle.createMessage("IndexLayout.Label.Normal");
	public static final Message INDEX_LABEL_MODIFIABLE = bundle.createMessage("IndexLayout.Label.Modifiable");
	public static final Message INDEX_LABEL_SORT = bundle.createMessage("IndexLayout.Label.Sort");
	/**
	 * Alone under the FormIndexEditorPage prefix, apart from the IndexLayout and IndexBlock groups
	 * around it.
	 */
	public static final Message FINDEX_EIDTOR_LABEL = bundle.createMessage("FormIndexEditorPage.Label.Editor");
	/**
	 * IndexBlock keys start here; Master.Select and Master.Label further down are two separate
	 * entries under the Master segment.
	 */
	public static final Message BINDEX_TITLE_SELECT = bundle.createMessage("IndexBlock.Master.Select");
	public static final Message BINDEX_TITLE_NEWINDEX = bundle.createMessage("IndexBlock.Title.NewIndex");
	public static final Message BINDEX_INFO_NEWINDEX = bundle.createMessage("IndexBlock.Info.NewIndex");
	public static final Message BINDEX_LABEL_NEWINDEX = bundle.createMessage("IndexBlock.Label.NewIndex");
	/**
	 * Carries the BINDEX prefix but reads an IndexLayout key, so its text comes from the layout
	 * group rather than the IndexBlock entries around it.
	 */
	public static final Message BINDEX_LABEL_DUPLICATE = bundle.createMessage("IndexLayout.Label.Duplicate");
	public static final Message BINDEX_TITLE_ERRINDEX = bundle.createMessage("IndexBlock.Title.ErrIndex");
	public static final Message BINDEX_ERROR_NEWINDEX = bundle.createMessage("IndexBlock.Error.NewIndex");
	/**
	 * Uses the same key as INDEX_LABEL_MODIFIABLE. Two createMessage calls are made with one
	 * literal, so changing that single bundle entry changes what both constants show.
	 */
	public static final Message BINDEX_LABEL_MODIFIABLE = bundle.createMessage("IndexLayout.Label.Modifiable");
	/**
	 * Shares its key with INDEX_LABEL_SORT in the same way, so both constants read one bundle
	 * entry.
	 */
	public static final Message BINDEX_LABEL_SORT = bundle.createMessage("IndexLayout.Label.Sort");
	public static final Message BINDEX_LABEL_MASTER = bundle.createMessage("IndexBlock.Master.Label");
	public static final Message BINDEX_LABEL_DELETE = bundle.createMessage("IndexBlock.Label.Delete");
	public static final Message BINDEX_QUERY_DELETE = bundle.createMessage("IndexBlock.Query.Delete");
	public static final Message BINDEX_TITLE_DUPLICATE = bundle.createMessage("IndexBlock.Title.DuplicateIndex");
	public static final Message BINDEX_ERROR_DUPLICATE = bundle.createMessage("IndexBlock.Error.DuplicateIndex");
	/**
	 * IndexPageDetails keys, twelve fields through DINDEX_READ_ONLY. They hold the detail pane's
	 * title, labels, sort choices and up and down labels.
	 */
	public static final Message DINDEX_TITLE = bundle.createMessage("IndexPageDetails.Title.Details");
	public static final Message DINDEX_LABEL_COLUMN = bundle.createMessage("IndexPageDetails.Labels.Column");
	public static final Message DINDEX_LABEL_SORT = bundle.createMessage("IndexPageDetails.Label.SortOrder");
	public static final Message DINDEX_CHOICE_ASC = bundle.createMessage("IndexPageDetails.Choice.Ascending");
	public static final Message DINDEX_CHOICE_DES = bundle.createMessage("IndexPageDetails.Choice.Descending");
	public static final Message DINDEX_LABEL_NORMAL = bundle.createMessage("IndexPageDetails.Label.Normal");
	public static final Message DINDEX_LABEL_UNIQUE = bundle.createMessage("IndexPageDetails.Label.Unique");
	public static final Message DINDEX_LABEL_PARTIAL = bundle.createMessage("IndexPageDetails.Label.Partial");
	public static final Message DINDEX_LABEL_MODIFICATIONS = bundle.createMessage("IndexPageDetails.Label.AllowModifications");
	public static final Message DINDEX_LABEL_UP = bundle.createMessage("IndexPageDetails.Label.Up");
	public static final Message DINDEX_LABEL_DOWN = bundle.createMessage("IndexPageDetails.Label.Down");
	/**
	 * The constant name omits the LABEL part that the key carries; lookup uses only the key.
	 */
	public static final Message DINDEX_READ_ONLY = bundle.createMessage("IndexPageDetails.Label.ReadOnly");
	
	/**
	 * Six NewTableWizard keys for the wizard window and its create page, including a pending-SQL
	 * text.
	 */
	public static final Message NEW_TABLE_WIZARD_WINDOW_TITLE = bundle.createMessage("NewTableWizard.WindowTitle");
	public static final Message NEW_TABLE_WIZARD_CREATE_PG_TITLE = bundle.createMessage("NewTableWizard.CreatePageTitle");
	public static final Message NEW_TABLE_WIZARD_CREATE_PG_TYPE = bundle.createMessage("NewTableWizard.CreatePageType");
	public static final Message NEW_TABLE_WIZARD_CREATE_PG_DESC = bundle.createMessage("NewTableWizard.CreatePageDesc");
	public static final Message NEW_TABLE_WIZARD_CREATE_PG_NAME = bundle.createMessage("NewTableWizard.CreatePageName");
	public static final Message NEW_TABLE_WIZARD_CREATE_PG_SQL_PENDING = bundle.createMessage("NewTableWizard.CreatePageSQLPending");
	
	/**
	 * Three Pref keys for colour preference labels, grouped under the Pref prefix.
	 */
	public static final Message PREF_BACKGROUND_COLOR = bundle.createMessage("Pref.Background.Color");
	public static final Message PREF_READONLY_COLOR = bundle.createMessage("Pref.ReadOnly.Color");
	public static final Message PREF_OSDEFAULT_COLOR = bundle.createMessage("Pref.OSDefault.Color");
	/**
	 * SqlEditorPage keys for the create and alter statement labels and the restore and maximize
	 * tooltips.
	 */
	public static final Message LABEL_CREATE_STMT = bundle.createMessage("SqlEditorPage.Label.Create.Statement");
	public static final Message LABEL_ALTER_STMT = bundle.createMessage("SqlEditorPage.Label.Alter.Statement");
	public static final Message TOOLTIP_RESTORE = bundle.createMessage("SqlEditorPage.ToolTip.Restore");
	public static final Message TOOLTIP_MAXMIZE = bundle.createMessage("SqlEditorPage.ToolTip.Maximize");
	/**
	 * Four object-type keys under the SqlEditor prefix, separate from the Label-prefixed function,
	 * view and trigger keys near the top.
	 */
	public static final Message OBJECT_TYPE_FUNCTION = bundle.createMessage("SqlEditor.ObjecType.Function");
	public static final Message OBJECT_TYPE_PROCEDURE = bundle.createMessage("SqlEditor.ObjecType.Procedure");
	public static final Message OBJECT_TYPE_TRIGGER = bundle.createMessage("SqlEditor.ObjecType.Trigger");
	public static final Message OBJECT_TYPE_VIEW = bundle.createMessage("SqlEditor.ObjecType.View");
	
	/**
	 * Six keys under the TableViewPropertyPage.PropPage prefix, for tabs, the parameter and value
	 * labels, and a pending-fetch text.
	 */
	public static final Message PROPPAGE_TAB_GENERAL = bundle.createMessage("TableViewPropertyPage.PropPage.Tab.General");
	public static final Message PROPPAGE_TAB_COLUMNS = bundle.createMessage("TableViewPropertyPage.PropPage.Tab.Columns");
	public static final Message PROPPAGE_TAB_INDEXES = bundle.createMessage("TableViewPropertyPage.PropPage.Tab.Indexes");
	public static final Message PROPPAGE_LABEL_PARAMETER = bundle.createMessage("TableViewPropertyPage.PropPage.Label.Parameter");
	public static final Message PROPPAGE_LABEL_VALUE = bundle.createMessage("TableViewPropertyPage.PropPage.Label.Value");
	public static final Message PROPPAGE_METADATA_FETCH_PENDING = bundle.createMessage("TableViewPropertyPage.PropPage.Fetch.Pending");

	/**
	 * From here the constant names switch to an underscore style that mirrors their keys. Lookup
	 * still depends only on the literal, not on the name.
	 */
	public static final Message ExportSQLSchemaDlg_Export = bundle.createMessage("ExportSQLSchemaDlg.Export");
	public static final Message ExportSQLSchemaDlg_Title = bundle.createMessage("ExportSQLSchemaDlg.Title");
	
	/**
	 * The All.Title key is a separate entry from the plain Title key above, so the two titles can
	 * differ.
	 */
	public static final Message ExportSQLSchemaDlg_All_Title = bundle.createMessage("ExportSQLSchemaDlg.All.Title");
	public static final Message ExportSQLSchemaDlg_Msg = bundle.createMessage("ExportSQLSchemaDlg.Msg");
	public static final Message ExportSQLSchemaDlg_FileName_Label = bundle.createMessage("ExportSQLSchemaDlg.FileName.Label");
	public static final Message ExportSQLSchemaDlg_FileDlg_Title = bundle.createMessage("ExportSQLSchemaDlg.FileDlg.Title");
	public static final Message ExportSQLSchemaDlg_Browse_Label = bundle.createMessage("ExportSQLSchemaDlg.Browse.Label");
	public static final Message ExportSQLSchemaDlg_InDict_Text = bundle.createMessage("ExportSQLSchemaDlg.InDict.Text");
	public static final Message ExportSQLSchemaDlg_Using_Text = bundle.createMessage("ExportSQLSchemaDlg.Using.Text");
	public static final Message ExportSQLSchemaDlg_Warning_Title = bundle.createMessage("ExportSQLSchemaDlg.Warning.Title");
	public static final Message ExportSQLSchemaDlg_Warning_Msg = bundle.createMessage("ExportSQLSchemaDlg.Warning.Msg");
	public static final Message ExportSQLSchemaDlg_Error_Title = bundle.createMessage("ExportSQLSchemaDlg.Error.Title");
	public static final Message ExportSQLSchemaDlg_Error_Msg = bundle.createMessage("ExportSQLSchemaDlg.Error.Msg");
	/**
	 * Error keys for the schema export dialog follow, each with its own literal; a title and its
	 * message are separate lookups.
	 */
	public static final Message ExportSQLSchemaDlg_Error_InvalidFileName = bundle.createMessage("ExportSQLSchemaDlg.Error.InvalidFileName");
	public static final Message ExportSQLSchemaDlg_Error_FileExits = bundle.createMessage("ExportSQLSchemaDlg.Error.FileExits");
	public static final Message ExportSQLSchemaDlg_Error_FileExits_Msg = bundle.createMessage("ExportSQLSchemaDlg.Error.FileExists.Msg");
	/**
	 * Success, encoding and preview keys close the ExportSQLSchemaDlg group, which has twenty
	 * fields in all.
	 */
	public static final Message ExportSQLSchemaDlg_Success_Toast_Msg = bundle.createMessage("ExportSQLSchemaDlg.Success.Toast.Msg");
	public static final Message ExportSQLSchemaDlg_Encoding_Label = bundle.createMessage("ExportSQLSchemaDlg.Encoding.Label");
	public static final Message ExportSQLSchemaDlg_Preview_Label = bundle.createMessage("ExportSQLSchemaDlg.Preview.Label");

	/**
	 * Five SQLSchemaWriter keys for file-output, processing, table-open errors, table text and
	 * cancellation.
	 */
	public static final Message SQLSchemaWriter_Task_FileOutput_Msg = bundle.createMessage("SQLSchemaWriter.Task.FileOutput.Msg");
	public static final Message SQLSchemaWriter_Processing_Msg = bundle.createMessage("SQLSchemaWriter.Processing.Msg");
	public static final Message SQLSchemaWriter_Error_OpeningTable = bundle.createMessage("SQLSchemaWriter.Error.OpeningTable");
	public static final Message SQLSchemaWriter_Table_Text = bundle.createMessage("SQLSchemaWriter.Table.Text");
	public static final Message SQLSchemaWriter_Export_Canceled_Msg = bundle.createMessage("SQLSchemaWriter.Export.Canceled.Msg");

	/**
	 * Shares the ColumnEditorPage prefix with the column editor keys higher up, though it is
	 * declared apart from them.
	 */
	public static final Message WARNING_DEFAULT_CLEARED = bundle.createMessage("ColumnEditorPage.Warning.Default.Cleared");
	
	/**
	 * These two keys use an underscore inside the last segment instead of a dot; the bundle
	 * entries have to match that form exactly.
	 */
	public static final Message TableEditorInputFactory_Title_Definition_Warning = bundle.createMessage("TableEditorInputFactory.Title_Definition_Warning");
	public static final Message TableEditorInputFactory_Msg_Definition_Warning = bundle.createMessage("TableEditorInputFactory.Msg_Definition_Warning");

	/**
	 * Fourteen RepairAction keys, mostly title and message pairs for success, failure,
	 * master-required and owner-input dialogs, plus a log message.
	 */
	public static final Message RepairAction_SuccessDlg_Title = bundle.createMessage("RepairAction.SuccessDlg.Title");
	public static final Message RepairAction_SuccessDlg_Msg = bundle.createMessage("RepairAction.SuccessDlg.Msg");
	public static final Message RepairAction_SuccessDlg_Skipped_Msg = bundle.createMessage("RepairAction.SuccessDlg.Skipped.Msg");
	public static final Message RepairAction_FailedDlg_Title = bundle.createMessage("RepairAction.FailedDlg.Title");
	public static final Message RepairAction_FailedDlg_Msg = bundle.createMessage("RepairAction.FailedDlg.Msg");
	public static final Message RepairAction_MasterRequiredDlg_Title = bundle.createMessage("RepairAction.MasterRequiredDlg.Title");
	public static final Message RepairAction_MasterRequiredDlg_Msg = bundle.createMessage("RepairAction.MasterRequiredDlg.Msg");
	public static final Message RepairAction_Log_Msg = bundle.createMessage("RepairAction.Log.Msg");
	public static final Message RepairAction_OwnerInputDlg_Title = bundle.createMessage("RepairAction.OwnerInputDlg.Title");
	public static final Message RepairAction_OwnerInputDlg_Msg = bundle.createMessage("RepairAction.OwnerInputDlg.Msg");
	/**
	 * These two checkbox labels and the cancel label and tooltip nest one level deeper under
	 * OwnerInputDlg, each as its own key.
	 */
	public static final Message RepairAction_OwnerInputDlg_ShowOwnerNameChkBox_Label = bundle.createMessage("RepairAction.OwnerInputDlg.ShowOwnerNameChkBox.Label");
	public static final Message RepairAction_OwnerInputDlg_ShowAgainChkBox_Label = bundle.createMessage("RepairAction.OwnerInputDlg.ShowAgainChkBox.Label");
	public static final Message RepairAction_OwnerInputDlg_Cancel_Label = bundle.createMessage("RepairAction.OwnerInputDlg.Cancel.Label");
	public static final Message RepairAction_OwnerInputDlg_Cancel_ToolTip = bundle.createMessage("RepairAction.OwnerInputDlg.Cancel.ToolTip");
	
	/**
	 * ExportSchemaWizard keys, forty-five fields through the collate warning. They cover launch,
	 * export and script-write error dialogs, the start and summary pages, options, progress and
	 * per-entity text.
	 */
	public static final Message ExportSchemaWizard_Title = bundle.createMessage("ExportSchemaWizard.Title");
	public static final Message ExportSchemaWizard_LaunchErrorDialog_Title = bundle.createMessage("ExportSchemaWizard.LaunchErrorDialog.Title");
	public static final Message ExportSchemaWizard_LaunchErrorDialog_Msg = bundle.createMessage("ExportSchemaWizard.LaunchErrorDialog.Msg");
	public static final Message ExportSchemaWizard_ExportErrorDialog_Title = bundle.createMessage("ExportSchemaWizard.ExportErrorDialog.Title");
	public static final Message ExportSchemaWizard_ExportErrorDialog_Msg = bundle.createMessage("ExportSchemaWizard.ExportErrorDialog.Msg");
	/**
	 * Each error dialog above and here has a Title key and a Msg key read by separate
	 * createMessage calls.
	 */
	public static final Message ExportSchemaWizard_ScriptWriteErrorDialog_Title = bundle.createMessage("ExportSchemaWizard.ScriptWriteErrorDialog.Title");
	public static final Message ExportSchemaWizard_ScriptWriteErrorDialog_Msg = bundle.createMessage("ExportSchemaWizard.ScriptWriteErrorDialog.Msg");
	public static final Message ExportSchemaWizard_StartPage_Title = bundle.createMessage("ExportSchemaWizard.StartPage.Title");
	public static final Message ExportSchemaWizard_StartPage_Desc = bundle.createMessage("ExportSchemaWizard.StartPage.Desc");
	public static final Message ExportSchemaWizard_SummaryPage_Title = bundle.createMessage("ExportSchemaWizard.SummaryPage.Title");
	public static final Message ExportSchemaWizard_SummaryPage_Desc = bundle.createMessage("ExportSchemaWizard.SummaryPage.Desc");
	public static final Message ExportSchemaWizard_FileSelect_Label = bundle.createMessage("ExportSchemaWizard.FileSelect.Label");
	public static final Message ExportSchemaWizard_FileSelectDialog_Title = bundle.createMessage("ExportSchemaWizard.FileSelectDialog.Title");
	public static final Message ExportSchemaWizard_FileExtension_Msg = bundle.createMessage("ExportSchemaWizard.FileExtension.Msg");
	/**
	 * One option heading followed by three option labels, each a distinct key under Option.
	 */
	public static final Message ExportSchemaWizard_Option_Label = bundle.createMessage("ExportSchemaWizard.Option.Label");
	public static final Message ExportSchemaWizard_Option_IncludeInDictionary_Label = bundle.createMessage("ExportSchemaWizard.Option.IncludeInDictionary.Label");
	public static final Message ExportSchemaWizard_Option_IncludeSecurity_Label = bundle.createMessage("ExportSchemaWizard.Option.IncludeSecurity.Label");
	public static final Message ExportSchemaWizard_Option_RemoveDumpTables_Label = bundle.createMessage("ExportSchemaWizard.Option.RemoveDumpTables.Label");
	/**
	 * Heading, start, stop, start-again and progress-bar labels, then starting, stopped and
	 * completed messages for the export run.
	 */
	public static final Message ExportSchemaWizard_Export_Heading = bundle.createMessage("ExportSchemaWizard.Export.Heading");
	public static final Message ExportSchemaWizard_Export_Start_Label = bundle.createMessage("ExportSchemaWizard.Export.Start.Label");
	public static final Message ExportSchemaWizard_Export_Stop_Label = bundle.createMessage("ExportSchemaWizard.Export.Stop.Label");
	public static final Message ExportSchemaWizard_Export_StartAgain_Label = bundle.createMessage("ExportSchemaWizard.Export.StartAgain.Label");
	public static final Message ExportSchemaWizard_Export_ProgressBar_Label = bundle.createMessage("ExportSchemaWizard.Export.ProgressBar.Label");
	public static final Message ExportSchemaWizard_Export_Starting_Msg = bundle.createMessage("ExportSchemaWizard.Export.Starting.Msg");
	public static final Message ExportSchemaWizard_Export_Stopped_Msg = bundle.createMessage("ExportSchemaWizard.Export.Stopped.Msg");
	public static final Message ExportSchemaWizard_Export_Completed_Msg = bundle.createMessage("ExportSchemaWizard.Export.Completed.Msg");
	/**
	 * Per-entity starting and completed messages, apart from the whole-export messages above.
	 */
	public static final Message ExportSchemaWizard_Entity_Starting_Msg = bundle.createMessage("ExportSchemaWizard.Entity.Starting.Msg");
	public static final Message ExportSchemaWizard_Entity_Completed_Msg = bundle.createMessage("ExportSchemaWizard.Entity.Completed.Msg");
	/**
	 * Eight entity-name keys, from tables through TabColRightsV2. TabColRights and TabColRightsV2
	 * are two separate entries.
	 */
	public static final Message ExportSchemaWizard_Entity_Tables_Name = bundle.createMessage("ExportSchemaWizard.Entity.Tables.Name");
	public static final Message ExportSchemaWizard_Entity_Procs_Name = bundle.createMessage("ExportSchemaWizard.Entity.Procs.Name");
	public static final Message ExportSchemaWizard_Entity_Views_Name = bundle.createMessage("ExportSchemaWizard.Entity.Views.Name");
	public static final Message ExportSchemaWizard_Entity_Triggers_Name = bundle.createMessage("ExportSchemaWizard.Entity.Triggers.Name");
	public static final Message ExportSchemaWizard_Entity_Users_Name = bundle.createMessage("ExportSchemaWizard.Entity.Users.Name");
	public static final Message ExportSchemaWizard_Entity_UserRights_Name = bundle.createMessage("ExportSchemaWizard.Entity.UserRights.Name");
	public static final Message ExportSchemaWizard_Entity_TabColRights_Name = bundle.createMessage("ExportSchemaWizard.Entity.TabColRights.Name");
	public static final Message ExportSchemaWizard_Entity_TabColRightsV2_Name = bundle.createMessage("ExportSchemaWizard.Entity.TabColRightsV2.Name");
	/**
	 * Summary page results and labels; the error-count and warning-count texts are in the shared
	 * SchemaWizard group near the end.
	 */
	public static final Message ExportSchemaWizard_SummaryPage_Success_Msg = bundle.createMessage("ExportSchemaWizard.SummaryPage.Success.Msg");
	public static final Message ExportSchemaWizard_SummaryPage_Errors_Msg = bundle.createMessage("ExportSchemaWizard.SummaryPage.Errors.Msg");
	public static final Message ExportSchemaWizard_SummaryPage_Warnings_Msg = bundle.createMessage("ExportSchemaWizard.SummaryPage.Warnings.Msg");
	public static final Message ExportSchemaWizard_SummaryPage_Details_Label = bundle.createMessage("ExportSchemaWizard.SummaryPage.Details.Label");
	public static final Message ExportSchemaWizard_SummaryPage_Scripts_Label = bundle.createMessage("ExportSchemaWizard.SummaryPage.Scripts.Label");
	public static final Message ExportSchemaWizard_SummaryPage_Log_Label = bundle.createMessage("ExportSchemaWizard.SummaryPage.Log.Label");
	public static final Message ExportSchemaWizard_SummaryPage_ErrorsWarningsHeading = bundle.createMessage("ExportSchemaWizard.SummaryPage.ErrorsWarningsHeading");
	/**
	 * The error-context and collate-warning keys close the export group.
	 */
	public static final Message ExportSchemaWizard_Error_Context_Msg = bundle.createMessage("ExportSchemaWizard.Error.Context.Msg");
	public static final Message ExportSchemaWizard_CollateWarn_Msg = bundle.createMessage("ExportSchemaWizard.CollateWarn.Msg");
	
	/**
	 * ImportSchemaWizard keys, one hundred twenty-two fields from here to the user-groups
	 * validator.
	 */
	public static final Message ImportSchemaWizard_Title = bundle.createMessage("ImportSchemaWizard.Title");
	public static final Message ImportSchemaWizard_LaunchErrorDialog_Title = bundle.createMessage("ImportSchemaWizard.LaunchErrorDialog.Title");
	public static final Message ImportSchemaWizard_LaunchErrorDialog_Msg = bundle.createMessage("ImportSchemaWizard.LaunchErrorDialog.Msg");
	public static final Message ImportSchemaWizard_ImportErrorDialog_Title = bundle.createMessage("ImportSchemaWizard.ImportErrorDialog.Title");
	public static final Message ImportSchemaWizard_ImportErrorDialog_Msg = bundle.createMessage("ImportSchemaWizard.ImportErrorDialog.Msg");
	/**
	 * The validate error dialog has its own title and message keys, apart from the launch and
	 * import error dialogs.
	 */
	public static final Message ImportSchemaWizard_ValidateErrorDialog_Title = bundle.createMessage("ImportSchemaWizard.ValidateErrorDialog.Title");
	public static final Message ImportSchemaWizard_ValidateErrorDialog_Msg = bundle.createMessage("ImportSchemaWizard.ValidateErrorDialog.Msg");
	public static final Message ImportSchemaWizard_StartPage_Title = bundle.createMessage("ImportSchemaWizard.StartPage.Title");
	public static final Message ImportSchemaWizard_StartPage_Desc = bundle.createMessage("ImportSchemaWizard.StartPage.Desc");
	/**
	 * The start page has separate note and warning message keys in addition to its title and
	 * description.
	 */
	public static final Message ImportSchemaWizard_StartPage_Note_Msg = bundle.createMessage("ImportSchemaWizard.StartPage.Note.Msg");
	public static final Message ImportSchemaWizard_StartPage_Warn_Msg = bundle.createMessage("ImportSchemaWizard.StartPage.Warn.Msg");
	/**
	 * Validate page title, description and note, each its own key.
	 */
	public static final Message ImportSchemaWizard_ValidatePage_Title = bundle.createMessage("ImportSchemaWizard.ValidatePage.Title");
	public static final Message ImportSchemaWizard_ValidatePage_Desc = bundle.createMessage("ImportSchemaWizard.ValidatePage.Desc");
	public static final Message ImportSchemaWizard_ValidatePage_Note_Msg = bundle.createMessage("ImportSchemaWizard.ValidatePage.Note.Msg");
	public static final Message ImportSchemaWizard_SummaryPage_Title = bundle.createMessage("ImportSchemaWizard.SummaryPage.Title");
	public static final Message ImportSchemaWizard_SummaryPage_Desc = bundle.createMessage("ImportSchemaWizard.SummaryPage.Desc");
	/**
	 * Summary page results, phase labels, details, scripts and log labels. Import and validation
	 * each get their own errors-and-warnings heading key.
	 */
	public static final Message ImportSchemaWizard_SummaryPage_Success_Msg = bundle.createMessage("ImportSchemaWizard.SummaryPage.Success.Msg");
	public static final Message ImportSchemaWizard_SummaryPage_Errors_Msg = bundle.createMessage("ImportSchemaWizard.SummaryPage.Errors.Msg");
	public static final Message ImportSchemaWizard_SummaryPage_Warnings_Msg = bundle.createMessage("ImportSchemaWizard.SummaryPage.Warnings.Msg");
	public static final Message ImportSchemaWizard_SummaryPage_ImportPhase_Label = bundle.createMessage("ImportSchemaWizard.SummaryPage.ImportPhase.Label");
	public static final Message ImportSchemaWizard_SummaryPage_ValidatePhase_Label = bundle.createMessage("ImportSchemaWizard.SummaryPage.ValidatePhase.Label");
	public static final Message ImportSchemaWizard_SummaryPage_Details_Label = bundle.createMessage("ImportSchemaWizard.SummaryPage.Details.Label");
	public static final Message ImportSchemaWizard_SummaryPage_Scripts_Label = bundle.createMessage("ImportSchemaWizard.SummaryPage.Scripts.Label");
	public static final Message ImportSchemaWizard_SummaryPage_Log_Label = bundle.createMessage("ImportSchemaWizard.SummaryPage.Log.Label");
	public static final Message ImportSchemaWizard_SummaryPage_ImportErrorsWarningsHeading = bundle.createMessage("ImportSchemaWizard.SummaryPage.ImportErrorsWarningsHeading");
	public static final Message ImportSchemaWizard_SummaryPage_ValidationErrorsWarningsHeading = bundle.createMessage("ImportSchemaWizard.SummaryPage.ValidationErrorsWarningsHeading");
	/**
	 * The key ends in a capitalized Label segment while the constant name ends in lowercase label;
	 * only the key string has to match the bundle.
	 */
	public static final Message ImportSchemaWizard_SummaryPage_ImportPhaseSection_label = bundle.createMessage("ImportSchemaWizard.SummaryPage.ImportPhaseSection.Label");
	/**
	 * File and database selection labels, dialog titles, and error messages for a missing file, an
	 * invalid script, a mismatch and a database not found.
	 */
	public static final Message ImportSchemaWizard_FileSelect_Label = bundle.createMessage("ImportSchemaWizard.FileSelect.Label");
	public static final Message ImportSchemaWizard_FileSelectDialog_Title = bundle.createMessage("ImportSchemaWizard.FileSelectDialog.Title");
	public static final Message ImportSchemaWizard_FileNotExistError_Msg = bundle.createMessage("ImportSchemaWizard.FileNotExistError.Msg");
	public static final Message ImportSchemaWizard_InvalidScriptError_Msg = bundle.createMessage("ImportSchemaWizard.InvalidScriptError.Msg");
	public static final Message ImportSchemaWizard_MistmatchMDError_Msg = bundle.createMessage("ImportSchemaWizard.MismatchMDError.Msg");
	public static final Message ImportSchemaWizard_DatabaseSelect_Label = bundle.createMessage("ImportSchemaWizard.DatabaseSelect.Label");
	public static final Message ImportSchemaWizard_DatabaseDialogBtn_Label = bundle.createMessage("ImportSchemaWizard.DatabaseDialogBtn.Label");
	public static final Message ImportSchemaWizard_DatabaseDialog_Title = bundle.createMessage("ImportSchemaWizard.DatabaseDialog.Title");
	public static final Message ImportSchemaWizard_DatabaseNotFound_Msg = bundle.createMessage("ImportSchemaWizard.DatabaseNotFound.Msg");
	/**
	 * Import run heading, start and stop labels, progress bar label, then starting, stopped and
	 * completed messages.
	 */
	public static final Message ImportSchemaWizard_Import_Heading = bundle.createMessage("ImportSchemaWizard.Import.Heading");
	public static final Message ImportSchemaWizard_Import_Start_Label = bundle.createMessage("ImportSchemaWizard.Import.Start.Label");
	public static final Message ImportSchemaWizard_Import_Stop_Label = bundle.createMessage("ImportSchemaWizard.Import.Stop.Label");
	public static final Message ImportSchemaWizard_Import_ProgressBar_Label = bundle.createMessage("ImportSchemaWizard.Import.ProgressBar.Label");
	public static final Message ImportSchemaWizard_Import_Starting_Msg = bundle.createMessage("ImportSchemaWizard.Import.Starting.Msg");
	public static final Message ImportSchemaWizard_Import_Stopped_Msg = bundle.createMessage("ImportSchemaWizard.Import.Stopped.Msg");
	public static final Message ImportSchemaWizard_Import_Completed_Msg = bundle.createMessage("ImportSchemaWizard.Import.Completed.Msg");
	/**
	 * Per-section starting and completed messages, apart from the whole-import messages above.
	 */
	public static final Message ImportSchemaWizard_Section_Starting_Msg = bundle.createMessage("ImportSchemaWizard.Section.Starting.Msg");
	public static final Message ImportSchemaWizard_Section_Completed_Msg = bundle.createMessage("ImportSchemaWizard.Section.Completed.Msg");
	/**
	 * The validation run mirrors the import run, with its own heading, start, stop, progress and
	 * status keys.
	 */
	public static final Message ImportSchemaWizard_Validate_Heading = bundle.createMessage("ImportSchemaWizard.Validate.Heading");
	public static final Message ImportSchemaWizard_Validate_Start_Label = bundle.createMessage("ImportSchemaWizard.Validate.Start.Label");
	public static final Message ImportSchemaWizard_Validate_Stop_Label = bundle.createMessage("ImportSchemaWizard.Validate.Stop.Label");
	public static final Message ImportSchemaWizard_Validate_ProgressBar_Label = bundle.createMessage("ImportSchemaWizard.Validate.ProgressBar.Label");
	public static final Message ImportSchemaWizard_Validate_Starting_Msg = bundle.createMessage("ImportSchemaWizard.Validate.Starting.Msg");
	public static final Message ImportSchemaWizard_Validate_Stopped_Msg = bundle.createMessage("ImportSchemaWizard.Validate.Stopped.Msg");
	public static final Message ImportSchemaWizard_Validate_Completed_Msg = bundle.createMessage("ImportSchemaWizard.Validate.Completed.Msg");
	/**
	 * Per-validator starting and completed messages, keyed under Validater rather than the
	 * Validate keys above.
	 */
	public static final Message ImportSchemaWizard_Validater_Starting_Msg = bundle.createMessage("ImportSchemaWizard.Validater.Starting.Msg");
	public static final Message ImportSchemaWizard_Validater_Completed_Msg = bundle.createMessage("ImportSchemaWizard.Validater.Completed.Msg");
	/**
	 * Secure-database info and warning keys, separate entries under SecureDB.
	 */
	public static final Message ImportSchemaWizard_SecureDB_Info_Msg = bundle.createMessage("ImportSchemaWizard.SecureDB.Info.Msg");
	public static final Message ImportSchemaWizard_SecureDB_Warn_Msg = bundle.createMessage("ImportSchemaWizard.SecureDB.Warn.Msg");
	/**
	 * Thirteen validators follow, from missing columns through user groups, and every one has a
	 * Desc key and an ErrorHeading key. The rest vary: some add missing or extra subheadings and
	 * messages, others have only a missing message.
	 */
	public static final Message ImportSchemaWizard_MissingColumnsValidater_Desc = bundle.createMessage("ImportSchemaWizard.MissingColumnsValidater.Desc");
	public static final Message ImportSchemaWizard_MissingColumnsValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.MissingColumnsValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_MissingColumnsValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.MissingColumnsValidater.Missing.Msg");
	/**
	 * This validator has three subheadings, for extra columns, offsets and datatypes, each with
	 * its own message key.
	 */
	public static final Message ImportSchemaWizard_ExtraColumnsValidater_Desc = bundle.createMessage("ImportSchemaWizard.ExtraColumnsValidater.Desc");
	public static final Message ImportSchemaWizard_ExtraColumnsValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.ExtraColumnsValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_ExtraColumnsValidater_ExtraSubHeading = bundle.createMessage("ImportSchemaWizard.ExtraColumnsValidater.ExtraSubHeading");
	public static final Message ImportSchemaWizard_ExtraColumnsValidater_OffsetSubHeading = bundle.createMessage("ImportSchemaWizard.ExtraColumnsValidater.OffsetSubHeading");
	public static final Message ImportSchemaWizard_ExtraColumnsValidater_DatatypeSubHeading = bundle.createMessage("ImportSchemaWizard.ExtraColumnsValidater.DatatypeSubHeading");
	public static final Message ImportSchemaWizard_ExtraColumnsValidater_Extra_Msg = bundle.createMessage("ImportSchemaWizard.ExtraColumnsValidater.Extra.Msg");
	public static final Message ImportSchemaWizard_ExtraColumnsValidater_Mismatched_Offset_Msg = bundle.createMessage("ImportSchemaWizard.ExtraColumnsValidater.Mismatched.Offset.Msg");
	public static final Message ImportSchemaWizard_ExtraColumnsValidater_Mismatched_Datatype_Msg = bundle.createMessage("ImportSchemaWizard.ExtraColumnsValidater.Mismatched.Datatype.Msg");
	/**
	 * The constant names say Validator while the keys say Validater. Renaming the constants needs
	 * no bundle change, but editing a literal does.
	 */
	public static final Message ImportSchemaWizard_ColumnAttrValidator_Desc = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.Desc");
	public static final Message ImportSchemaWizard_ColumnAttrValidator_ErrorHeading = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_ColumnAttrValidator_MissingSubHeading = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.MissingSubHeading");
	public static final Message ImportSchemaWizard_ColumnAttrValidator_ExtraSubHeading = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.ExtraSubHeading");
	public static final Message ImportSchemaWizard_ColumnAttrValidator_MismatchedSubHeading = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.MismatchedSubHeading");
	public static final Message ImportSchemaWizard_ColumnAttrValidator_Missing_Msg = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.Missing.Msg");
	public static final Message ImportSchemaWizard_ColumnAttrValidator_Extra_Msg = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.Extra.Msg");
	public static final Message ImportSchemaWizard_ColumnAttrValidator_Mismatch_Msg = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.Mismatch.Msg");
	/**
	 * Two type-name keys, for default and collate, used alongside the column-attribute messages
	 * above.
	 */
	public static final Message ImportSchemaWizard_ColumnAttrValidator_DefaultType = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.DefaultType");
	public static final Message ImportSchemaWizard_ColumnAttrValidator_CollateType = bundle.createMessage("ImportSchemaWizard.ColumnAttrValidater.CollateType");
	/**
	 * Foreign-key constraint names validator: description, error heading, missing and extra
	 * subheadings, and missing and extra messages, six keys in all.
	 */
	public static final Message ImportSchemaWizard_ForeignKeyConstraintNamesValidater_Desc = bundle.createMessage("ImportSchemaWizard.ForeignKeyConstraintNamesValidater.Desc");
	public static final Message ImportSchemaWizard_ForeignKeyConstraintNamesValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyConstraintNamesValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_ForeignKeyConstraintNamesValidater_MissingSubHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyConstraintNamesValidater.MissingSubHeading");
	public static final Message ImportSchemaWizard_ForeignKeyConstraintNamesValidater_ExtraSubHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyConstraintNamesValidater.ExtraSubHeading");
	public static final Message ImportSchemaWizard_ForeignKeyConstraintNamesValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.ForeignKeyConstraintNamesValidater.Missing.Msg");
	public static final Message ImportSchemaWizard_ForeignKeyConstraintNamesValidater_Extra_Msg = bundle.createMessage("ImportSchemaWizard.ForeignKeyConstraintNamesValidater.Extra.Msg");
	/**
	 * The delete-rules validator has the same six-key shape as the constraint-names group above.
	 */
	public static final Message ImportSchemaWizard_ForeignKeyDeleteRulesValidater_Desc = bundle.createMessage("ImportSchemaWizard.ForeignKeyDeleteRulesValidater.Desc");
	public static final Message ImportSchemaWizard_ForeignKeyDeleteRulesValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyDeleteRulesValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_ForeignKeyDeleteRulesValidater_MissingSubHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyDeleteRulesValidater.MissingSubHeading");
	public static final Message ImportSchemaWizard_ForeignKeyDeleteRulesValidater_ExtraSubHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyDeleteRulesValidater.ExtraSubHeading");
	public static final Message ImportSchemaWizard_ForeignKeyDeleteRulesValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.ForeignKeyDeleteRulesValidater.Missing.Msg");
	public static final Message ImportSchemaWizard_ForeignKeyDeleteRulesValidater_Extra_Msg = bundle.createMessage("ImportSchemaWizard.ForeignKeyDeleteRulesValidater.Extra.Msg");
	/**
	 * The update-rules validator repeats that six-key shape under its own prefix.
	 */
	public static final Message ImportSchemaWizard_ForeignKeyUpdateRulesValidater_Desc = bundle.createMessage("ImportSchemaWizard.ForeignKeyUpdateRulesValidater.Desc");
	public static final Message ImportSchemaWizard_ForeignKeyUpdateRulesValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyUpdateRulesValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_ForeignKeyUpdateRulesValidater_MissingSubHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyUpdateRulesValidater.MissingSubHeading");
	public static final Message ImportSchemaWizard_ForeignKeyUpdateRulesValidater_ExtraSubHeading = bundle.createMessage("ImportSchemaWizard.ForeignKeyUpdateRulesValidater.ExtraSubHeading");
	public static final Message ImportSchemaWizard_ForeignKeyUpdateRulesValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.ForeignKeyUpdateRulesValidater.Missing.Msg");
	public static final Message ImportSchemaWizard_ForeignKeyUpdateRulesValidater_Extra_Msg = bundle.createMessage("ImportSchemaWizard.ForeignKeyUpdateRulesValidater.Extra.Msg");
	/**
	 * The indexes validator has only a missing message, with no extra subheadings.
	 */
	public static final Message ImportSchemaWizard_IndexesValidater_Desc = bundle.createMessage("ImportSchemaWizard.IndexesValidater.Desc");
	public static final Message ImportSchemaWizard_IndexesValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.IndexesValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_IndexesValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.IndexesValidater.Missing.Msg");
	/**
	 * The primary-keys validator has the full missing and extra set, like the foreign-key groups.
	 */
	public static final Message ImportSchemaWizard_PrimaryKeysValidater_Desc = bundle.createMessage("ImportSchemaWizard.PrimaryKeysValidater.Desc");
	public static final Message ImportSchemaWizard_PrimaryKeysValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.PrimaryKeysValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_PrimaryKeysValidater_MissingSubHeading = bundle.createMessage("ImportSchemaWizard.PrimaryKeysValidater.MissingSubHeading");
	public static final Message ImportSchemaWizard_PrimaryKeysValidater_ExtraSubHeading = bundle.createMessage("ImportSchemaWizard.PrimaryKeysValidater.ExtraSubHeading");
	public static final Message ImportSchemaWizard_PrimaryKeysValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.PrimaryKeysValidater.Missing.Msg");
	public static final Message ImportSchemaWizard_PrimaryKeysValidater_Extra_Msg = bundle.createMessage("ImportSchemaWizard.PrimaryKeysValidater.Extra.Msg");
	/**
	 * The procedures validator reports only missing entries.
	 */
	public static final Message ImportSchemaWizard_ProceduresValidater_Desc = bundle.createMessage("ImportSchemaWizard.ProceduresValidater.Desc");
	public static final Message ImportSchemaWizard_ProceduresValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.ProceduresValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_ProceduresValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.ProceduresValidater.Missing.Msg");
	/**
	 * The tables validator has both missing and extra subheadings and messages.
	 */
	public static final Message ImportSchemaWizard_TablesValidater_Desc = bundle.createMessage("ImportSchemaWizard.TablesValidater.Desc");
	public static final Message ImportSchemaWizard_TablesValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.TablesValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_TablesValidater_MissingSubHeading = bundle.createMessage("ImportSchemaWizard.TablesValidater.MissingSubHeading");
	public static final Message ImportSchemaWizard_TablesValidater_ExtraSubHeading = bundle.createMessage("ImportSchemaWizard.TablesValidater.ExtraSubHeading");
	public static final Message ImportSchemaWizard_TablesValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.TablesValidater.Missing.Msg");
	public static final Message ImportSchemaWizard_TablesValidater_Extra_Msg = bundle.createMessage("ImportSchemaWizard.TablesValidater.Extra.Msg");
	/**
	 * The triggers, views and user-groups validators each have only a description, a heading and a
	 * missing message.
	 */
	public static final Message ImportSchemaWizard_TriggersValidater_Desc = bundle.createMessage("ImportSchemaWizard.TriggersValidater.Desc");
	public static final Message ImportSchemaWizard_TriggersValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.TriggersValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_TriggersValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.TriggersValidater.Missing.Msg");
	public static final Message ImportSchemaWizard_ViewsValidater_Desc = bundle.createMessage("ImportSchemaWizard.ViewsValidater.Desc");
	public static final Message ImportSchemaWizard_ViewsValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.ViewsValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_ViewsValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.ViewsValidater.Missing.Msg");
	public static final Message ImportSchemaWizard_UserGroupsValidater_Desc = bundle.createMessage("ImportSchemaWizard.UserGroupsValidater.Desc");
	public static final Message ImportSchemaWizard_UserGroupsValidater_ErrorHeading = bundle.createMessage("ImportSchemaWizard.UserGroupsValidater.ErrorHeading");
	public static final Message ImportSchemaWizard_UserGroupsValidater_Missing_Msg = bundle.createMessage("ImportSchemaWizard.UserGroupsValidater.Missing.Msg");

	// Message keys shared between the Export and Import Wizard
	public static final Message SchemaWizard_FileInfo_View_Label = bundle.createMessage("SchemaWizard.FileInfo.View.Label");
	/**
	 * Count messages for the summary pages; both wizards read these same fields, so one bundle
	 * entry serves both.
	 */
	public static final Message SchemaWizard_SummaryPage_ErrorCnt_Msg = bundle.createMessage("SchemaWizard.SummaryPage.ErrorCnt.Msg");
	public static final Message SchemaWizard_SummaryPage_WarnCnt_Msg = bundle.createMessage("SchemaWizard.SummaryPage.WarnCnt.Msg");
	/**
	 * Info, warning, error and details label keys, plus a log-file details message.
	 */
	public static final Message SchemaWizard_Info_Text = bundle.createMessage("SchemaWizard.Info.Text");
	public static final Message SchemaWizard_Warning_Text = bundle.createMessage("SchemaWizard.Warning.Text");
	public static final Message SchemaWizard_Error_Text = bundle.createMessage("SchemaWizard.Error.Text");
	public static final Message SchemaWizard_Details_Text = bundle.createMessage("SchemaWizard.Details.Text");
	public static final Message SchemaWizard_LogFileDetails_Msg = bundle.createMessage("SchemaWizard.LogFileDetails.Msg");
	/**
	 * Title and message pair for a failed log write, shared by both wizards.
	 */
	public static final Message SchemaWizard_LogWriteErrorDialog_Title = bundle.createMessage("SchemaWizard.LogWriteErrorDialog.Title");
	public static final Message SchemaWizard_LogWriteErrorDialog_Msg = bundle.createMessage("SchemaWizard.LogWriteErrorDialog.Msg");
	/**
	 * Title and message pair for a cancel that happens while SQL is running.
	 */
	public static final Message SchemaWizard_CanceledWithSQLExecutingDialog_Title = bundle.createMessage("SchemaWizard.CanceledWithSQLExecutingDialog.Title");
	public static final Message SchemaWizard_CanceledWithSQLExecutingDialog_Msg = bundle.createMessage("SchemaWizard.CanceledWithSQLExecutingDialog.Msg"); 
	/**
	 * Two keys under the Dialogs prefix, placed after the shared wizard group but not part of its
	 * SchemaWizard prefix.
	 */
	public static final Message DIALOGS_ERROR_PATH = bundle.createMessage("Dialogs.Error.Path");
	public static final Message DIALOGS_ERROR_ADDPATH = bundle.createMessage("Dialogs.Error.Addpath");
}
