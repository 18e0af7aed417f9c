package com.altevio.ui.util;

import com.altevio.ui.PervasiveUI;

/**
 * Presentation of facet types for the user.
 */
public class FacetPresentationUtil {

	/**
	 * The label registered for the type in the object registry.
	 */
	public static String getLabel(Class type) {
		return PervasiveUI.getObjectRegistry().getLabel(type);
	}
}
