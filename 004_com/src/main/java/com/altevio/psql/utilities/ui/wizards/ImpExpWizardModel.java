package com.altevio.psql.utilities.ui.wizards;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;

/**
 * Model for the import/export wizards.
 *
 */
public class ImpExpWizardModel
{
	private String m_targetFile;
    private IServer m_sourceServer;
    private IDatabase m_sourceDatabase;
    private ITable m_sourceTable;
    private ITable m_metadata;
    private String sqlExportStr;

	private char m_delim;
	private boolean isFirstRowHeader;
	private String encodingStr;

	public char getDelim()
	{
		return m_delim;
	}
	
	/**
	 * Set the delimiter character
	 * @param del
	 */
	public void setDelim(char del)
	{
		m_delim = del;
	}

    /**
     * Get the file that was selected
     * @return
     */
    public String getFile()
    {
        return m_targetFile;
    }

    /**
     * Set the file that was selected
     * @param file
     */
    public void setFile(String file)
    {
        m_targetFile = file;
    }

	/**
     * returns the an array of columns in the table
     * @return
     */
    public ITable.Column[] getSQLColumnList() throws LoginException, DBException, NotFoundException
    {
        return m_metadata.getAllColumns();
    }

    /**
     * Set the table for import
     * @param table
     */
    public void setTable(ITable table)
    {
        m_sourceTable = table;
    }

    /**
     * Get the table for import
     * @return
     */
    public ITable getTable()
    {
        return m_sourceTable;
    }

    /**
     * Set the server for import
     * @param server
     */
    public void setServer(IServer server)
    {
        m_sourceServer = server;
    }

    /**
     * Get the server for import
     * @return
     */
    public IServer getServer()
    {
        return m_sourceServer;
    }

    /**
     * Set the database for import
     * @param database
     */
    public void setDatabase(IDatabase database)
    {
        m_sourceDatabase = database;
    }

    /**
     * Get the database for import
     * @return
     */
    public IDatabase getDatabase()
    {
        return m_sourceDatabase;
    }

    /**
     * Set the metadata for import
     * @param metadata
     */
    public void setMetadata(ITable metadata)
    {
        m_metadata = metadata;
    }

    /**
     * Get the metadata for import
     * @return
     */
    public ITable getMetadata()
    {
        return m_metadata;
    }

    /**
     * Get the exportSql statement
     * @return
     */
    public String getSqlExportStr()
    {
        return sqlExportStr;
    }

    /**
     * Set the exportSql statement
     * @param exportSqlStr
     */
    public void setSqlExportStr(String exportSqlStr)
    {
        sqlExportStr = exportSqlStr;
    }

	/**
	 * Set the isFirstRowHeader boolean
	 * @param isFirstRowHeader
	 */
	public void setIsFirstRowHeader(boolean isFirstRowHeader) {
		this.isFirstRowHeader = isFirstRowHeader;
	}
	
	/**
     * @return
     */
	public boolean isFirstRowHeader() {
		
		return isFirstRowHeader;
	}
	
	/**
     * @return
     */
	public String getEncoding() {
		return encodingStr;
	}
	
	/**
	 * Set the encoding String
	 * @param encodingStr
	 */
	public void setEncoding(String encodingStr) {
		this.encodingStr = encodingStr;
	}

}
