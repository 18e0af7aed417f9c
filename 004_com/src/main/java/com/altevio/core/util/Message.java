package com.altevio.core.util;

import java.text.MessageFormat;

/**
 * One text of a plug-in's message bundle, looked up by key when asked for.
 */
public final class Message {
    private final BundleDelegate bundle;
    private final String key;

    Message(BundleDelegate bundle, String key) {
        this.bundle = bundle;
        this.key = key;
    }

    /**
     * Returns the text; with arguments, the text is formatted by MessageFormat.
     */
    public String get(Object... args) {
        String text = bundle.getString(key);
        if (text == null)
            return "!" + key + "!";
        if (args == null || args.length == 0)
            return text;
        return MessageFormat.format(text, args);
    }

    /**
     * Formats the text with the arguments; returns dflt when the key has no text.
     */
    public String get(Object[] args, String dflt) {
        String text = bundle.getString(key);
        if (text == null)
            return dflt;
        return MessageFormat.format(text, args);
    }

    public String toString() {
        return get();
    }
}
