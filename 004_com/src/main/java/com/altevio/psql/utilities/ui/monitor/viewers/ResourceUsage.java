package com.altevio.psql.utilities.ui.monitor.viewers;

/**
 * An object used for the display of Resource Usage.
 * 
 */
class ResourceUsage {

	// -----------------------------------------------------------
	// FIELDS
	// -----------------------------------------------------------

	/** order when listed. */
	int index;

	/** name of the resource. */
	String name;

	/** current usage. */
	String current;

	/** peak usage. */
	String peak;

	/** max usage. */
	String max;

	// -----------------------------------------------------------
	// CONSTRUCTORS
	// -----------------------------------------------------------

	/**
	 * Creates an instance of this object
	 * 
	 * @param index order when listed.
	 * @param name name of the resource.
	 */
	ResourceUsage(int index, String name) {
		// current, peak and max start as null. They are package-private, so code in this package
		// assigns them directly.
		this.index = index;
		this.name = name;
	}
}
