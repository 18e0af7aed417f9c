package com.altevio.ui.views.textoutput;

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
                // a view closed while the rows are written takes no more lines
                if (!textOutput.isDisposed()) {
                    textOutput.appendLine(line);
                }
            }
        });
    }
}
