/*
 * Extends the platform Status with a context object, a timestamp and optional details text, all
 * tagged with this plug-in's id. Twelve static factories cover info, warning and error severity
 * for each combination of optional timestamp and details. The shorter constructors chain down to
 * the five-argument one, filling a missing timestamp with the current time and missing details
 * with null. One further constructor also carries a throwable.
 */
package com.altevio.psql.utilities.dbeditors.schema.model;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StatusExt extends Status {
	/**
	 * Passed as the plugin id of every status, so getPlugin reports this value.
	 */
	private static final String PLUGIN_ID = "com.altevio.psql.utilities.dbeditors";

	private Object context;
	private Date timestamp;
	private String details;

	/**
	 * The timestamp is the moment this factory is called.
	 */
	public static StatusExt createInfoStatus(Object context, String message) {
		return new StatusExt(IStatus.INFO, context, message);
	}

	public static StatusExt createWarningStatus(Object context, String message) {
		return new StatusExt(IStatus.WARNING, context, message);
	}

	public static StatusExt createErrorStatus(Object context, String message) {
		return new StatusExt(IStatus.ERROR, context, message);
	}

	/**
	 * Overloads that take a Date store the given timestamp unchanged, even if it is null; details
	 * stay null.
	 */
	public static StatusExt createInfoStatus(Object context, String message, Date timestamp) {
		return new StatusExt(IStatus.INFO, context, message, timestamp);
	}

	public static StatusExt createWarningStatus(Object context, String message, Date timestamp) {
		return new StatusExt(IStatus.WARNING, context, message, timestamp);
	}

	public static StatusExt createErrorStatus(Object context, String message, Date timestamp) {
		return new StatusExt(IStatus.ERROR, context, message, timestamp);
	}

	/**
	 * Overloads that take details stamp the current time. A bare null as the third argument
	 * matches both the Date and the String overloads, so callers must cast it for the call to
	 * compile.
	 */
	public static StatusExt createInfoStatus(Object context, String message, String details) {
		return new StatusExt(IStatus.INFO, context, message, details);
	}

	public static StatusExt createWarningStatus(Object context, String message, String details) {
		return new StatusExt(IStatus.WARNING, context, message, details);
	}

	public static StatusExt createErrorStatus(Object context, String message, String details) {
		return new StatusExt(IStatus.ERROR, context, message, details);
	}

	public static StatusExt createInfoStatus(Object context, String message, Date timestamp, String details) {
		return new StatusExt(IStatus.INFO, context, message, timestamp, details);
	}

	public static StatusExt createWarningStatus(Object context, String message, Date timestamp, String details) {
		return new StatusExt(IStatus.WARNING, context, message, timestamp, details);
	}

	public static StatusExt createErrorStatus(Object context, String message, Date timestamp, String details) {
		return new StatusExt(IStatus.ERROR, context, message, timestamp, details);
	}

	public StatusExt(int severity, Object context, String message) {
		this(severity, context, message, new Date());
	}

	public StatusExt(int severity, Object context, String message, Date timestamp) {
		this(severity, context, message, timestamp, null);
	}

	public StatusExt(int severity, Object context, String message, String details) {
		this(severity, context, message, new Date(), details);
	}

	public StatusExt(int severity, Object context, String message, Date timestamp, String details) {
		super(severity, PLUGIN_ID, message);
		this.context = context;
		this.timestamp = timestamp;
		this.details = details;
	}

	/**
	 * This is the only constructor that passes a throwable to Status, and no factory calls it.
	 */
	public StatusExt(int severity, Object context, String message, Date timestamp, String details, Throwable thr) {
		super(severity, PLUGIN_ID, message, thr);
		this.context = context;
		this.timestamp = timestamp;
		this.details = details;
	}

	public Object getContext() {
		return context;
	}

	/**
	 * Returns the stored Date instance itself, not a copy.
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	public String getDetails() {
		return details;
	}
}
