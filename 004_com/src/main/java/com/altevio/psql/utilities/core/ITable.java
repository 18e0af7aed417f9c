package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.v9.TableModel;

/**
 * Table facet. This is a logical representation of a table as well as a set of refinement facets.
 *
 */
public interface ITable extends IFacet, IDatabaseMember {
    String getName();
    
    /**
     * The order returned maps to the order in the database
     * @return the primary key columns
     * @throws DBException
     * @throws LoginException
     * @throws NotFoundException
     */
    Column[] getPrimaryKey() throws DBException, LoginException, NotFoundException;
    /**
     * Lookups of a column, index or foreign key by name declare NotFoundException.
     */
    Column getColumn(String colName) throws NotFoundException, DBException, LoginException;
    Column[] getAllColumns() throws DBException, LoginException, NotFoundException;
    Index getIndex(String indexName) throws NotFoundException, DBException, LoginException;
    Index[] getAllIndices() throws DBException, LoginException, NotFoundException;
    ForeignKey getForeignKey(String fkName) throws NotFoundException, DBException, LoginException;
    ForeignKey[] getAllForeignKeys() throws DBException, LoginException, NotFoundException;
    TableModel getTableModel() throws DBException, LoginException, NotFoundException;
    
    /**
     * This is the shape shared by indexes and foreign keys: a name plus segments. getColumnNames
     * gives the column names of those segments.
     */
    static interface IndexRoot {
        String getName();
        IndexSegment[] getSegments();
        /**
         * Returns the column names of the segments.
         */
        String[] getColumnNames();
    }
    
    /**
     * A segment is itself a Column, adding a sort direction, a link back to its owning index and
     * its position.
     */
    static interface IndexSegment extends Column {
        boolean getIsDescending();
        IndexRoot getParent();
        int getPosition();
    }
    
    /**
     * An index adds flags for uniqueness, modifiability and partial indexing.
     */
    static interface Index extends IndexRoot {
        boolean getIsUnique();
        
        boolean getIsModifyable();
        
        boolean getIsPartial();
    }

    /**
     * The target table and columns describe the referenced side. The update-restrict,
     * delete-restrict and delete-cascade rules are separate booleans.
     */
    static interface ForeignKey extends IndexRoot {
        String getTargetTableName();

        String[] getTargetColumnNames();
        
        boolean getUpdateRestrict();

        boolean getDeleteRestrict();
        
        boolean getDeleteCascade();
    }
    
    static interface Column {
        String getName();
        Type getType();
        boolean getIsUnique();
        /**
         * Get linguistic collation identifier
         */
        String getCollation();
        /**
         * if this value is null, a client should use the database default for this column type
         *
         */
        void setDefaultValue(String value);
        String getDefaultValue();

        static interface Type {
            String getName();
            /**
             * An unknown attribute name raises NotFoundException rather than returning null.
             */
            Attribute getAttribute(String attrName) throws NotFoundException;
            Attribute[] getAllAttributes();
            static interface Attribute {
                String getName();
                /**
                 * This ties the attribute value to its IDataType.Attribute definition.
                 */
                IDataType.Attribute getDefinition();
                String getValue();
                boolean isInformational();
                boolean isRequired();
                /**
                 * if getValue() is null, this is used
                 */
                String getDefaultValue();
                
            }
        }
    }
}
