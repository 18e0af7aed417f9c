/*
 * Shows statement output as read-only text in a StyledText, written through startOutput,
 * appendLine and completedOutput, with its font built from the preference store on creation and
 * again on each change of the font preference. The preference listener is added in
 * createPartControl and removed in dispose, which also frees the last font built. The Clear tool
 * bar action and the Copy and Select All handlers all act on the same widget. Every method but
 * isDisposed assumes createPartControl has run, since the widget is null before that.
 */
package com.altevio.ui.views.textoutput;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;
import com.altevio.ui.help.HelpContexts;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

/**
 * The Text Output view: query results and messages as read-only text, in the font of the Text
 * Output preferences. A change of that font applies at once.
 */
public class TextOutput extends ViewPart {

    public static final String ID = "com.altevio.ui.views.textoutput.TextOutput"; //$NON-NLS-1$

    private StyledText text;

    private Font font;

    private IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            // The store notifies every preference change, so only the font key acts, and only
            // while the widget exists and is not disposed, since updateFont would fail on it
            // otherwise.
            if (Plugin.TEXT_OUTPUT_FONT_KEY.equals(event.getProperty()) && text != null
                && !text.isDisposed()) {
                updateFont();
            }
        }
    };

    public void createPartControl(Composite parent) {
        // H_SCROLL lets formatted rows wider than the view stay on one line.
        text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        // This must follow the widget's creation because updateFont takes the display from it.
        updateFont();
        // Removed again in dispose; left registered, the store would keep calling into a closed
        // view.
        Plugin.getDefault().getPreferenceStore().addPropertyChangeListener(preferenceListener);

        Action clearAction = new Action(Messages.TEXTOUTPUT_CLEAR.get(), Plugin
            .getImageDescriptor("elcl16/clear.gif")) { //$NON-NLS-1$

            public void run() {
                // After this startOutput sees an empty text, so the next output starts without a
                // blank line.
                text.setText(""); //$NON-NLS-1$
            }
        };
        getViewSite().getActionBars().getToolBarManager().add(clearAction);
        // Edit > Copy and Select All act on the text
        getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.COPY.getId(), new Action() {

            public void run() {
                text.copy();
            }
        });
        getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), new Action() {

            public void run() {
                text.selectAll();
            }
        });
        PlatformUI.getWorkbench().getHelpSystem().setHelp(text, "com.altevio.ui.dataTextView"); //$NON-NLS-1$
    }

    private void updateFont() {
        IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
        // The new font is set before the old one is disposed, so the widget never holds a disposed
        // font.
        Font old = font;
        font = new Font(text.getDisplay(), PreferenceConverter.getFontDataArray(store,
            Plugin.TEXT_OUTPUT_FONT_KEY));
        text.setFont(font);
        if (old != null) {
            old.dispose();
        }
    }

    public void dispose() {
        Plugin.getDefault().getPreferenceStore().removePropertyChangeListener(preferenceListener);
        // Null when createPartControl never ran.
        if (font != null) {
            font.dispose();
        }
        super.dispose();
    }

    public void setFocus() {
        text.setFocus();
    }

    /**
     * Begins the output of one statement: a blank line separates it from earlier output.
     */
    public void startOutput() {
        // Only when there is earlier output: the first statement starts on the first line, and
        // after "a" plus a delimiter one more delimiter leaves one empty line.
        if (text.getCharCount() > 0) {
            text.append(getLineDelimiter());
        }
    }

    /**
     * Ends the output of one statement: the caret goes to the end of the text.
     */
    public void completedOutput() {
        text.setCaretOffset(text.getCharCount());
    }

    public void appendLine(String line) {
        // Every appended line ends with a delimiter, so the text always ends at the start of a
        // fresh line.
        text.append(line + getLineDelimiter());
    }

    public boolean isDisposed() {
        // The text is null before createPartControl, and an appender on another thread may call
        // this after the view is closed.
        return text == null || text.isDisposed();
    }

    public int getLineCount() {
        return text.getLineCount();
    }

    public void setTopIndex(int index) {
        text.setTopIndex(index);
    }

    /**
     * The platform separator, "\n" on Unix and "\r\n" on Windows.
     */
    public static String getLineDelimiter() {
        return System.getProperty("line.separator"); //$NON-NLS-1$
    }

    public IWorkbenchWindow getWorkbenchWindow() {
        return getSite().getWorkbenchWindow();
    }
}
