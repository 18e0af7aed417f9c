/*
 * Holds the triggers of one database as a facet set, with lookup by name that can throw
 * CoreException.
 */
package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import org.eclipse.core.runtime.CoreException;

/**
 * The trigger collection.
 */
public interface ITriggerSet extends IFacetSet, IDatabaseMember {
    ITrigger getTrigger(String name) throws CoreException;
}
