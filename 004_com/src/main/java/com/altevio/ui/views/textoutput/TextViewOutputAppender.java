package com.altevio.ui.views.textoutput;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.ui.PlatformUI;

/**
 * Appends lines to a {@link TextOutput} view. It may be called from any thread: each line is
 * handed to the display thread, in order.
 */
public class TextViewOutputAppender implements ITabularOutputAppender {

    private TextOutput textOutput;

    public TextViewOutputAppender(TextOutput textOutput) {
        this.textOutput = textOutput;
    }

    public void appendLine(final String line) {
        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

            public void run() {
                try {
                    textOutput.appendLine(line);
                } catch (SWTException e) {
                    if (e.code != SWT.ERROR_WIDGET_DISPOSED) {
                        throw e;
                    }
                    // the view has been closed; the line has nowhere to go
                }
            }
        });
    }
}
