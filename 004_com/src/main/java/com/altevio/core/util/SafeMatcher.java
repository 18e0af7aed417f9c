package com.altevio.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One Matcher per thread for a shared pattern; callers reset it with their input.
 */
public class SafeMatcher extends ThreadLocal {
    private final Pattern pattern;

    public SafeMatcher(String regex) {
        this(regex, 0);
    }

    public SafeMatcher(String regex, int flags) {
        pattern = Pattern.compile(regex, flags);
    }

    protected Object initialValue() {
        return pattern.matcher("");
    }
}
