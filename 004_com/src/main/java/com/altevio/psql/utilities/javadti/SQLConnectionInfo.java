/*
 * Lists and disconnects SQL connections on the server through native javadti calls. getObj stores
 * the connection handle in static state, getCount fetches a new native snapshot and its size,
 * getInfo reads one entry of that snapshot into a caller-supplied structure, and dispose releases
 * it. Indexes passed to getInfo are therefore only meaningful after getCount.
 */
package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

public class SQLConnectionInfo 
{
	/**
	 * Every call rebinds the shared static handle and logger, so all users of the single instance
	 * switch to the latest connection.
	 */
	public static SQLConnectionInfo getObj( Connection con, String name ) throws DTIException
	{
		if( !m_bExists )
		{
			m_Obj = new SQLConnectionInfo();
		}
		logger = Logger.getLogger(name);
		initialize(con.getHandle());
		m_bExists = true;
		return m_Obj;
	}
	
	private static void initialize(int hConnection) throws DTIException
	{
		m_hConnection = hConnection;
		m_bInit = true;
	}
	/**
	 * m_bInit is set by getObj and not cleared here, so after getObj each dispose call frees the
	 * native data and resets the count to zero.
	 */
	public void dispose() throws DTIException
	{
		if( m_bInit )
		{
			freeData();
		}
			m_nTotalConn = 0;
	}
	
	public long getCount() throws DTIException
	{
		assert m_bInit;
		if( m_bInit )
		{
			long[] nTCount = new long[1];
			nTCount[0] = -1;
			int nRc = javadti.JPvGetSQLConnectionsData( m_hConnection, nTCount );
			if( DTICONSTS.P_OK != nRc )
			{
				logger.finer( "JPvGetSQLConnectionsData Failed" );
				throw new DTIException( nRc );
			}
			m_nTotalConn = nTCount[0];
			logger.finer( "JPvGetSQLConnectionsData Success, Connections: " + m_nTotalConn);
		}
		
		return m_nTotalConn;
	}
	
	/**
	 * The index range 0 to count minus one is checked only by the assert, which runs only when
	 * assertions are enabled; otherwise the native return code decides.
	 */
	public void getInfo(long index, PVSQLCONNINFO connInfo) throws DTIException
	{
		assert index < m_nTotalConn : index;
		if( m_bInit )
		{
			int nRc = javadti.JPvGetSQLConnectionInfo( m_hConnection, index, connInfo );
			if( DTICONSTS.P_OK != nRc )
			{	
				logger.finer( "JPvGetSQLConnectionInfo Failed" );
				throw new DTIException( nRc );
			}
			logger.finer( "JPvGetSQLConnectionInfo Success" );
		}
	}
	
	private void freeData() throws DTIException
	{
		assert m_bInit;
		if( m_bInit )
		{
			int nRc = javadti.JPvFreeSQLConnectionsData( m_hConnection );
			if( DTICONSTS.P_OK != nRc )
			{
				logger.finer( "JPvFreeSQLConnectionsData Failed" );
				throw new DTIException( nRc );
			}
			logger.finer( "JPvFreeSQLConnectionsData Success" );
		}
	}
	
	public void disconnectSQLConnection( PVSQLCONNID connId) throws DTIException
	{
		assert m_bInit;
		int nRc = javadti.JPvDisconnectSQLConnection( m_hConnection, connId );
		if( DTICONSTS.P_OK != nRc )
		{
			logger.finer( "JPvDisconnectSQLConnection Failed" );
			throw new DTIException( nRc );
		}
		logger.finer( "JPvDisconnectSQLConnection Success" );		
	}
	
	private SQLConnectionInfo(){};
	
	private long m_nTotalConn = 0;
	private static boolean m_bInit = false;
	private static int m_hConnection = -99;
	
	private static Logger logger;
	
	private static SQLConnectionInfo m_Obj = null;
	private static boolean m_bExists = false; 

    static Class sqlConnectionInfoClass;

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
