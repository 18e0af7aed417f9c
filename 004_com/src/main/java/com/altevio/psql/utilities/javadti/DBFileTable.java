package com.altevio.psql.utilities.javadti;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * Maps the record-engine files of the server's databases to the SQL tables that own them. The map
 * is built once, in the constructor, from every database of the catalogue.
 */
public class DBFileTable
{
	private List<TableDetails> tables = new ArrayList<TableDetails>();

	public DBFileTable(Connection conObj) throws DTIException
	{
		DBDetails[] dbs = DBCatalogInfo.getObj(conObj).getDbList();
		for (int i = 0; i < dbs.length; i++)
		{
			DBDictionary dict = new DBDictionary(conObj, dbs[i].getDbname(), "", "");
			try
			{
				dict.getCount();
				String[] names = dict.getTableNames();
				for (int j = 0; j < names.length; j++)
				{
					String file = dict.getFileName(names[j]);
					if (file == null)
						continue;
					TableDetails td = new TableDetails();
					td.setTablename(names[j]);
					td.setFilename(new File(file).isAbsolute() ? file : new File(dbs[i].getDbDataPath(), file).getPath());
					tables.add(td);
				}
			}
			catch (DTIException e)
			{
				// a database that cannot be opened (secured, say) owns no listed file
			}
			finally
			{
				dict.free();
			}
		}
	}

	/**
	 * Returns the table whose data file is fileName, compared ignoring case.
	 * 
	 * @throws DataFormatException if fileName is empty
	 * @throws TableNotFoundException if no table owns the file
	 */
	public String getTableName(String fileName) throws DataFormatException, DTIException, TableNotFoundException
	{
		if (fileName == null || fileName.trim().length() == 0)
			throw new DataFormatException(fileName);
		String path = new File(fileName.trim()).getPath();
		for (TableDetails td : tables)
			if (td.getFilename().equalsIgnoreCase(path))
				return td.getTablename();
		throw new TableNotFoundException(Messages.get("dti.table.not.found", new String[] {fileName}));
	}

	public void free() throws DTIException
	{
		tables.clear();
	}
}
