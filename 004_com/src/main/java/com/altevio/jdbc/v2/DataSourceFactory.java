/*
 * Rebuilds data sources from JNDI references: getObjectInstance picks DataSource or
 * ConnectionPoolDataSource by the reference's class name, which getReference in
 * PervasiveDataSource records from the runtime class, and fillDataSource copies the nine string
 * addresses back through the setters. Any other class name yields null.
 */
package com.altevio.jdbc.v2;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class DataSourceFactory implements ObjectFactory{
	public Object getObjectInstance(Object refObj, Name name, Context nameCtx,
			Hashtable<?, ?> environment) throws Exception {
		// A refObj that is not a Reference throws ClassCastException here.
		Reference ref = (Reference) refObj;
		if (ref.getClassName().equals("com.altevio.jdbc.v2.DataSource")) {
			DataSource db = new DataSource();
			fillDataSource(db, ref);
			return db;
		} else if (ref.getClassName().equals(
				"com.altevio.jdbc.v2.ConnectionPoolDataSource")) {
			ConnectionPoolDataSource cpds = new ConnectionPoolDataSource();
			fillDataSource(cpds, ref);
			return cpds;
		}
		return null;
	}

	/**
	 * Each of the nine address types must be present, since Reference.get returns null for a
	 * missing one and getContent then throws.
	 */
	protected void fillDataSource(PervasiveDataSource ds, Reference ref) {
		ds.setServerName((String) ref.get("serverName").getContent());
		ds.setDatabaseName((String) ref.get("databaseName").getContent());
		ds.setPortNumber((String) ref.get("portNumber").getContent());
		ds.setDataSourceName((String) ref.get("dataSourceName").getContent());
		ds.setDescription((String) ref.get("description").getContent());
		ds.setNetworkProtocol((String) ref.get("networkProtocol").getContent());
		ds.setUser((String) ref.get("user").getContent());
		ds.setPassword((String) ref.get("password").getContent());
		ds.setEncoding((String) ref.get("encoding").getContent());
	}
}
