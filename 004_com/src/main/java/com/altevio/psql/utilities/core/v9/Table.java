/*
 * Models one database table as an editable in-memory schema of columns, indices, foreign keys,
 * primary key and name, held in an active State that edits change and an initial State that
 * setInitialState captures for comparison. Each public accessor or mutator first calls load(),
 * which builds the state once through the database's loadTable. Each mutator then checks names
 * case-insensitively against lower-cased map keys, clears the redo stack, pushes a StoredState
 * that can put back the previous value, and only then changes active. getChanges compares initial
 * against active into a Difference that getAlterTableStatement turns into SQL, while
 * getCreateTableStatement renders active directly. Several named undo/redo pairs can exist, and
 * useUndoStack picks which one later edits and undo/redo calls use.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.Facet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.facets.IFacetSet;
import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.DependancyException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Stack;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;

public class Table extends Facet implements ITable {
/**
* Modification data related to this table.  It is stored in "state"
* objects to make comparison with original state possible.  The
* Table objects maintains two state objects: initial - the state when this object was retrieved
* from the database and active, the most recent state of this object.
*/
protected State active, initial;
/**
 * Ids of the columns present when setInitialState last ran; it is set only there, and isNewColumn
 * treats any column whose id is absent as new.
 */
private HashSet initialColumnIds;
/**
 * When true, dropColumn removes dependent indices and the primary key instead of throwing
 * DependancyException.
 */
private boolean cascadeDeletions;
/**
 * Undo/redo pair that every edit, undo and redo currently uses; useUndoStack replaces it.
 */
private UndoRedoStacks activeUndoStacks;
/**
 * True only while undo() is running a restore, so code reached from that restore can ask
 * isUndoOperation.
 */
private boolean isUndo;
/**
 * Type name looked up through getType for every column made by createColumn.
 */
private static String defaultType = "char";
protected Database databaseInterface;
/**
 * All undo/redo pairs keyed by lower-cased name; initializeState starts it with a single pair
 * named "undo".
 */
private HashMap undoRedoStacks;
/**
 * Set by load and the copying constructor, cleared by clearState so that the next access reloads
 * from the database.
 */
private boolean isLoaded;
private String name;

/**
 * Only the trimmed name and database are kept; no State exists until load() or the copying
 * constructor builds one.
 */
public Table(String aName, Database database) {
	super("");
	databaseInterface = database;
	name = aName.trim();
}

/**
* Manages the state of this object which is stored in the State objects "active" and "initial"
*/
private void initializeState(Table t) {
	// A null source gives empty collections named after this table; otherwise both states are
	// copied deeply through the State copy constructor.
	if (t == null) {
		active = new State();
		active.name = name;
	} else {
		active = new State(t.active);
		if (t.initial != null)
			this.initial = new State(t.initial);
	}
	// History is always reset here, so a copied table starts with empty undo and redo stacks.
	undoRedoStacks = new HashMap();
	activeUndoStacks = new UndoRedoStacks("undo");
	undoRedoStacks.put(activeUndoStacks.name, activeUndoStacks);
	cascadeDeletions = false;
	isUndo = false;
}

/**
* Creates a new Table object with state comparable to table.
*
* @param t Table to copy information from.
*/
protected Table(Table t) {
	// isLoaded is set so that load() does not replace the state copied from t.
	super("");
	name = t.getName();
	initializeState(t);
	databaseInterface = t.databaseInterface;
	isLoaded = true;
}

/**
* If sets true, all dependant objects can be removed if necessary.  For example, if true, and column C is
* deleted from table T, all indices, primary key, etc. that used that column will be deleted as well.
*/
public void cascadeDeletions(boolean f) {
	cascadeDeletions = f;
}

/**
 * Requires initial to be set, by setInitialState or by copying a table that had one. The initial
 * state is compared against active, so removals are items only in initial and additions items only
 * in active.
 */
public Difference getChanges() {
	Difference diff = new Difference();
	initial.compare(active, diff);
	return diff;
}
/**
 * Clears only the active pair's history, then snapshots active as the new baseline for getChanges,
 * isNewColumn and restore.
 */
public void setInitialState() {
	activeUndoStacks.undoStack.clear();
	activeUndoStacks.redoStack.clear();
	initial = new State(active);
	initialColumnIds = new HashSet();
	for (Iterator it = active.columns.values().iterator(); it.hasNext();) {
		initialColumnIds.add(((ModelComparisonInfo) it.next()).getId());
	}
}
/**
 * Returns false with nothing done on an empty stack; otherwise any exception from restore is
 * discarded and the call still reports true.
 */
public boolean undo() {
	if (activeUndoStacks.undoStack.size() == 0)
		return false;
	isUndo = true;
	try {
		((StoredState) activeUndoStacks.undoStack.pop()).restore();
	} catch (Exception e) {
	}
	isUndo = false;
	return true;
}
public boolean redo() {
	if (activeUndoStacks.redoStack.size() == 0)
		return false;
	((StoredState) activeUndoStacks.redoStack.pop()).restore();
	return true;
}
/**
 * Puts active back to a copy of the baseline; the undo and redo stacks are left as they are.
 */
public void restore() {
	if (initial != null)
		active = new State(initial);
}
@Override
public String getName() {
	return name;
}
@Override
public ITable.Column[] getPrimaryKey() throws DBException, LoginException, NotFoundException {
	load();
	ITable.Column[] prim = new ITable.Column[active.primaryKeys.size()];
	active.primaryKeys.toArray(prim);
	return prim;
}
/**
 * Changes only active.name; the name field and the database keep the old name until the ALTER
 * statement is run or rename() is called. The check is against every table name in the database,
 * case-insensitively.
 */
public void setName(String s) throws CollisionException {
	s = s.trim();
	if (tableExists(s.toLowerCase()))
		throw new CollisionException("The name " + s + " is already in use by another table");
	clearRedoStack();
	// The undo entry holds the current name; its restore first pushes a redo entry holding the
	// name being replaced, then puts the old one back.
	addUndoOperation(new StoredState(active.name) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.name, this) {
				public void restore() {
					Table.this.active.name = (String) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.name = (String) oldValue;
		}
	});
	active.name = s;
}
/**
 * Every name is checked before anything changes, so one unknown column throws with the key
 * untouched. Duplicates collapse in the set, keeping first position: ["b","a","b"] gives key b,a.
 */
public void setPrimaryKey(String[] columnNames) throws NotFoundException, DBException, LoginException {
	load();
	LinkedHashSet newPrimaryKeys = new LinkedHashSet();
	for (int i = 0; i < columnNames.length; i++) {
		String columnName = columnNames[i].trim();
		if (!columnExists(columnName.toLowerCase()))
			throw new NotFoundException("The column " + columnName + " does not exist");
		newPrimaryKeys.add((ColumnModel) active.columns.get(columnName.toLowerCase().trim()));
	}
	clearRedoStack();
	addUndoOperation(new StoredState(active.primaryKeys) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.primaryKeys, this) {
				public void restore() {
					Table.this.active.primaryKeys = (LinkedHashSet) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.primaryKeys = (LinkedHashSet) oldValue;
		}
	});
	// The set is replaced rather than changed in place, so the undo entry still holds the old set
	// object.
	active.primaryKeys = newPrimaryKeys;
}
/**
 * An empty key returns at once and pushes no undo entry.
 */
public void dropPrimaryKey() throws DBException, LoginException, NotFoundException {
	load();
	if (active.primaryKeys.size() == 0)
		return;
	LinkedHashSet newPrimaryKeys = new LinkedHashSet();
	clearRedoStack();
	addUndoOperation(new StoredState(active.primaryKeys) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.primaryKeys, this) {
				public void restore() {
					Table.this.active.primaryKeys = (LinkedHashSet) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.primaryKeys = (LinkedHashSet) oldValue;
		}
	});
	active.primaryKeys = newPrimaryKeys;
}
/**
 * The output order is column definitions, foreign keys, PRIMARY KEY, UNIQUE constraints for
 * indices named with UK_, the closing ");", then a CREATE statement for each other non-primary
 * index. Columns a,b with key a on table t give CREATE TABLE "t"(\n a-definition,\n
 * b-definition,\n PRIMARY KEY ("a"));\n.
 */
public String getCreateTableStatement() {
	StringBuffer statement = new StringBuffer();
	statement.append("CREATE TABLE \"");
	statement.append(escapeIdentifier(active.name));
	statement.append("\"(\n");
	for (Iterator it = active.columns.values().iterator(); it.hasNext();) {
		statement.append(" ");
		statement.append(((ColumnModel) it.next()).getCreateTableStatement());
		if (it.hasNext())
			statement.append(",\n");
	}
	for (Iterator it = active.foreignKeys.values().iterator(); it.hasNext();) {
		statement.append(",\n");
		statement.append(((ForeignKeyModel) it.next()).getCreateTableStatement());
	}
	if (active.primaryKeys.size() > 0) {
		statement.append(",\n");
		statement.append(" PRIMARY KEY (");

		for (Iterator it = active.primaryKeys.iterator(); it.hasNext();) {
			statement.append("\"");
			statement.append(escapeIdentifier(((ColumnModel) it.next()).getName()));
			statement.append("\"");
			if (it.hasNext())
				statement.append(", ");
		}
		statement.append(")");
	}
	// Add any unique key indexes as constraints on this table
	for (Iterator it = active.indices.values().iterator(); it.hasNext();) {
		IndexModel index = (IndexModel) it.next();
		if (isSQLGeneratedUniqueKeyIndex(index.getName())) {
			statement.append(",\n");
			statement.append(" UNIQUE (");
			String[] cNames = index.getColumnNames();
			for (int i = 0; i < cNames.length; i++) {
				statement.append("\"");
				statement.append(escapeIdentifier(cNames[i]));
				statement.append("\"");
				if (i < cNames.length - 1)
					statement.append(", ");
			}
			statement.append(")");

		}
	}
	statement.append(");\n");
	// Add any non-unique key indexes after the table creation
	for (Iterator it = active.indices.values().iterator(); it.hasNext();) {
		IndexModel index = (IndexModel) it.next();
		if (!index.getIsPrimary() && !isSQLGeneratedUniqueKeyIndex(index.getName())) {
			String thisStatement = index.getCreateStatement();
			statement.append("\n");
			statement.append(thisStatement);
		}
	}
	return statement.toString();
}

/**
 * The prefix test is case-sensitive, so "uk_x" is emitted as a separate index statement, not a
 * UNIQUE constraint.
 */
private boolean isSQLGeneratedUniqueKeyIndex(String indexName) {
	return indexName.startsWith("UK_");
}

/**
 * Doubling embedded quotes keeps the name inside a double-quoted identifier: a"b becomes a""b.
 */
private static String escapeIdentifier(String identifier) {
	return identifier.replace("\"", "\"\"");
}
/**
 * A table with no baseline returns an empty string. The diff is given initial.name, the name the
 * table still has in the database.
 */
public String getAlterTableStatement() {
	if (initial == null)
		return "";
	Difference diff = getChanges();
	return diff.getAlterTableStatement(initial.name);
}
/**
 * Picks the first free name counting from column0: with column0 and column1 present it makes
 * column2. The name is free when chosen, so the CollisionException branch only maps that case to
 * null.
 */
public ITableModel.Column createColumn() throws DBException, LoginException, NotFoundException {
	load();
	int counter = 0;
	String name = "column" + counter;
	for (; columnExists(name); name = "column" + ++counter);
	try {
		return createColumn(name);
	} catch (CollisionException ce) {
		return null;
	}
}
public ITableModel.Column createColumn(String name) throws DBException, LoginException, NotFoundException, CollisionException {
	load();
	name = name.trim();
	if (columnExists(name.toLowerCase()))
		throw new CollisionException("Column " + name + " already exists");
	clearRedoStack();
	// The undo entry gets a copy because put below changes active.columns in place; the redo entry
	// holds the changed map itself.
	addUndoOperation(new StoredState(new LinkedHashMap(active.columns)) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.columns, this) {
				public void restore() {
					Table.this.active.columns = (LinkedHashMap) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.columns = (LinkedHashMap) oldValue;
		}
	});
	// The new column takes its type from the database's type map under defaultType.
	ColumnModel c = new ColumnModel(this, name, getType(defaultType));
	active.columns.put(name.toLowerCase(), c);
	return c;
}
public void moveColumn(String columnName, int newPos) throws NotFoundException, DBException, LoginException {
	load();
	columnName = columnName.trim();
	if (!active.columns.containsKey(columnName.toLowerCase()))
		throw new NotFoundException("Column " + columnName + " does not exist");
	clearRedoStack();
	// No copy is needed here because the method ends by installing a new map, leaving the old one
	// with the undo entry.
	addUndoOperation(new StoredState(active.columns) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.columns, this) {
				public void restore() {
					Table.this.active.columns = (LinkedHashMap) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.columns = (LinkedHashMap) oldValue;
		}
	});
	LinkedHashMap newMap = new LinkedHashMap();
	// newPos is clamped to 0..size-1. The moved column ends up at index newPos, and its old entry
	// is skipped. Example: moving C to 0 in A,B,C gives C,A,B.
	if (newPos < 0)
		newPos = 0;
	else if (newPos >= active.columns.size())
		newPos = active.columns.size() - 1;
	int counter = 0;
	ColumnModel moved = (ColumnModel) active.columns.get(columnName.toLowerCase());
	for (Iterator it = active.columns.values().iterator(); it.hasNext();) {
		ColumnModel c = (ColumnModel) it.next();
		if (c == moved)
			continue;
		// Example: moving A to 2 in A,B,C skips A, gives B count 0 and C count 1, so no slot
		// matches and the check after the loop appends A, giving B,C,A.
		if (counter++ == newPos)
			newMap.put(moved.getName().toLowerCase(), moved);
		newMap.put(c.getName().toLowerCase(), c);
	}
	if (newMap.size() < active.columns.size())
		newMap.put(moved.getName().toLowerCase(), moved);
	active.columns = newMap;
}
@Override
public ITable.Column getColumn(String columnName) throws NotFoundException, DBException, LoginException {
	load();
	Object ret = active.columns.get(columnName.toLowerCase().trim());
	if (ret == null)
		throw new NotFoundException("Column " + columnName + " does not exist");
	return (ColumnModel) ret;
}
/**
 * Requires setInitialState to have run; an unknown column throws NotFoundException from getColumn.
 */
public boolean isNewColumn(String columnName) throws NotFoundException, DBException, LoginException {
	return !initialColumnIds.contains(((ColumnModel) getColumn(columnName)).getId());
}
@Override
public ITable.Column[] getAllColumns() throws DBException, LoginException, NotFoundException {
	load();
	ColumnModel[] cols = new ColumnModel[active.columns.size()];
	cols = (ColumnModel[]) active.columns.values().toArray(cols);
	return cols;
}
/**
 * The index and primary-key checks throw only when cascadeDeletions is false. When it is true,
 * dependent indices and the primary key are dropped before the column entry is removed.
 */
public void dropColumn(String columnName) throws DependancyException, NotFoundException, DBException, LoginException {
	load();
	columnName = columnName.trim();
	if (!active.columns.containsKey(columnName.toLowerCase()))
		throw new NotFoundException("Column " + columnName + " does not exist");
	// With cascading on, each dependent index is dropped through dropIndex and the key through
	// dropPrimaryKey, each pushing its own undo entry, so undoing one cascaded drop takes several
	// undo steps, with the column restored first.
	ITable.Index[] indices = getAllIndices();
	for (int i = 0; i < indices.length; i++) {
		String[] columns = indices[i].getColumnNames();
		for (int j = 0; j < columns.length; j++) {
			if (columns[j].toLowerCase().equals(columnName.toLowerCase())) {
				if (cascadeDeletions == false)
					throw new DependancyException(indices[i], "Column used by index" + indices[i].getName());
				dropIndex(indices[i].getName());
				// Once an index is found to use the column, its remaining names are not checked.
				break;
			}
		}
	}
	Object col = active.columns.get(columnName.toLowerCase());
	// The key set holds the same ColumnModel objects as the column map, so identity membership
	// works here.
	if (active.primaryKeys.contains(col)) {
		if (cascadeDeletions == false)
			throw new DependancyException(active.primaryKeys, "Column used by primary key");
		dropPrimaryKey();
	}
	clearRedoStack();
	addUndoOperation(new StoredState(new LinkedHashMap(active.columns)) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.columns, this) {
				public void restore() {
					Table.this.active.columns = (LinkedHashMap) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.columns = (LinkedHashMap) oldValue;
		}
	});
	active.columns.remove(columnName.toLowerCase());
}
/**
 * Picks the first free name made of the fixed prefix and a counter starting at 0, as createColumn
 * does.
 */
public ITableModel.Index createIndex() throws NotFoundException, DBException, LoginException {
	load();
	int counter = 0;
	String name = "_@_index__" + counter;
	for (; indexExists(name); name = "_@_index__" + ++counter);
	try {
		return createIndex(name);
	} catch (CollisionException ce) {
		return null;
	}
}
public ITableModel.Index createIndex(String name) throws NotFoundException, DBException, LoginException, CollisionException {
	load();
	name = name.trim();
	// An index needs at least one column, because the new index is seeded below with the first
	// column in table order.
	if (active.columns.size() == 0)
		throw new NotFoundException("Unable to create index - no columns exist");
	if (indexExists(name.toLowerCase())) {
		throw new CollisionException("Index " + name + " already exists");
	}
	clearRedoStack();
	addUndoOperation(new StoredState(new LinkedHashMap(active.indices)) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.indices, this) {
				public void restore() {
					Table.this.active.indices = (LinkedHashMap) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.indices = (LinkedHashMap) oldValue;
		}
	});
	IndexModel tempInd = new IndexModel(this, name);
	Iterator it = active.columns.values().iterator();
	try {
		tempInd.addSegment(((ColumnModel) it.next()).getName());
		// The top undo entry is popped right after the segment is added; if addSegment throws
		// CollisionException, the pop is skipped.
		activeUndoStacks.undoStack.pop();
	} catch (CollisionException ce) {
	}
	active.indices.put(name.toLowerCase(), tempInd);
	return tempInd;
}
@Override
public ITable.Index getIndex(String index) throws NotFoundException, DBException, LoginException {
	load();
	Object ret = active.indices.get(index.toLowerCase().trim());
	if (ret == null)
		throw new NotFoundException("Index " + index + " does not exist");
	return (IndexModel) ret;
}
@Override
public ITable.Index[] getAllIndices() throws DBException, LoginException, NotFoundException {
	load();
	IndexModel[] elements = new IndexModel[active.indices.size()];
	elements = (IndexModel[]) active.indices.values().toArray(elements);
	return elements;
}
public void dropIndex(String indexName) throws NotFoundException, DBException, LoginException {
	load();
	indexName = indexName.trim();
	if (!active.indices.containsKey(indexName.toLowerCase()))
		throw new NotFoundException("Index " + indexName + " does not exist");
	clearRedoStack();
	addUndoOperation(new StoredState(new LinkedHashMap(active.indices)) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.indices, this) {
				public void restore() {
					Table.this.active.indices = (LinkedHashMap) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.indices = (LinkedHashMap) oldValue;
		}
	});
	active.indices.remove(indexName.toLowerCase());
}
public ITableModel.ForeignKey createForeignKey(String foreignKeyName) throws CollisionException, DBException, LoginException, NotFoundException {
	load();
	// Unlike columns and indices, the name is lower-cased before the model is made, so the foreign
	// key keeps the lower-cased name.
	foreignKeyName = foreignKeyName.trim().toLowerCase();
	if (foreignKeyExists(foreignKeyName))
		throw new CollisionException("The name " + foreignKeyName + " is already in use by another foreign key");
	clearRedoStack();
	addUndoOperation(new StoredState(new LinkedHashMap(active.foreignKeys)) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.foreignKeys, this) {
				public void restore() {
					Table.this.active.foreignKeys = (LinkedHashMap) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.foreignKeys = (LinkedHashMap) oldValue;
		}
	});
	ForeignKeyModel fk = new ForeignKeyModel(this, foreignKeyName);
	active.foreignKeys.put(foreignKeyName.toLowerCase(), fk);
	return fk;
}
public void dropForeignKey(String foreignKeyName) throws NotFoundException, DBException, LoginException {
	load();
	foreignKeyName = foreignKeyName.trim();
	if (!active.foreignKeys.containsKey(foreignKeyName.toLowerCase()))
		throw new NotFoundException("Foreign key " + foreignKeyName + " does not exist");
	clearRedoStack();
	addUndoOperation(new StoredState(new LinkedHashMap(active.foreignKeys)) {
		public void restore() {
			Table.this.addRedoOperation(new StoredState(active.foreignKeys, this) {
				public void restore() {
					Table.this.active.foreignKeys = (LinkedHashMap) oldValue;
					Table.this.addUndoOperation(undoState);
				}
			});
			Table.this.active.foreignKeys = (LinkedHashMap) oldValue;
		}
	});
	active.foreignKeys.remove(foreignKeyName.toLowerCase());
}
@Override
public ITable.ForeignKey getForeignKey(String foreignKeyName) throws NotFoundException, DBException, LoginException {
	load();
	Object ret = active.foreignKeys.get(foreignKeyName.toLowerCase().trim());
	if (ret == null)
		throw new NotFoundException("Foreign Key " + foreignKeyName + " does not exist");
	return (ForeignKeyModel) ret;
}
@Override
public ITable.ForeignKey[] getAllForeignKeys() throws DBException, LoginException, NotFoundException {
	load();
	ITable.ForeignKey[] fks = new ForeignKeyModel[active.foreignKeys.size()];
	fks = (ITable.ForeignKey[]) active.foreignKeys.values().toArray(fks);
	return fks;
}
DataTypeDefinition getType(String name) throws DBException {
	return databaseInterface.getTypeMap().get(name);
}
/**
 * A table counts as new until a baseline exists, by setInitialState or by copying.
 */
boolean isNew() {
	if (initial == null)
		return true;
	return false;
}
void clearRedoStack() {
	activeUndoStacks.redoStack.clear();
}
void addUndoOperation(StoredState s) {
	activeUndoStacks.undoStack.addElement(s);
}
void addRedoOperation(StoredState s) {
	activeUndoStacks.redoStack.addElement(s);
}
boolean isUndoOperation() {
	return isUndo;
}
/**
 * Matches case-insensitively against the names in the database's "tables" set. A CoreException is
 * reported as a match, so setName then refuses the name.
 */
boolean tableExists(String name) {
	name = name.toLowerCase();
	try {
		String[] names = ((IFacetSet) databaseInterface.getItem("tables")).getNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].toLowerCase().equals(name))
				return true;
		}
		return false;
	} catch (CoreException ce) {
		return true;
	}
}
/**
 * These three lookups use the exact key; callers lower-case first because every map key is stored
 * lower-cased.
 */
boolean columnExists(String name) {
	return active.columns.containsKey(name);
}
boolean indexExists(String name) {
	return active.indices.containsKey(name);
}
boolean foreignKeyExists(String name) {
	return active.foreignKeys.containsKey(name);
}
/**
 * Rebuilds the keys from each column's current name, keeping order, so a column renamed through
 * its model can be found under its new key.
 */
void refreshColumnNames() {
	LinkedHashMap holder = new LinkedHashMap();
	for (Iterator it = active.columns.values().iterator(); it.hasNext();) {
		ColumnModel col = (ColumnModel) it.next();
		holder.put(col.getName().toLowerCase(), col);
	}
	active.columns = holder;
}
void updateIndexNames() {
	LinkedHashMap holder = new LinkedHashMap();
	for (Iterator it = active.indices.values().iterator(); it.hasNext();) {
		IndexModel ind = (IndexModel) it.next();
		holder.put(ind.getName().toLowerCase(), ind);
	}
	active.indices = holder;
}
void updateForeignKeyNames() {
	LinkedHashMap holder = new LinkedHashMap();
	for (Iterator it = active.foreignKeys.values().iterator(); it.hasNext();) {
		ForeignKeyModel fk = (ForeignKeyModel) it.next();
		holder.put(fk.getName().toLowerCase(), fk);
	}
	active.foreignKeys = holder;
}
/**
 * Returns the previous pair's name so the caller can switch back. Lookup is case-insensitive and a
 * missing pair is made on first use, keeping the trimmed name as given.
 */
public String useUndoStack(String s) {
	s = s.trim();
	String ret = activeUndoStacks.name;
	UndoRedoStacks tempStack = (UndoRedoStacks) undoRedoStacks.get(s.toLowerCase());
	if (tempStack == null) {
		tempStack = new UndoRedoStacks(s);
		undoRedoStacks.put(s.toLowerCase(), tempStack);
	}
	activeUndoStacks = tempStack;
	return ret;
}
public boolean isPermanent() {
	return false;
}
@Override
public IServer getServer() {
	return databaseInterface.getServer();
}
@Override
public IDatabase getDatabase() {
	return databaseInterface;
}
/**
 * Drops the table through the database's dropTable before the superclass delete runs.
 */
@Override
public void delete(boolean flag) throws CoreException {
	((ServerDatabase) databaseInterface).dropTable(getName());
	super.delete(flag);
}
public void delete() throws CoreException {
	this.delete(false);
}
@Override
public TableModel getTableModel() throws DBException, LoginException, NotFoundException {
	load();
	return new TableModel(this);
}
/**
 * Takes copies of another Table's states; a null initial in the source leaves this table's
 * baseline as it was. The UPDATED event goes to the parent.
 */
public void update(Object obj) throws CoreException {
	if (obj instanceof Table) {
		Table table = (Table) obj;
		active = new State(table.active);
		if (table.initial != null)
			this.initial = new State(table.initial);
		this.fireFacetChangeEvent(getParent(), IFacetChangeEvent.UPDATED);
	}
}
/**
 * initializeState runs before the existence check, so a name in neither table list gets an empty
 * state and isLoaded stays false, and every later call resets the state again.
 */
void load() throws NotFoundException, DBException, LoginException {
	// already loaded
	if (isLoaded) {
		return;
	}
	// initialize object
	initializeState(null);
	// does it really exist?
	if (databaseInterface.getTables().getItem(getName()) == null
			&& databaseInterface.getSystemTables().getItem(getName()) == null) {
		return;
	}
	// load
	isLoaded = true;
	// isLoaded is set before loadTable runs; each failure path resets it and rethrows, so a later
	// call tries to load again.
	try {
		databaseInterface.loadTable(this);
	} catch (LoginException le) {
		isLoaded = false;
		le.printStackTrace();
		throw le;
	} catch (DBException dbe) {
		isLoaded = false;
		dbe.printStackTrace();
		throw dbe;
	} catch (NotFoundException nfe) {
		isLoaded = false;
		nfe.printStackTrace();
		throw nfe;
	}
}
@Override
public void clearState() {
	if (!isLoaded)
		return;
	active.clearState();
	if (initial != null) {
		initial.clearState();
	}
	isLoaded = false;
}
@Override
public void rename(String newName) throws CoreException {
	Database.closeStatement(databaseInterface.executeSQLCommand("ALTER TABLE RENAME \"" + escapeIdentifier(name) + "\" TO \"" + escapeIdentifier(newName) + "\""));
	name = newName;
	active.name = newName;
	if (initial != null)
		initial.name = newName;
	super.rename(newName);
}
/**
 * Removes only the parent entry; unlike delete, no drop is sent to the database.
 */
public void deleteFromParent() throws CoreException {
	super.delete(false);
}
/**
 * One full snapshot of the table's schema; the Table keeps two, and they are compared to find
 * changes.
 */
protected class State extends ModelComparisonInfo {
	private LinkedHashMap columns;
	private LinkedHashMap indices;
	private LinkedHashSet primaryKeys;
	private LinkedHashMap foreignKeys;
	protected String name;
	private State() {
		columns = new LinkedHashMap();
		indices = new LinkedHashMap();
		foreignKeys = new LinkedHashMap();
		primaryKeys = new LinkedHashSet();
	}
	/**
	 * Each model is copied and bound to the enclosing table. Key columns are found again among the
	 * copied columns by lower-cased name, so the new set holds the new ColumnModels.
	 */
	private State(State state) {
		super(state);
		columns = new LinkedHashMap();
		for (Iterator it = state.columns.values().iterator(); it.hasNext();) {
			ColumnModel col = new ColumnModel((ColumnModel) it.next(), Table.this);
			columns.put(col.getName().toLowerCase(), col);
		}
		indices = new LinkedHashMap();
		for (Iterator it = state.indices.values().iterator(); it.hasNext();) {
			IndexModel index = new IndexModel((IndexModel) it.next(), Table.this);
			indices.put(index.getName().toLowerCase(), index);
		}
		name = new String(state.name);
		foreignKeys = new LinkedHashMap();
		for (Iterator it = state.foreignKeys.values().iterator(); it.hasNext();) {
			ForeignKeyModel fk = new ForeignKeyModel((ForeignKeyModel) it.next(), Table.this);
			foreignKeys.put(fk.getName().toLowerCase(), fk);
		}
		primaryKeys = new LinkedHashSet();
		for (Iterator it = state.primaryKeys.iterator(); it.hasNext();) {
			ColumnModel pk = (ColumnModel) it.next();
			primaryKeys.add(columns.get(pk.getName().toLowerCase()));
		}
	}
	@Override
	void compare(ModelComparisonInfo cmi, Difference diff) {
		State stateB = (State) cmi;
		diff.addRemovals(findElementsNotInA(columns, stateB.columns));
		diff.addRemovals(findElementsNotInA(indices, stateB.indices));
		diff.addRemovals(findElementsNotInA(foreignKeys, stateB.foreignKeys));
		diff.addAddition(findElementsNotInA(stateB.columns, columns));
		diff.addAddition(findElementsNotInA(stateB.indices, indices));
		diff.addAddition(findElementsNotInA(stateB.foreignKeys, foreignKeys));
		Vector changedFields = new Vector();
		// primary keys differ if their lengths differ or any column id differs in order
		Iterator newPrims = primaryKeys.iterator();
		Iterator oldPrims = stateB.primaryKeys.iterator();
		while (true) {
			if (newPrims.hasNext() != oldPrims.hasNext()) {
				changedFields.add("primaryKey");
				break;
			}
			if (!newPrims.hasNext())
				break;
			// Example: keys [a,b] and [a,c] match at the first step and differ at the second, so
			// "primaryKey" is recorded.
			if (!((ColumnModel) newPrims.next()).getId().equals(((ColumnModel) oldPrims.next()).getId())) {
				changedFields.add("primaryKey");
				break;
			}
		}
		if (!name.equals(stateB.name)) {
			changedFields.add("name");
		}
		if (changedFields.size() != 0)
			diff.addChangedFields(this, stateB, changedFields);
		// After table-level fields, each column, index and foreign key present in both states is
		// compared for its own changes.
		compare(columns, stateB.columns, diff);
		compare(indices, stateB.indices, diff);
		compare(foreignKeys, stateB.foreignKeys, diff);
	}
	/**
	 * Items are paired by getId, not by map key, so a renamed column is still matched to its
	 * earlier self.
	 */
	private void compare(HashMap namedObsA, HashMap namedObsB, Difference diff) {
		HashMap tempHashMap = new HashMap();
		for (Iterator it = namedObsB.values().iterator(); it.hasNext();) {
			ModelComparisonInfo mciB = (ModelComparisonInfo) it.next();
			tempHashMap.put(mciB.getId(), mciB);
		}
		for (Iterator it = namedObsA.values().iterator(); it.hasNext();) {
			ModelComparisonInfo mciA = (ModelComparisonInfo) it.next();
			ModelComparisonInfo mciB = (ModelComparisonInfo) tempHashMap.get(mciA.getId());
			if (mciB != null)
				mciA.compare(mciB, diff);
		}
	}
	/**
	 * Returns the entries of hashA whose id does not occur in hashB, in hashA's order.
	 */
	private Vector findElementsNotInA(HashMap hashA, HashMap hashB) {
		Vector temp = new Vector();
		HashMap tempHashMap = new HashMap();
		for (Iterator it = hashB.values().iterator(); it.hasNext();) {
			ModelComparisonInfo mciB = (ModelComparisonInfo) it.next();
			tempHashMap.put(mciB.getId(), null);
		}
		for (Iterator it = hashA.values().iterator(); it.hasNext();) {
			ModelComparisonInfo model = (ModelComparisonInfo) it.next();
			if (tempHashMap.containsKey(model.getId()))
				continue;
			temp.add(model);
		}
		return temp;
	}
	@Override
	public String[] getAlterStatement(ModelComparisonInfo cmi, HashSet changedFields) {
		String[] retVals = new String[1];
		StringBuffer b = new StringBuffer();
		if (changedFields.contains("primaryKey")) {
			if (((State) cmi).primaryKeys.size() != 0)
				b.append(" DROP PRIMARY KEY");
			if (active.primaryKeys.size() > 0) {
				if (((State) cmi).primaryKeys.size() != 0)
					b.append(",\n");
				b.append(" ADD PRIMARY KEY (");
				for (Iterator it = active.primaryKeys.iterator(); it.hasNext();) {
					b.append("\"");
					b.append(escapeIdentifier(((ColumnModel) it.next()).getName()));
					if (it.hasNext())
						b.append("\", ");
				}
				b.append("\")");
			}
		}
		if (changedFields.contains("name")) {
			b.append("ALTER TABLE RENAME \"");
			b.append(escapeIdentifier(((State) cmi).name));
			b.append("\" TO \"");
			b.append(escapeIdentifier(active.name));
			b.append("\"\n");
		}
		retVals[0] = b.toString();
		return retVals;
	}
	@Override
	String getClassName() {
		return "Table";
	}
	/**
	 * Resets the four collections and keeps the name.
	 */
	public void clearState() {
		columns = new LinkedHashMap();
		indices = new LinkedHashMap();
		foreignKeys = new LinkedHashMap();
		primaryKeys = new LinkedHashSet();
	}
}
/**
 * One undo stack and one redo stack under a name, which useUndoStack returns when another pair is
 * selected.
 */
private class UndoRedoStacks {
	private Stack undoStack = new Stack();
	private Stack redoStack = new Stack();
	private String name;
	UndoRedoStacks(String name) {
		this.name = name;
	}
}
}
