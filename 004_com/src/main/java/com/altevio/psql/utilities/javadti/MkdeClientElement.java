/*
 * Holds one MKDE client's id, info and per-handle info as gathered by MkdeClient.getData; dispose
 * calls delete on each of these native-backed objects, and finalize runs dispose when the element
 * is collected.
 */
package com.altevio.psql.utilities.javadti;

public class MkdeClientElement
{
    private PVCLIENTID clientId;
    private PVMKDECLIENTINFO clientInfo;
	private PVMKDECLIENTHDLINFO[] clientHdlInfo;

	public PVMKDECLIENTHDLINFO[] getClientHdlInfo()
	{
		return clientHdlInfo;
	}
	public void setClientHdlInfo(PVMKDECLIENTHDLINFO[] clientHdlInfo)
	{
		this.clientHdlInfo = clientHdlInfo;
	}
	public PVCLIENTID getClientId()
	{
		return clientId;
	}
	public void setClientId(PVCLIENTID clientId)
	{
		this.clientId = clientId;
	}
	public PVMKDECLIENTINFO getClientInfo()
	{
		return clientInfo;
	}
	public void setClientInfo(PVMKDECLIENTINFO clientInfo)
	{
		this.clientInfo = clientInfo;
	}

	public void dispose()
	{
		if(clientId != null)
			clientId.delete();
		if(clientInfo != null)
			clientInfo.delete();
		if( clientHdlInfo != null )
		{
			// Every slot is expected to be filled, as getData fills each one before setting the
			// array.
			for( int i = 0; i<clientHdlInfo.length; i++ )
				clientHdlInfo[i].delete();
			
		}
	}
	
	public void finalize()
	{
		dispose();
	}

};
