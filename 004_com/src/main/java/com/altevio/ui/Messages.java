/*
 * Declares the UI's localized messages as constants, each a Message built from a key of one
 * bundle. The bundle is found through the class loader of the running plug-in, so this class must
 * not load before Plugin.getDefault() returns the plug-in instance; a null there fails the whole
 * class initialization. Callers read a text with get() on a constant, as in
 * Messages.INFO_NO_LOG_TITLE.get().
 */
package com.altevio.ui;

import com.altevio.core.util.BundleDelegate;
import com.altevio.core.util.Message;

/**
 * Utility class for obtaining messages from the resource bundle
 */
public class Messages {
	/**
	 * Base name given to BundleDelegate with the class loader; this is the only place the class
	 * names the bundle.
	 */
	private static final String BUNDLE_NAME = "com.altevio.ui.messages";

	/**
	 * Initialized before the constants because each of them calls createMessage on it during the
	 * same static initialization; declared below them, it would be referenced before it is set.
	 */
	private static final BundleDelegate bundle =
		new BundleDelegate(
			Plugin.getDefault().getClass().getClassLoader(),
			BUNDLE_NAME
		);

	/**
	 * Each constant is created once, at class load, from its key. Every key has a group and an
	 * entry joined by a dot, such as "DataGrid.AddRow". Constant names do not always follow their
	 * keys: CONFIRM_APP_CLOSE_MSG reads "BackgroundTask.ConfirmAppCloseMsg", so search by key, not
	 * by constant name, when tracing a text. Adding a message means adding a constant to this list
	 * with its key.
	 */
	public static final Message
		ABOUT_APP_COPYRIGHT = bundle.createMessage("About.AppCopyright"),
		ABOUT_APP_VERSION = bundle.createMessage("About.AppVersion"),
		ABOUT_TITLE = bundle.createMessage("About.Title"),
		APP_NAME = bundle.createMessage("App.Name"),
		BACKGROUND_TASK_TITLE = bundle.createMessage("BackgroundTask.Title"),
		CONFIRM_APP_CLOSE_MSG = bundle.createMessage("BackgroundTask.ConfirmAppCloseMsg"),
		CONFIRM_EDITOR_CLOSE_MSG = bundle.createMessage("BackgroundTask.ConfirmEditorCloseMsg"),
		CONFIRM_EDITOR_EXECUTE_MSG = bundle.createMessage("BackgroundTask.ConfirmEditorExecuteMsg"),
		DATAGRID_ADD_ROW = bundle.createMessage("DataGrid.AddRow"),
		DATAGRID_ERROR_TITLE = bundle.createMessage("DataGrid.ErrorTitle"),
		DATAGRID_FETCHING_DATA = bundle.createMessage("DataGrid.FetchingData"),
		DATAGRID_MAX_COLUMN_WIDTH_PREF = bundle.createMessage("DataGrid.MaxColumnWidthPref"),
		DATAGRID_NO_DATA = bundle.createMessage("DataGrid.NoData"),
		DATAGRID_REFETCH_DATA_WARNING = bundle.createMessage("DataGrid.RefetchDataWarning"),
		DATAGRID_REFRESH = bundle.createMessage("DataGrid.Refresh"),
		DATAGRID_REMOVE_ROWS = bundle.createMessage("DataGrid.RemoveRows"),
		DATAGRID_REMOVE_ROWS_CONFIRM = bundle.createMessage("DataGrid.RemoveRowsConfirm"),
		DATAGRID_ROW_NUMBER_COLUMN = bundle.createMessage("DataGrid.RowNumberColumn"),
		DATAGRID_SHOW_ROW_NUMBER_PREF = bundle.createMessage("DataGrid.ShowRowNumberPref"),
		DATAGRID_TRIM_LEADING_CHAR_PREF = bundle.createMessage("DataGrid.TrimLeadingCharPref"),
		DATAGRID_TRIM_TRAILING_CHAR_PREF = bundle.createMessage("DataGrid.TrimTrailingCharPref"),
		DECIMAL_RANGE_ERROR_MSG = bundle.createMessage("DecimalRange.ErrorMsg"),
		DEFRAGMENTER_WINDOW_TITLE = bundle.createMessage("Defragmenter.WindowTitle"),
		DONT_SHOW_AGAIN_LABEL = bundle.createMessage("DontShowAgain.Label"),
		ENCODING_PREFS_LINK = bundle.createMessage("Encoding.PrefsLink"),
		ENC_FILE_DLG_BROWSE_LABEL = bundle.createMessage("EncFileDlg.BrowseLabel"),
		ENC_FILE_DLG_ENCODING_LABEL = bundle.createMessage("EncFileDlg.EncodingLabel"),
		ENC_FILE_DLG_FILE_LABEL = bundle.createMessage("EncFileDlg.FileLabel"),
		ENC_FILE_DLG_TITLE = bundle.createMessage("EncFileDlg.Title"),
		INCOMPATIBLE_JRE_MSG = bundle.createMessage("IncompatibleJre.Msg"),
		INCOMPATIBLE_JRE_TITLE = bundle.createMessage("IncompatibleJre.Title"),
		INFO_NO_LOG_MSG = bundle.createMessage("Info.NoLogMsg"),
		INFO_NO_LOG_TITLE = bundle.createMessage("Info.NoLogTitle"),
		INTEGER_RANGE_ERROR_MSG = bundle.createMessage("IntegerRange.ErrorMsg"),
		JAPANSE_FONT = bundle.createMessage("Japanese.Font"),
		JOB_EXECUTING_SQL_COMMANDS_DESC = bundle.createMessage("Job.ExecutingSQLCommandsDesc"),
		JOB_EXECUTING_SQL_DESC = bundle.createMessage("Job.ExecutingSQLDesc"),
		JOB_EXPORTING_SCHEMA_DESC = bundle.createMessage("Job.ExportingSchemaDesc"),
		JOB_FETCHING_GRID_ROWS_DESC = bundle.createMessage("Job.FetchingGridRowsDesc"),
		JOB_FETCHING_TEXT_ROWS_DESC = bundle.createMessage("Job.FetchingTextRowsDesc"),
		JOB_SAVE_DESC = bundle.createMessage("Job.SaveDesc"),
		JOB_TABLE_METADATA_DESC = bundle.createMessage("Job.TableMetadataDesc"),
		JOB_TABLE_SAVING_DESC = bundle.createMessage("Job.TableSavingDesc"),
		JOB_WIZARD_FINISH_DESC = bundle.createMessage("Job.WizardFinishDesc"),
		JOB_WIZARD_LOAD_DATA_DESC = bundle.createMessage("Job.WizardLoadDataDesc"),
		LABEL_ABOUT = bundle.createMessage("Label.About"),
		LABEL_EDIT = bundle.createMessage("Label.Edit"),
		LABEL_FILE = bundle.createMessage("Label.File"),
		LABEL_HELP = bundle.createMessage("Label.Help"),
		LABEL_OPEN = bundle.createMessage("Label.Open"),
		LABEL_REFRESH = bundle.createMessage("Label.Refresh"),
		LABEL_WINDOW = bundle.createMessage("Label.Window"),
		NAVIGATOR_DELETE = bundle.createMessage("Navigator.Delete"),
		NAVIGATOR_DELETE_CONFIRM = bundle.createMessage("Navigator.DeleteConfirm"),
		NAVIGATOR_DELETE_TITLE = bundle.createMessage("Navigator.DeleteTitle"),
		NAVIGATOR_PROPERTIES = bundle.createMessage("Navigator.Properties"),
		NAVIGATOR_PENDING = bundle.createMessage("Navigator.Pending"),
		TABLE_CELL_UPDATE_ERROR_TITLE = bundle.createMessage("TableCell.UpdateErrorTitle"),
		TEXTOUTPUT_CLEAR = bundle.createMessage("TextOutput.Clear"),
		TEXTOUTPUT_COLUMN_SPACING_PREF = bundle.createMessage("TextOutput.ColumnSpacingPref"),
		TEXTOUTPUT_FONT_PREF = bundle.createMessage("TextOutput.FontPref"),
		TEXTOUTPUT_MAX_COLUMN_WIDTH_PREF = bundle.createMessage("TextOutput.MaxColumnWidthPref"),
		TEXTOUTPUT_PREF_PAGE_DESC = bundle.createMessage("TextOutput.PrefPageDesc"),
		TEXTOUTPUT_TRUNCATE_PREF = bundle.createMessage("TextOutput.TruncatePref"),
		TEXTOUTPUT_WRITE_ERRORS_PREF = bundle.createMessage("TextOutput.WriteErrorsPref"),
		TOAST_NOTIFICATION_HEADING = bundle.createMessage("Toast.NotificationHeading"),
		TOOLTIP_REFRESH = bundle.createMessage("Tooltip.Refresh"),
		VALIDATER_EXCLUDED_MSG = bundle.createMessage("Validater.ExcludedMsg"),
		VALIDATER_INVALID_START_MSG = bundle.createMessage("Validater.InvalidStartMsg"),
		VALIDATER_NOT_NULL_MSG = bundle.createMessage("Validater.NotNullMsg"),
		VETOER_BLANK_START_MSG = bundle.createMessage("Vetoer.BlankStartMsg"),
		VETOER_DECIMAL_PLACES_MSG = bundle.createMessage("Vetoer.DecimalPlacesMsg"),
		VETOER_HEX_DIGITS_MSG = bundle.createMessage("Vetoer.HexDigitsMsg"),
		VETOER_INVALID_CHAR_MSG = bundle.createMessage("Vetoer.InvalidCharMsg"),
		VETOER_MAX_BYTES_MSG = bundle.createMessage("Vetoer.MaxBytesMsg"),
		VETOER_MAX_LENGTH_MSG = bundle.createMessage("Vetoer.MaxLengthMsg"),
		VETOER_NON_LETTER_START_MSG = bundle.createMessage("Vetoer.NonLetterStartMsg"),
		VIEW_LOG_ACTION_LABEL = bundle.createMessage("ViewLogAction.Label"),
		WIZARD_ASYNC_FINISH_MSG = bundle.createMessage("Wizard.AsyncFinishMsg"),
		WIZARD_CANCEL_ERROR_TITLE = bundle.createMessage("Wizard.CancelErrorTitle"),
		WIZARD_FINISH_ERROR_TITLE = bundle.createMessage("Wizard.FinishErrorTitle"),
		WORKSPACE_REQUIRED_MSG = bundle.createMessage("WorkspaceRequired.Msg"),
		WORKSPACE_REQUIRED_TITLE = bundle.createMessage("WorkspaceRequired.Title")
	;
}
