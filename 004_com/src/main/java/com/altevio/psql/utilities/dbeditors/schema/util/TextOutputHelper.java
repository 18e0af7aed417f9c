/*
 * Appends plain, colored and status text to an SWT StyledText, optionally scrolling the view as
 * output grows. Each public append call goes through appendLine or append, which either writes at
 * once or, in async mode, writes directly when already on a UI thread and otherwise posts the
 * write to the widget's Display with asyncExec. The format methods build the prefixes: summary
 * lines get a leading indent, while detailed lines start with a bracketed time stamp. Errors are
 * drawn in red and warnings in blue, and the current fontStyle is applied to each colored range,
 * so changing it affects only later appends.
 */
package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.ui.util.EncodingUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * A helper class to append formatted output to a text control.
 * Output can be done synchronously or asynchronously.
 * Font style and coloring can be done when appending text. 
 */
public class TextOutputHelper {

	public final static String INDENT = "    ";//$NON-NLS-1$
	public final static String INDENT2 = "        ";//$NON-NLS-1$
	public final static String INDENT_DETAILS = INDENT2 + " ";//$NON-NLS-1$
	
	public final static String INFO =  Messages.SchemaWizard_Info_Text.get();
	public final static String WARNING =  Messages.SchemaWizard_Warning_Text.get();
	public final static String ERROR =  Messages.SchemaWizard_Error_Text.get();
	public final static String DETAILS = Messages.SchemaWizard_Details_Text.get();
	
	private Display display;
	private StyledText styledTF;
	private boolean async;
	private boolean scroll;
	private int fontStyle;
	private Color errorClr, warningClr;
	
	/**
	 * Defaults to async output, normal font style and scrolling enabled.
	 */
	public TextOutputHelper(StyledText styledTF) {
		this(styledTF, true, SWT.NORMAL, true);
	}
	
	public TextOutputHelper(StyledText styledTF, boolean async, int fontStyle) {
		this(styledTF, async, fontStyle, true);
	}
	
	public TextOutputHelper(StyledText styledTF, boolean async, int fontStyle, boolean scroll) {
		super();
		this.styledTF = styledTF;
		this.async = async;
		this.fontStyle = fontStyle;
		this.scroll = scroll;

		// Both colors come from the widget's own Display as system colors, which SWT owns, so this
		// class holds them without creating or disposing any.
		display = styledTF.getDisplay();
		errorClr = display.getSystemColor(SWT.COLOR_RED);
		warningClr = display.getSystemColor(SWT.COLOR_BLUE);		
	}

	/**
	 * Any severity other than WARNING or ERROR, such as OK or CANCEL, falls through to the INFO
	 * label.
	 */
	public String getTextForSeverity(StatusExt status) {
		String text = INFO;
		if (status.getSeverity() == IStatus.WARNING) {
			text = WARNING;
		} else	if (status.getSeverity() == IStatus.ERROR) {
			text = ERROR;
		} 
		return text;
	}

	public void scrollToBottom() {
		// Asking for the line count as top index requests a line past the end, which moves the
		// view as far down as the widget allows.
		styledTF.setTopIndex(styledTF.getLineCount());
	}
	
	public void setFontStyle(int newFontStyle) {
		fontStyle = newFontStyle;
	}
	
	public Color getWarningClr() {
		return warningClr;
	}
	
	public Color getErrorClr() {
		return errorClr;
	}
	
	public String formatSummaryInfo(String text) {
		return 	INDENT + INFO + " " + text;
	}
	
	public String formatSummaryWarning(String text) {
		return INDENT + WARNING + " " + text;
	}
	
	public String formatSummaryError(String text) {
		return INDENT + ERROR + " " + text;
	}
	
	/**
	 * The info form is built first as the default and replaced only for ERROR or WARNING
	 * severities.
	 */
	public String formatSummaryStatus(Status status) {
		int severity = status.getSeverity(); 
		
		String text = formatSummaryInfo(status.getMessage());
		if (severity == IStatus.ERROR) {
			text = formatSummaryError(status.getMessage());
		} else if (severity == IStatus.WARNING) {
			text = formatSummaryWarning(status.getMessage());
		}
		
		return text;
	}
	
	public String formatInfo(String text) {
		return getTimestamp() + INFO + " " + text;
	}
	
	/**
	 * Warnings and errors put INDENT2 between label and text instead of the single space used for
	 * info, so their messages line up further right.
	 */
	public String formatWarning(String text) {
		return getTimestamp() + WARNING + INDENT2 + text;
	}
	
	public String formatError(String text) {
		return getTimestamp() + ERROR + INDENT2 + text;
	}
	
	public String formatStatus(Status status) {
		int severity = status.getSeverity(); 
		
		String text = formatInfo(status.getMessage());
		if (severity == IStatus.ERROR) {
			text = formatError(status.getMessage());
		} else if (severity == IStatus.WARNING) {
			text = formatWarning(status.getMessage());
		}
		
		return text;
	}
	
	public void appendText(String text) {
		append(text, styledTF.getForeground());
	}

	public void appendText(String text, Color color) {
		append(text, color);
	}

	/**
	 * A null color means no style range is set, but the newline still follows the same sync or
	 * async routing as other text.
	 */
	public void appendNL() {
		append(EncodingUtils.NL, null);
	}
	
	/**
	 * Each line is routed separately on the calling thread, unlike appendStatusesLines, which
	 * posts the whole loop at once.
	 */
	public void appendSummaryStatusLines(List<StatusExt> statuses) {
		for (final StatusExt status : statuses)  {
			appendSummaryStatusLine(status);
		} 
	}
	
	public void appendSummaryStatusLine(StatusExt status) {
		// Get Status Type and Message 
		String statusText = formatSummaryStatus(status);
		
		// Append the Status Text
		int severity = status.getSeverity();
		if (severity == IStatus.ERROR) {				
			appendLine(statusText, errorClr);
		} else if (severity == IStatus.WARNING) {
			appendLine(statusText, warningClr);
		} else {
			appendLine(statusText, null);
		}
	}
	
	public void appendStatusesLines(final List<StatusExt> statuses) {
		// The loop is always posted to the UI queue, whatever the async flag; inside run the
		// current thread is a UI thread, so every line is written directly and in order.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
                for (final StatusExt status : statuses)  {
                    appendStatusLine(status);
                } 
            }
		});
	}
	
	public void appendStatusLine(StatusExt status) {
		// Get Status Type and Message
		String statusText = formatStatus(status);

		// Append the Status Text
		int severity = status.getSeverity();
		if (severity == IStatus.ERROR) {				
			appendLine(statusText, errorClr);
		} else if (severity == IStatus.WARNING) {
			appendLine(statusText, warningClr);
		} else {
			appendLine(statusText, null);
		}
	}
	
	public void appendInfoLine(String text) {
		appendLine(formatInfo(text), null);
	}

	public void appendWarningLine(String text) {
		appendLine(formatWarning(text), warningClr);
	}

	public void appendErrorLine(String text) {
		appendLine(formatError(text), errorClr);
	}

	private void appendLine(final String text, final Color color) {
		if (async) {
			asyncAppendLine(text, color);
		} else {
			doAppendLine(text, color);
		}
	}

	private void asyncAppendLine(final String text, final Color color) {
		// Display.getCurrent is non-null only on a UI thread, where the widget may be touched
		// directly; from any other thread the write is queued and happens after this call returns.
		if (Display.getCurrent() != null) {
			doAppendLine(text, color);
		} else {
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					doAppendLine(text, color);
				}
			});
		}
	}

	private void doAppendLine(final String text, final Color color) {
		// Top index and char count are read before appending, so offset marks where the new text
		// starts and the style range covers exactly that text.
		int top = styledTF.getTopIndex();
		int offset = styledTF.getCharCount();
		
		styledTF.append(text);
		styledTF.append(EncodingUtils.NL);
		if (color != null) {
			// The range length is text.length(), so the trailing newline is never colored.
			setStyle(text, offset, color);
		}
		
		if (scroll) {
			// The view moves down by the appended line count, e.g. top index 10 plus one
			// single-line message gives 11.
			styledTF.setTopIndex(top + numLinesInText(text)); // Keep current line at top of view
		}
	}
	
	private void append(final String text, final Color color) {
		if (async) {
			asyncAppend(text, color);
		} else {
			doAppend(text, color);
		}
	}

	private void asyncAppend(final String text, final Color color) {
		if (Display.getCurrent() != null) {
			doAppend(text, color);
		} else {
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					doAppend(text, color);
				}
			});
		}
	}
	
	private void doAppend(final String text, final Color color) {
		int top = styledTF.getTopIndex();
		int offset = styledTF.getCharCount();
		
		styledTF.append(text);
		if (color != null) {
			setStyle(text, offset, color);
		}

		if (scroll) {
			styledTF.setTopIndex(top + numLinesInText(text)); // Keep current line at top of view
		}
	}
	
	private String getTimestamp() {
		// Uses the default locale's time format, wrapped as "[time] " with a trailing space before
		// the label.
		return "[" + DateFormat.getTimeInstance().format(new Date()) + "] ";
	}
	
	private void setStyle(String text, int offset, Color color) {
		StyleRange sr = new StyleRange();
		sr.start = offset;
		sr.length = text.length();
		sr.fontStyle = fontStyle;
		sr.foreground = color;
		styledTF.setStyleRange(sr);
	}
	
	private int numLinesInText(String text) {
		// split drops trailing empty pieces, so "a" + NL + "b" + NL counts 2 lines and an empty
		// string counts 1.
		return text.split(EncodingUtils.NL).length;
	}
	
}
