package com.altevio.psql.utilities.core.v9;

import java.util.HashSet;

/**
 * Base of the parts of a table model that are compared to find the changes between two models.
 * A model and all its copies share the same id object.
 */
abstract class ModelComparisonInfo {
	private static long nextId = 0;

	private final Long id;

	ModelComparisonInfo() {
		synchronized (ModelComparisonInfo.class) {
			id = Long.valueOf(++nextId);
		}
	}

	/**
	 * A copy keeps the identity of its source.
	 */
	ModelComparisonInfo(ModelComparisonInfo source) {
		id = source.id;
	}

	Object getId() {
		return id;
	}

	/**
	 * Records in diff how other (the changed model) differs from this one.
	 */
	abstract void compare(ModelComparisonInfo other, Difference diff);

	abstract String getClassName();

	public String getCreateStatement() {
		return "";
	}

	public String getDropStatement() {
		return "";
	}

	public String[] getAlterStatement(ModelComparisonInfo initial, HashSet changedFields) {
		return new String[0];
	}

	@Override
	public String toString() {
		return getClassName() + "#" + id;
	}
}
