/*
 * Defines the editor's message constants. One BundleDelegate is built for the bundle named by
 * BUNDLE_NAME, loaded through the class loader of the plugin's runtime class, and each public
 * field is a Message created from it for a single key. All fields are static finals set up once,
 * when the class is first used, so every caller shares the same instances. Because the initializer
 * calls SqlEditorPlugin.getDefault(), the class can only initialize once that call returns a
 * plugin; if it returned null, getClass() would throw and class initialization would fail.
 */
package com.altevio.psql.utilities.sqleditor;

import com.altevio.core.util.BundleDelegate;
import com.altevio.core.util.Message;

public class Messages {
	/**
	 * Base name of the bundle. Every key string passed to createMessage below must have an entry
	 * in it. Field names do not always echo their keys, so look a message up by its key string,
	 * not by its field name.
	 */
	private static final String BUNDLE_NAME = "com.altevio.psql.utilities.sqleditor.messages"; //$NON-NLS-1$
	/**
	 * Must stay declared above every Message field: static initializers run in source order, so if
	 * it were moved below them, bundle would still be null when createMessage is first called and
	 * class initialization would fail.
	 */
	private static final BundleDelegate bundle
				= new BundleDelegate( SqlEditorPlugin.getDefault().getClass().getClassLoader()
										, BUNDLE_NAME
										);
	public static final Message SQLDM_EDITOR_TITLE
				= bundle.createMessage( "SQLDM.Editor.Title");
	/**
	 * Keys for row fetching, execution results and execution tasks share the SQLDM. prefix;
	 * SUCCESS and SUCCESS_WITH_WARNINGS are separate keys, so each needs its own bundle entry.
	 */
	public static final Message SQLDM_FETCH_ROWS_TASK
				= bundle.createMessage( "SQLDM.FetchRows.Task");
	public static final Message SQLDM_FETCH_ROWS_STATUS
				= bundle.createMessage( "SQLDM.FetchRows.Status");
	public static final Message SQLDM_EXECUTION_SUCCESS
				= bundle.createMessage( "SQLDM.Execution.Success");
	public static final Message SQLDM_EXECUTION_SUCCESS_WITH_WARNINGS
				= bundle.createMessage( "SQLDM.Execution.Success.With.Warnings");
	public static final Message SQLDM_MAX_DISPLAYED_ROWS
				= bundle.createMessage( "SQLDM.MaxDisplayedRows");
	public static final Message SQLDM_AFFECTED_ROWS
				= bundle.createMessage( "SQLDM.AffectedRows");
	public static final Message SQLDM_EXECUTION_TASK
				= bundle.createMessage( "SQLDM.Execution.Task");
	public static final Message SQLDM_EXECUTION_TASK_DESC
				= bundle.createMessage( "SQLDM.Execution.Task.Desc");
	public static final Message SQLDM_EXECUTE_TO_TEXT_TASK
				= bundle.createMessage( "SQLDM.Execute.Text.Task");
	/**
	 * Keys for rejected cell input, one per value kind: time, timestamp, the TimestampP variant,
	 * datetime, date and GUID. Each kind has its own entry.
	 */
	public static final Message SQLDM_INVALID_TIME_MSG
				= bundle.createMessage( "SQLDM.InvalidSQLTime.Msg");
	public static final Message SQLDM_INVALID_TIMESTAMP_MSG
				= bundle.createMessage( "SQLDM.InvalidSQLTimestamp.Msg");
	public static final Message SQLDM_INVALID_TIMESTAMP_P_MSG
				= bundle.createMessage( "SQLDM.InvalidSQLTimestampP.Msg");
	public static final Message SQLDM_INVALID_DATETIME_MSG
				= bundle.createMessage( "SQLDM.InvalidSQLDatetime.Msg");
	public static final Message SQLDM_INVALID_DATE_MSG
				= bundle.createMessage( "SQLDM.InvalidSQLDate.Msg");
	public static final Message SQLDM_INVALID_GUID_MSG
				= bundle.createMessage( "SQLDM.InvalidGUID.Msg");
	/**
	 * Display strings for true, false and null values come from the bundle rather than being
	 * hard-coded, so they can be changed there without touching code.
	 */
	public static final Message SQLDM_TRUE
				= bundle.createMessage( "SQLDM.True");
	public static final Message SQLDM_FALSE
				= bundle.createMessage( "SQLDM.False");
	public static final Message SQLDM_NULL
				= bundle.createMessage( "SQLDM.Null");
	/**
	 * Read-only variable-length columns have separate keys for the byte case and the char case.
	 */
	public static final Message SQLDM_READ_ONLY_VAR_LEN_COLUMN_BYTE_MSG
				= bundle.createMessage( "SQLDM.ReadonlyVarLenColumnByteMsg");
	public static final Message SQLDM_READ_ONLY_VAR_LEN_COLUMN_CHAR_MSG
				= bundle.createMessage( "SQLDM.ReadonlyVarLenColumnCharMsg");
	/**
	 * Two error-dialog titles, unexpected and execution, followed by three keys under
	 * ExecutionError.Msg: Ignore, IgnoreAll and Stop.
	 */
	public static final Message SQLDM_UNEXPECTED_ERROR_TITLE
				= bundle.createMessage( "SQLDM.UnexpectedError.Title");
	public static final Message SQLDM_EXECUTION_ERROR_TITLE
				= bundle.createMessage( "SQLDM.ExecutionError.Title");
	public static final Message SQLDM_EXECUTION_MSG_IGNORE
				= bundle.createMessage( "SQLDM.ExecutionError.Msg.Ignore");
	public static final Message SQLDM_EXECUTION_MSG_IGNOREALL
				= bundle.createMessage( "SQLDM.ExecutionError.Msg.IgnoreAll");
	public static final Message SQLDM_EXECUTION_MSG_STOP
				= bundle.createMessage( "SQLDM.ExecutionError.Msg.Stop");
	/**
	 * Editor action labels. These keys use the SQLEditor. prefix, while the field names use
	 * SQLEDITOR_.
	 */
	public static final Message SQLEDITOR_ACTION_TOOLTIP
				= bundle.createMessage( "SQLEditor.Action.ToolTip");
	public static final Message SQLEDITOR_ACTION_CONTENTTIP
				= bundle.createMessage( "SQLEditor.Action.ContentTip");
	public static final Message SQLEDITOR_ACTION_CONTENTFORMAT
				= bundle.createMessage( "SQLEditor.Action.ContentFormat");
	public static final Message SQLEDITOR_ACTION_CONTENTASSIST
				= bundle.createMessage( "SQLEditor.Action.ContentAssist");
	public static final Message SQLEDITOR_QUERY_ENTERFILE
				= bundle.createMessage( "SQLEditor.Query.EnterFile");
	/**
	 * The field is named SQLEDITOR_ERROR_NOCONTEXT but its key sits under SQLCompletionProcessor,
	 * so renaming one side leaves the other unchanged.
	 */
	public static final Message SQLEDITOR_ERROR_NOCONTEXT
				= bundle.createMessage( "SQLCompletionProcessor.Error.NoContext");
	/**
	 * Execute actions come in pairs, a label key plus the same key with a .ToolTip suffix, for
	 * ExecuteAll, ExecuteText and ExecuteGrid; SQLEDITOR_ACTION_EXECUTE_SELECTED has no tooltip
	 * pair.
	 */
	public static final Message SQLEDITOR_ACTION_EXECUTEALL
				= bundle.createMessage( "ExecuteSqlStmtAction.Action.ExecuteAll");
	public static final Message SQLEDITOR_ACTION_EXECUTEALL_TT
				= bundle.createMessage( "ExecuteSqlStmtAction.Action.ExecuteAll.ToolTip");
	public static final Message SQLEDITOR_ACTION_EXECUTETEXT
				= bundle.createMessage( "ExecuteSqlStmtAction.Action.ExecuteText");
	public static final Message SQLEDITOR_ACTION_EXECUTETEXT_TT
				= bundle.createMessage( "ExecuteSqlStmtAction.Action.ExecuteText.ToolTip");
	public static final Message SQLEDITOR_ACTION_EXECUTEGRID
				= bundle.createMessage( "ExecuteToGridAction.Action.ExecuteGrid");
	public static final Message SQLEDITOR_ACTION_EXECUTEGRID_TT
				= bundle.createMessage( "ExecuteToGridAction.Action.ExecuteGrid.ToolTip");
	public static final Message SQLEDITOR_ACTION_EXECUTE_SELECTED
				= bundle.createMessage( "SqlEditorContentOutlinePage.Action.ExecuteSelected");
	public static final Message SQLEDITOR_TOOLTIP
				= bundle.createMessage( "SQLEditor.ToolTip");
	/**
	 * There are two status-text keys, a general one and one under NoDB.
	 */
	public static final Message SQLEDITOR_STATUSTEXT
				= bundle.createMessage( "SQLEditor.StatusText");
	public static final Message SQLEDITOR_NODB_STATUSTEXT
				= bundle.createMessage( "SQLEditor.NoDB.StatusText");
	/**
	 * Preference page labels, all under the SqlEditorPreferencePage. prefix. The separator choices
	 * are Both, Semi and Pound, with an error key here and a warning key with its own title key
	 * further down.
	 */
	public static final Message PREF_OUTLINE_WORD_COUNT
				= bundle.createMessage( "SqlEditorPreferencePage.Outline.WordCount");
	public static final Message PREF_SQL_STMT_SEP
				= bundle.createMessage( "SqlEditorPreferencePage.Statement.Sep");
	public static final Message PREF_SEP_BOTH
				= bundle.createMessage( "SqlEditorPreferencePage.Sep.Both");
	public static final Message PREF_SEP_SEMI
				= bundle.createMessage( "SqlEditorPreferencePage.Sep.Semi");
	public static final Message PREF_SEP_POUND
				= bundle.createMessage( "SqlEditorPreferencePage.Sep.Pound");
	public static final Message PREF_SEP_ERROR
				= bundle.createMessage( "SqlEditorPreferencePage.Sep.Error");
	public static final Message PREF_OUTLINE_LINE_COUNT
				= bundle.createMessage( "SqlEditorPreferencePage.Outline.LineCount");
	public static final Message PREF_SHOW_CONTEXT_HELP
				= bundle.createMessage( "SqlEditorPreferencePage.ShowContextHelp");
	public static final Message PREF_DATETIME_FORMAT_LABEL
				= bundle.createMessage( "SqlEditorPreferencePage.DateTime.Label");
	public static final Message PREF_FONT
				= bundle.createMessage( "SqlEditorPreferencePage.Font.Label");
	public static final Message SQLEDITOR_HOVER_MSG
				= bundle.createMessage("SQLEditor.Hover.Msg");
	public static final Message SQLEDITOR_SEP_WARNING_MSG
				= bundle.createMessage( "SqlEditorPreferencePage.Sep.Warning");
	public static final Message SQLEDITOR_SEP_WARNING_TITLE_MSG
				= bundle.createMessage( "SqlEditorPreferencePage.Sep.Warning.Title");
	/**
	 * Date and time format keys. Each kind has a Def entry plus numbered variants: time 0 to 1,
	 * date 0 only, timestamp 0 to 6. Adding a variant means adding both a field here and an entry
	 * in the bundle.
	 */
	public static final Message DB_TIME_FORMAT_DEF
				= bundle.createMessage( "DateFormatter.Time.Def");
	public static final Message DB_TIME_FORMAT0
				= bundle.createMessage( "DateFormatter.Time.0");
	public static final Message DB_TIME_FORMAT1
				= bundle.createMessage( "DateFormatter.Time.1");
	public static final Message DB_DATE_FORMAT_DEF
				= bundle.createMessage( "DateFormatter.Date.Def");
	public static final Message DB_DATE_FORMAT0
				= bundle.createMessage( "DateFormatter.Date.0");
	public static final Message DB_TIMESTAMP_FORMAT_DEF
				= bundle.createMessage( "DateFormatter.TimeStamp.Def");
	public static final Message DB_TIMESTAMP_FORMAT0
				= bundle.createMessage( "DateFormatter.TimeStamp.0");
	public static final Message DB_TIMESTAMP_FORMAT1
				= bundle.createMessage( "DateFormatter.TimeStamp.1");
	public static final Message DB_TIMESTAMP_FORMAT2
				= bundle.createMessage( "DateFormatter.TimeStamp.2");
	public static final Message DB_TIMESTAMP_FORMAT3
				= bundle.createMessage( "DateFormatter.TimeStamp.3");
	public static final Message DB_TIMESTAMP_FORMAT4
				= bundle.createMessage( "DateFormatter.TimeStamp.4");
	public static final Message DB_TIMESTAMP_FORMAT5
				= bundle.createMessage( "DateFormatter.TimeStamp.5");
	public static final Message DB_TIMESTAMP_FORMAT6
				= bundle.createMessage( "DateFormatter.TimeStamp.6");
	public static final Message SQLEDITOR_JAPANESE_FONT
				= bundle.createMessage("SQLEditor.Japanese.Font");
	/**
	 * Title and message keys for the truncated-results dialog close the list. The class holds no
	 * state besides these constants and the bundle.
	 */
	public static final Message TRUNCATED_RESULTS_DIALOG_TITLE
				= bundle.createMessage("TruncatedResultsDialog.Title");
	public static final Message TRUNCATED_RESULTS_DIALOG_MSG
				= bundle.createMessage("TruncatedResultsDialog.Msg");
}
