package com.altevio.psql.utilities.core;

import org.eclipse.core.runtime.CoreException;

/**
 * Editable view of a table. The setters and the create and drop calls change an in-memory
 * definition that reaches the database only through save or saveAs. Undo, redo and restore act on
 * those pending changes.
 */
public interface ITableModel extends ITable {
    /**
     * The human-readable name of the table. The given value must not be
     * already used by a considered table in the connected database.
     */
    public abstract void setName(
        String name
    )
        throws CollisionException;

    /**
     * Pass the names of the columns to be included in the primary
     * key. If a primary key currently exists, it is dropped before
     * any changes are made.
     */
    public abstract void setPrimaryKey(
        String[] columnNames
    )
        throws
            NotFoundException,
            DBException,
            LoginException;

    /**
     * Drop the primary key from the table definition. If one does not
     * exist, do nothing.
     */
    public abstract void dropPrimaryKey()
        throws
            DBException,
            LoginException,
            NotFoundException;

    /**
     * Undo the last change this table model underwent.
     */
    public abstract boolean undo ();

    /**
     * Redo the last undone change.
     * @return <code>true</code> if a redo was performed; <code>false</code>
     * if no redo is currently available.
     */
    public abstract boolean redo ();

    /**
     * Discard all changes made since the last save/export.
     */
    public abstract void restore ();

    /**
     * <p>
     * Set whether this table model should delete all logical dependancies
     * as a result of column deletion or to roll-back the column deletion
     * on the foreign keys. The default is to cascade.
     *
     * @param cascade  <code>true</code> to perform cascade deletions;
     *                 <code>false</code> to perform roll-backs.
     */
    public abstract void cascadeDeletions (boolean cascade);

    /**
     * Commit the changes to the SQL catalog. Only changes which can
     * be executed via SQL are committed here (e.g., primary key changes,
     * which are not directly supported by PSQL).
     *   @param ignoreDependants If <code>true</code>, do not stop upon
     *     encountering a column that can't be dropped just yet. Try to
     *     process the entire statement and throw a <code>DependancyException</code>
     *     once all else is finished. This parameter is ignored if the model
     *     did not direct such a drop.
     * @return Whether the table's file is to be relocated. Typically, this
     * will only ever be true if the name of the file was directly changed.
     */
    public abstract boolean save (
        boolean      ignoreDependants
    )   throws
            CollisionException,
            DBException;

    /**
     * Counterpart of save that targets the data source named by newDSN and takes the same
     * ignoreDependants flag. Unlike save, it returns no relocation flag and can also throw the
     * Eclipse CoreException.
     */
    public abstract void saveAs (
        String         newDSN,
        boolean      ignoreDependants
    )   throws
            CollisionException,
            DBException,
            CoreException;

    /**
     * Get an object which can be used to create a new column in this
     * table. The column's type specifications are set via attributes
     * of the returned object and the column is added to this table in
     * memory by calling the object's <code>insertSelf()</code> method.
     * Upon committal of changes, the column is created in the table.
     * <p>
     * The underlying database is locked and information on the full
     * current complement of columns is fetched.
     *
     * @exception DBException            Upon a serverwide RDBMS problem.
     *                                   A full complement of columns could
     *                                   not be fetched.
     * @exception LoginException         Upon a connection problem. A full
     *                                   complement of columns could not
     *                                   be fetched.
     * @exception NotFoundException      The table's name has since changed
     *                                   to a value unknown by this model.
     */
    public abstract ITableModel.Column createColumn (
    )   throws
            DBException,
            LoginException,
            NotFoundException;

    /**
     * Get an object which can be used to create a new column in this
     * table. The column name is tested against the current column collection
     * (which could mean a full connection is subsequently locked to the
     * database) and the column added to the surrounding table. The column
     * type in particular should be set via attributes of the returned object.
     *
     * @exception DBException            Upon a serverwide RDBMS problem. A
     *                                   column name could not be tested.
     * @exception LoginException         Upon a connection problem. A column
     *                                   name could not be tested.
     * @exception NotFoundException      The table's name has since changed
     *                                   to a value unknown by this model.
     * @exception CollisionException     Another column has the given
     *                                   <code>newName</code>.
     */
    public abstract ITableModel.Column createColumn (
        String    newName
    )   throws
            DBException,
            LoginException,
            NotFoundException,
            CollisionException;

    /**
     * Move the named column in this model's table definition to the
     * given <code>index</code>. This overrides the fact that all newly
     * created columns will be placed after the last original column
     * and precede the first deleted column. This ordering cannot be
     * established otherwise.
     */
    public abstract void moveColumn (
        String name,
        int    index
    )
        throws
            NotFoundException,
            DBException,
            LoginException;

    /**
     * Drop the specified column from the given table model.
     */
    public abstract void dropColumn (
        String columnName
    )
        throws
            DependancyException,
            NotFoundException,
            DBException,
            LoginException;

    /**
     * Report whether the referenced column is not a member of this model's
     * original table collection.
     */
    public abstract boolean isNewColumn (
        String columnName
    )
        throws
            NotFoundException,
            DBException,
            LoginException;

    /**
     * Get an object which can be used to create a new index in this
     * table and are valid starting arguments when creating a foreign
     * key. This type of index will only be created by PSQL during
     * the creation of a foreign key. The index's attributes are
     * set via attributes of the returned object and the index is
     * added to this table in memory by calling the object's 
     * <code>insertSelf()</code> method. Upon committal of changes,
     * the index is created in the table or added to the proper
     * foreign key.
     * <p>
     * The underlying database is locked and information on the full
     * current complement of indexes is fetched if they are not already
     * loaded.
     *
     * @exception DBException            Upon a serverwide RDBMS problem.
     *                                   A full complement of indexes could
     *                                   not be fetched.
     * @exception LoginException         Upon a connection problem. A full
     *                                   complement of indexes could not
     *                                   be fetched.
     * @exception NotFoundException      The table's name has since changed
     *                                   to a value unknown by this model.
     */
    public abstract ITableModel.Index createIndex (
    )   throws
            NotFoundException,
            DBException,
            LoginException;

    /**
     * Get an object which can be used to create a new user defined
     * index in this table. This index is used by the optimizer. The
     * index's attributes are set via attributes of the returned object
     * and the index is added to this table in memory by calling the
     * object's <code>insertSelf()</code> method. Upon committal of
     * changes, the index is created in the table.
     * Its SQL name is only available after the table's collection
     * of indexes is reloaded. 
     * <p>
     * The provided <code>proposedDisplayName</code> is checked to be
     * new to the table.
     *
     * @exception DBException            Upon a serverwide RDBMS problem.
     *                                   An incomplete index name collection
     *                                   was not be fetched.
     * @exception LoginException         Upon a connection problem. An
     *                                   incomplete index name collection
     *                                   was not be fetched.
     * @exception NotFoundException      The table's name has since changed
     *                                   to a value unknown by this model.
     */
    public abstract ITableModel.Index createIndex (
        String proposedDisplayName
    )   throws
            NotFoundException,
            DBException,
            LoginException,
            CollisionException;

    /**
     * Drop the named user defined index specified from this table model.
     */
    public abstract void dropIndex(
        String indexName
    )
        throws NotFoundException,
               DBException,
               LoginException;

    /**
     * Create a foreign key in this table having the given 
     * <code>proposedName</code>.
     *
     * @exception DBException            Upon a serverwide RDBMS problem.
     *                                   An incomplete index name collection
     *                                   was not be fetched.
     * @exception LoginException         Upon a connection problem. An
     *                                   incomplete index name collection
     *                                   was not be fetched.
     * @exception NotFoundException      The table's name has since changed
     *                                   to a value unknown by this model.
     * @exception CollisionException
     */
    public abstract ITableModel.ForeignKey createForeignKey(
        String proposedName
    ) throws CollisionException,
             DBException,
             LoginException,
             NotFoundException;

    /**
     * Drop the named foreign key from this table.
     */
    public abstract void dropForeignKey(
        String name
    )
        throws NotFoundException,
               DBException,
               LoginException;

    /**
     * Add alterTable SQL statements to the stack necessary to undo the
     * changes in the given statement. For example, if the statement
     * was a primary key drop, a reverse drop will be added to the stack
     * (if one is relevant). If the statement was nothing but an ADD statement,
     * nothing new is added to the undo stack.
     * @return What to call the entry on the stack this method performed 
     * upon.
     */
    public abstract String useUndoStack (
        String command
    );

    /**
     * Return the SQL statement necessary to create a table with the
     * definition thus far of this model. This operation will fail if
     * the table object is shorn of too much information.
     */
    public abstract String getCreateTableStatement();

    /**
     * Return one single SQL ALTER TABLE statement, if possible,
     * which keeps the current state of the table model. This must
     * leave the specific application of alter statements to
     * statements as a function held by the Database object since a
     * table model object (and the table object from which it gets
     * its state in the first place) does not know what it is contained
     * in.
     */
    public abstract String getAlterTableStatement ();


    /**
     * Writable column. Per createColumn, it joins the table in memory through insertSelf and is
     * created in the database on commit.
     */
    public interface Column extends ITable.Column
    {
        /**
         * The human-readable name of the column. The given value must not be
         * already used by a considered column in the surrounding table (unless
         * this call is redundant).
         */
        public abstract void setName(
            String name
        )
            throws CollisionException;

        /**
         * The type is chosen by name. The returned Type is what its attributes are set on.
         */
        public abstract ITableModel.Column.Type setType(
            String name
        );

        /**
         * Unlike setName, this declares no CollisionException, so uniqueness is not checked
         * against other columns when it is set.
         */
        public abstract void setIsUnique (
            boolean state
        );

        /**
         * The collation is passed as a plain string.
         */
        public abstract void setCollation(
            String collation
        );

        /**
         * Redeclared from ITable.Column so the model's column contract lists it with the other
         * setters. The value is always given as text.
         */
        @Override
        public abstract void setDefaultValue(
            String value
        );


        /**
         * Writable form of a column type, reached through Column.setType.
         */
        public interface Type extends ITable.Column.Type
        {

            public interface Attribute extends ITable.Column.Type.Attribute
            {
                /**
                 * Attribute values are strings, so numeric attributes must be formatted as text by
                 * the caller.
                 */
                public abstract void setValue (
                    String v
                );
            }

        }
        
    }

    /**
     * A foreign key represents a static relationship between two tables.
     * This relationship is defined by the way the tables are joined. If
     * this object can be set dirty, then this ForeignKey represents one
     * to be created. Otherwise, it represents one already existing.
     */

    public interface ForeignKey extends ITable.ForeignKey, ITableModel.IndexRoot
    {
        /**
         * Declares NotFoundException, so the target table name is checked when it is set.
         */
        public abstract void setTargetTableName(String tableName)
                throws NotFoundException;

        /**
         * Positional overload. The single-argument form below takes no index.
         */
        public abstract void addTargetTableColumnName (
                    String  tableColName,
                    int     index
        )
            throws CollisionException, NotFoundException;

        public abstract void addTargetTableColumnName(
            String tableColumnName
        )
            throws CollisionException, NotFoundException;

        /**
         * Removes by column name rather than by position.
         */
        public abstract void removeTargetTableColumnName(
            String columnName
        )
            throws NotFoundException;

        /**
         * Replaces the target column name held at position.
         */
        public abstract void updateTargetColumnName(
            String targetColumnName,
            int position
        )
            throws CollisionException, NotFoundException;

        /**
         * The only rule setter here that declares no CollisionException.
         */
        public abstract void setUpdateRestrict(
            boolean state
        );

        /**
         * An SQL ON DELETE clause names a single action, so restrict and cascade exclude each
         * other. Callers must handle CollisionException here and in setDeleteCascade.
         */
        public abstract void setDeleteRestrict(
            boolean state
        )
            throws CollisionException;
                
        public abstract void setDeleteCascade(
            boolean state
        )
            throws CollisionException;
    }

    /**
     * An index represents a special access point into a table or MDS file.
     * If this object can be set dirty, then this index represents an index
     * to be created. Otherwise, it represents an index already existing.
     */

    public interface Index extends ITable.Index, ITableModel.IndexRoot
    {
        /**
         * Index flags set here take effect in the database only when the model is committed.
         */
        public abstract void setIsUnique(
            boolean state
        );

        public abstract void setIsModifyable(
            boolean state
        );

        public abstract void setIsPartial(
            boolean state
        );
        
    }
    
    /**
     * Writable segment, returned by IndexRoot.addSegment so its direction can be set after it is
     * added.
     */
    public interface IndexSegment extends ITable.IndexSegment {

        public abstract void setIsDescending(
            boolean state
        );
        
        /**
         * Redeclared next to setIsDescending so the getter and setter pair are visible together on
         * the model type.
         */
        @Override
        public abstract boolean getIsDescending();
        
        @Override
        public abstract int getPosition();
    }

    /**
     * Shared by Index and ForeignKey: a name plus an ordered list of column segments.
     */
    public interface IndexRoot extends ITable.IndexRoot
    {
        /**
         * The name must not collide with another in the table.
         */
        public abstract void setName(
            String name
        )
            throws CollisionException;

        /**
         * Unlike the ForeignKey target column methods, segment changes declare DBException and
         * LoginException, so they may need to reach the database to resolve the column.
         */
        public abstract ITableModel.IndexSegment addSegment (
                    String  tableColName,
                    int     index
        )
            throws CollisionException, NotFoundException, DBException, LoginException;

        /**
         * Overload without an index. It returns the new segment for further settings.
         */
        public abstract ITableModel.IndexSegment addSegment(
            String tableColumnName
        )
            throws CollisionException, NotFoundException, DBException, LoginException;

        public abstract void removeSegment(
            String columnName
        )
            throws NotFoundException, DBException, LoginException;

        /**
         * Replaces the segment column at position, subject to the same collision and lookup checks
         * as addSegment.
         */
        public abstract void updateSegment(
            String targetColumnName,
            int    position
        )
            throws CollisionException, NotFoundException, DBException, LoginException;
    }
    
}
