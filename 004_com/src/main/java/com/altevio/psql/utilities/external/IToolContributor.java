package com.altevio.psql.utilities.external;

import java.util.List;

/**
 * Lets plugins add tools to the Tools pulldown through an extension.
 */
public interface IToolContributor {
	/**
	 * This method should return a list of IAction objects or null if
	 * there are no contributed tools.
	 */
	public List getContributedTools();
}
