package com.altevio.ui.help;

/**
 * Context ids are the prefix plus a name, e.g. "com.altevio.ui." + "dataGridView" gives
 * "com.altevio.ui.dataGridView".
 */
public class HelpContexts 
{
	private static final String CTX_PREFIX = "com.altevio.ui.";
	
	public static final String CTX_DATAGRID_VIEW = CTX_PREFIX + "dataGridView"; //$NON-NLS-1$
	public static final String CTX_DATAGRID_ADD_ROWS_DIALOG = CTX_PREFIX + "dataGridAddRowsDialog"; //$NON-NLS-1$
	public static final String CTX_DATATEXT_VIEW = CTX_PREFIX + "dataTextView"; //$NON-NLS-1$
	public static final String CTX_DATAGRID_PREF_PAGE = CTX_PREFIX + "dataGridPrefPage"; //$NON-NLS-1$
	public static final String CTX_DATATEXT_PREF_PAGE = CTX_PREFIX + "dataTextPrefPage"; //$NON-NLS-1$
}
