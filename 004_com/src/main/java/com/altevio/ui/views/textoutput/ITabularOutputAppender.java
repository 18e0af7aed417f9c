package com.altevio.ui.views.textoutput;

/**
 * Receives the lines that a {@link TabularOutputFormatter} produces.
 */
public interface ITabularOutputAppender {

    void appendLine(String line);
}
