/*
 * Holds the data shared by the foreign-key master and details parts: it wraps the table-editor
 * model's ITableModel, keeps a progress state per key name, caches the database's primary keys by
 * table name and passes change notifications on to registered IForeignkeyListener objects. On
 * construction every existing foreign key is marked STATE_OK, and ForeignKeyDetails later moves
 * keys between NEWKEY, SETTABLE and OK through setKeyState.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.fkey;

import com.altevio.psql.utilities.core.CollisionException;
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

public class ForeignKeyEditorModel
{

    private TableEditorModel model;
    private ITableModel tableModel;

    /**
     * Primary keys by table name, rebuilt on each getPKeyTables call and read by getPKeyFields.
     */
    private HashMap keys = new HashMap();
    private String[] tableList;

    /**
     * Key name to state; getKeyState returns null for a name never stored.
     */
    private HashMap keyState = new HashMap();
    /**
     * Distinct Integer objects that ForeignKeyDetails compares with equals.
     */
    public final static Integer STATE_OK = new Integer(0);
    public final static Integer STATE_NEWKEY = new Integer(1);
    public final static Integer STATE_SETTABLE = new Integer(2);
    private ArrayList modelListeners;

    public ForeignKeyEditorModel(TableEditorModel model)
    {
        this.model = model;
        tableModel = model.getTableModel();
        modelListeners = new ArrayList();
        initializeFKeyStateList();
    }

    public void addModelListener(IForeignkeyListener listener)
    {
        // A listener already registered is not added twice.
        if (!modelListeners.contains(listener))
        {
            modelListeners.add(listener);
        }
    }

    public void removeModelListener(IForeignkeyListener listener)
    {
        modelListeners.remove(listener);
    }

    public void fireModelChanged(Object[] transition, String space, String desc)
    {
        // Listeners are called in registration order with the arguments unchanged.
        for (int i = 0; i < modelListeners.size(); i++)
        {
            ((IForeignkeyListener)modelListeners.get(i)).modelChanged(
                transition, space, desc);
        }
    }

    private void initializeFKeyStateList()
    {
        ITable.ForeignKey[] keys = null;
        try
        {
            keys = tableModel.getAllForeignKeys();
        }
        catch (Exception e)
        {
            // When the keys cannot be listed, the error is shown and no states are recorded.
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
            return;
        }
        for (int i = 0; i < keys.length; i++)
        {
            keyState.put(keys[i].getName(), STATE_OK);
        }
    }

    public void setKeyState(String keyName, Integer state)
    {
        keyState.put(keyName, state);
    }

    public Integer getKeyState(String keyName)
    {
        return (Integer)keyState.get(keyName);
    }

    public boolean add(String name)
    {
        try
        {
            // A CollisionException returns false without any dialog; other failures are shown and
            // logged before returning false.
            tableModel.createForeignKey(name);
            return true;
        }
        catch (CollisionException e)
        {
        }
        catch (Exception e)
        {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }
        return false;
    }

    public ITableModel.ForeignKey getForeignKey(String name)
    {
        try
        {
            return (ITableModel.ForeignKey)tableModel.getForeignKey(name);
        }
        catch (Exception e)
        {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }
        return null;
    }

    public String[] getFields()
    {
        ITableModel.Column[] tableCols = null;
        try
        {
            tableCols = (ITableModel.Column[])tableModel.getAllColumns();
        }
        catch (Exception e)
        {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
            return new String[0];
        }
        String[] fields = new String[tableCols.length];
        for (int i = 0; i < tableCols.length; i++)
            fields[i] = tableCols[i].getName();

        return fields;
    }

    public String[] getPKeyTables()
    {
        try
        {
            // Each call rebuilds both the map and the name array from the database; on DBException
            // the map is emptied and whatever tableList held before is returned.
            IPrimaryKey[] pkeys = model.getDatabase().getAllPrimaryKeys();
            tableList = new String[pkeys.length];
            keys.clear();
            for (int i = 0; i < pkeys.length; i++)
            {
                keys.put(pkeys[i].getTableName(), pkeys[i]);
                tableList[i] = pkeys[i].getTableName();
            }
        }
        catch (DBException e)
        {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
            keys.clear();
        }
        return tableList;
    }

    public String[] getPKeyFields(String tableName)
    {
        // Only tables cached by the last getPKeyTables call are found; any other name gives an
        // empty array.
        IPrimaryKey key = (IPrimaryKey)keys.get(tableName);
        return key != null ? key.getColumnNames() : new String[0];
    }

    public Object[] getContents() throws LoginException, DBException,
        NotFoundException
    {
        return tableModel.getAllForeignKeys();
    }

    public ITableModel getTableModel()
    {
        return tableModel;
    }
}
