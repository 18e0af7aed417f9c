/*
 * Exposes the external tools feature's localized strings as Message constants bound to one
 * resource bundle; callers read the text with get(), as the pulldown and the launch error dialog
 * do. All constants are created when the class loads, through a BundleDelegate that uses the
 * plugin's class loader.
 */
package com.altevio.psql.utilities.external;

import com.altevio.core.util.BundleDelegate;
import com.altevio.core.util.Message;

/**
 * Utility class for obtaining messages from the resource bundle
 */
public class Messages {
	/**
	 * Base name of the properties bundle in which every key passed to createMessage below is
	 * looked up.
	 */
	private static final String BUNDLE_NAME = "com.altevio.psql.utilities.external.messages";

	/**
	 * Initialising this calls Plugin.getDefault(), so the plugin has to be available before any
	 * constant is first read.
	 */
	private static final BundleDelegate bundle =
		new BundleDelegate(
			Plugin.getDefault().getClass().getClassLoader(),
			BUNDLE_NAME
		);

	/**
	 * One declaration with comma-separated initializers, grouped by the dialog, preference page
	 * and pulldown they serve; a new message needs both a key in the bundle and a constant here.
	 */
	public static final Message
		//	New tool dialog
		NEW_TOOL_DLG_TITLE = bundle.createMessage("NewToolDlg.Title"),
		NEW_TOOL_DLG_LABEL = bundle.createMessage("NewToolDlg.Label"),
		NEW_TOOL_DLG_LOCATION = bundle.createMessage("NewToolDlg.Location"),
		NEW_TOOL_DLG_PARAMETERS = bundle.createMessage("NewToolDlg.Parameters"),
		NEW_TOOL_DLG_BANNER_TITLE = bundle.createMessage("NewToolDlg.BannerTitle"),
		NEW_TOOL_DLG_BANNER_MSG = bundle.createMessage("NewToolDlg.BannerMsg"),

		NEW_TOOL_ERR_TITLE = bundle.createMessage("NewTool.ErrTitle"),
		NEW_TOOL_DLG_WARN_LABEL_DUPLICATE = bundle.createMessage("NewToolDlg.WarnLabelDuplicate"),

		//	Preference page
		TOOLS_PREFPAGE_DESC = bundle.createMessage("ToolsPrefPage.Desc"),
		TOOLS_PREFPAGE_LIST_LABEL = bundle.createMessage("ToolsPrefPage.ListLabel"),

		//	Pulldown menu (default)
		TOOLS_PULLDOWN_FUNC_EXEC_LABEL = bundle.createMessage("ToolsPullDown.FuncExecLabel"),
		TOOLS_PULLDOWN_LIC_ADMIN_LABEL = bundle.createMessage("ToolsPullDown.LicAdminLabel"),
		TOOLS_PULLDOWN_ODBC_ADMIN_LABEL = bundle.createMessage("ToolsPullDown.OdbcAdminLabel"),
		TOOLS_PULLDOWN_MONITOR_LABEL = bundle.createMessage("ToolsPullDown.MonitorLabel"),
		TOOLS_PULLDOWN_MAINTENANCE_LABEL = bundle.createMessage("ToolsPullDown.MaintenanceLabel"),
		TOOLS_PULLDOWN_REBUILD_LABEL = bundle.createMessage("ToolsPullDown.RebuildLabel"),
		TOOLS_PULLDOWN_EXPORT_LABEL = bundle.createMessage("ToolsPullDown.ExportLabel"),
		TOOLS_PULLDOWN_DDFBUILDER_LABEL = bundle.createMessage("ToolsPullDown.DDFBuilderLabel"),
		TOOLS_ERR_EXECUTING_TITLE = bundle.createMessage("ToolsPullDown.Err.Executing.ttl"),
		TOOLS_ERR_EXECUTING_1 = bundle.createMessage("ToolsPullDown.Err.Executing1"),
		TOOLS_ERR_EXECUTING_2 = bundle.createMessage("ToolsPullDown.Err.Executing2"),
		TOOLS_PULLDOWN_PSA_LABEL = bundle.createMessage("ToolsPullDown.PsaLabel"),
		TOOLS_PULLDOWN_GWAY_LOCATOR_LABEL = bundle.createMessage("ToolsPullDown.GwayLocatorLabel"),
		TOOLS_PULLDOWN_QP_VIEWER_LABEL = bundle.createMessage("ToolsPullDown.QPViewerLabel"),
		TOOLS_PULLDOWN_32BIT_LABEL = bundle.createMessage("ToolsPullDown.32BitLabel"),
		TOOLS_PULLDOWN_64BIT_LABEL = bundle.createMessage("ToolsPullDown.64BitLabel")
	;

}
