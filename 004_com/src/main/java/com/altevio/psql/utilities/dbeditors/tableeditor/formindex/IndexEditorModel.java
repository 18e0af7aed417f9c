package com.altevio.psql.utilities.dbeditors.tableeditor.formindex;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IPrimaryKey;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;

import java.util.ArrayList;
import java.util.HashMap;

// This class maintains the state and membership for each index.
public class IndexEditorModel {

    private TableEditorModel model;
    private ITableModel tableModel;
    /**
     * Maps table name to IPrimaryKey and is filled only by getPKeyTables, so getPKeyFields finds
     * nothing until that has run.
     */
    private HashMap indexes = new HashMap();
    private String[] tableList;
    /**
     * Maps index name to one of the STATE_ constants. IndexLabelProvider compares states with !=,
     * which compares references, so only these constant objects should be stored.
     */
    private HashMap indexState = new HashMap();

    /**
     * Indicates the state for a good index.
     */
    public static final Integer STATE_OK = new Integer(0);

    /**
     * Indicates the state for a new index.
     */
    public static final Integer STATE_NEWKEY = new Integer(1);

    /**
     * Indicates the state for a settable index.
     */
    public static final Integer STATE_SETTABLE = new Integer(2);

    private ArrayList modelListeners;

    public IndexEditorModel(TableEditorModel model) {
        this.model = model;
        this.tableModel = model.getTableModel();

        modelListeners = new ArrayList();

        initializeIndexStateList();
    }

    public void addModelListener(IIndexListener l) {

        // A listener is registered at most once.
        if (!modelListeners.contains(l))
            modelListeners.add(l);
    }

    public void removeModelListener(IIndexListener l) {

        modelListeners.remove(l);
    }

    public void fireModelChanged(Object[] changed, String property, String newValue) {

        // Listeners are called in registration order over the live list, and each receives the
        // same arguments.
        for (int i = 0; i < modelListeners.size(); i++)
            ((IIndexListener) modelListeners.get(i)).modelChanged(changed, property, newValue);

    }

    /**
     * This method gets all the indexes of a table and populates the indexState map.
     * 
     */    
    private void initializeIndexStateList() {
        ITable.Index[] initialList = null;
        try {
            initialList = tableModel.getAllIndices();
        } catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }
        // If the indexes cannot be read, the error is shown and every index starts with no
        // recorded state.
        if (initialList == null)
            return;
        for (int i = 0; i < initialList.length; i++)
            indexState.put(initialList[i].getName(), STATE_OK);
    }

    /**
     * This method sets the state of the index for a given name to state.
     * 
     * @param name
     * @param state
     */ 
    public void setIndexState(String name, Integer state) {
        indexState.put(name, state);
    }

    /**
     * This method gets the state of the index for a given name.
     * 
     * @param name
     * @return state
     */ 
    public Integer getIndexState(String name) {
        return (Integer) indexState.get(name);
    }

    /**
     * This method creates a new index in the table model. The given name is not used.
     * 
     * @param name
     * @return true if the index was created, else false.
     */ 
    public boolean add(String name) {
        boolean retVal = true;

        try {
            // The method returns false after showing the error. A NotFoundException is shown
            // without being logged.
            tableModel.createIndex();
        } catch (NotFoundException e) {
            DBEditorsPlugin.getDefault().showDialog(e);
            retVal = false;
        } catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
            retVal = false;
        }
        return retVal;
    }

    /**
     * Gets the index that matches the given name
     * 
     */
    public ITableModel.Index getIndex(String name) {
        ITableModel.Index fndIdx = null;

        try {
            // Returns null when the lookup fails, after the error is shown and logged.
            fndIdx = (ITableModel.Index) tableModel.getIndex(name);
        } catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }
        return fndIdx;
    }

    /**
     * This method gets all the fieldnames of indexable fields.
     * 
     * @return all the field names that are indexable.
     */ 
    public String[] getIndexableFields() {
        ArrayList fields = new ArrayList();
        ITableModel.Column list[] = null;
        try {
            list = (ITableModel.Column[]) tableModel.getAllColumns();
        } catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
            // If the columns cannot be read, no field counts as indexable, so IndexBlock refuses
            // to add an index.
            return new String[0];
        }

        for (int itr = 0; itr < list.length; itr++) {
            if (isFieldIndexable(list[itr]))
                fields.add(list[itr].getName());
        }

        return (String[]) fields.toArray(new String[fields.size()]);
    }

    /**
     * This method checks whether the given field is indexable or not.
     * 
     * @param col
     * 
     * @return true if the field is indexable, else false.
     */ 
    private boolean isFieldIndexable(ITableModel.Column col) {
        String typeName = col.getType().getName();

        // matches with these literal patterns compares the whole name, so VARCHAR stays indexable
        // while LONGVARCHAR does not.
        if (typeName.matches("LONGVARBINARY") || typeName.matches("LONGVARCHAR") || typeName.matches("NLONGVARCHAR") || typeName.matches("BIT"))
            return false;

        return true;
    }

    /**
     * This method gets all the table names which has primary keys.
     * 
     * @return tableList : list of tables
     */   
    public String[] getPKeyTables() {
        try {
            IPrimaryKey[] list = model.getDatabase().getAllPrimaryKeys();

            // Each successful call replaces tableList but only adds to indexes, so entries for
            // tables read earlier remain. On DBException, indexes is cleared and the previous
            // tableList is returned, or null if no call has succeeded yet.
            tableList = new String[list.length];
            for (int itr = 0; itr < list.length; itr++) {
                indexes.put(list[itr].getTableName(), list[itr]);
                tableList[itr] = list[itr].getTableName();
            }
        } catch (DBException e) {
            indexes.clear();
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }
        return tableList;
    }

    /**
     * This method gets the primary key name of the table.
     * 
     * @return the primary key name, or an empty string if it cannot be read
     */ 
    public String getPKeyName() {
    	String name;
        try {
             // Any exception during the lookup yields the empty string.
             name = tableModel.getDatabase().getPrimaryKey(tableModel.getName()).getName();
        } catch (Exception e) {
        	name = "";
        }
        
        return name;  	
    }

    /**
     * This method gets all the primary key fields of a table.
     * 
     * @param tableName
     * @return String[] of primary key fields
     */  
    public String[] getPKeyFields(String tableName) {
        // A table not loaded by getPKeyTables gives an empty array.
        IPrimaryKey pkey = (IPrimaryKey) indexes.get(tableName);
        if (pkey != null)
            return pkey.getColumnNames();

        return new String[0];
    }

    /**
     * This method gets an array of indexes.
     * 
     * @return index list
     */   
    public Object[] getContents() throws LoginException, DBException, NotFoundException {
        // Exceptions propagate to the caller; IndexContentProvider shows them.
        return tableModel.getAllIndices();
    }
}
