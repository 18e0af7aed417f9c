/*
 * Rebuilds a data source from the JNDI Reference written by PervasiveDataSource.getReference. The
 * reference's class name selects a DataSource or a ConnectionPoolDataSource, and fillDataSource
 * copies the stored string addresses back through the setters. Any other class name returns null,
 * which under the ObjectFactory contract lets the naming service try other factories.
 */
package com.altevio.jdbc.v2;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class DataSourceFactory
  implements ObjectFactory
{
  @Override
  public Object getObjectInstance( Object refObj,
                                   Name name,
                                   Context nameCtx,
                                   Hashtable environment )
    throws Exception
  {
    // The cast fails with ClassCastException if refObj is not a Reference, and that exception
    // propagates to the caller.
    Reference ref = (Reference)refObj;
    if( ref.getClassName().equals( "com.altevio.jdbc.v2.DataSource" ) )
    {
      DataSource dataSource = new DataSource();
      fillDataSource( dataSource, ref );
      return dataSource;
    }
    else if( ref.getClassName().equals( "com.altevio.jdbc.v2.ConnectionPoolDataSource" ) )
    {
      ConnectionPoolDataSource dataSource = new ConnectionPoolDataSource();
      fillDataSource( dataSource, ref );
      return dataSource;
    }
    else
      return null;
  }

  /**
   * Every address that getReference writes must be present. Reference.get returns null for a
   * missing name, and the following getContent call would then throw NullPointerException. The
   * port is copied as a string, matching setPortNumber.
   */
  protected void fillDataSource( PervasiveDataSource dataSource,
                                 Reference          ref )
  {
    dataSource.setServerName( (String)ref.get( "serverName" ).getContent() );
    dataSource.setDatabaseName( (String)ref.get( "databaseName" ).getContent() );
    dataSource.setPortNumber( (String)ref.get( "portNumber" ).getContent() );
    dataSource.setDataSourceName( (String)ref.get( "dataSourceName" ).getContent() );
    dataSource.setDescription( (String)ref.get( "description" ).getContent() );
    dataSource.setNetworkProtocol( (String)ref.get( "networkProtocol" ).getContent() );
    dataSource.setUser( (String)ref.get( "user" ).getContent() );
    dataSource.setPassword( (String)ref.get( "password" ).getContent() );
    dataSource.setEncoding( (String)ref.get( "encoding" ).getContent() );
  }
}
