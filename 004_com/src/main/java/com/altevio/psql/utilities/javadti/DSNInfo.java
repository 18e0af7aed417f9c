package com.altevio.psql.utilities.javadti;

/**
 * Facts about the engine a connection reaches.
 */
public class DSNInfo
{
	private Connection m_conObj;

	private DSNInfo(Connection con)
	{
		m_conObj = con;
	}

	public static DSNInfo getObj(Connection con) throws DTIException
	{
		return new DSNInfo(con);
	}

	/**
	 * Returns the engine's version and type (a ServerTypeEnum code).
	 */
	public PVVERSION getEngineInfo() throws DTIException
	{
		byte[] name = new byte[256];
		long[] len = {name.length};
		long[] major = {0};
		long[] minor = {0};
		long[] type = {0};
		int rc = javadti.JPvGetEngineInformation(m_conObj.getHandle(), name, len, major, minor, type);
		if (rc != DTICONSTS.P_OK)
			throw new DTIException(rc);
		PVVERSION v = new PVVERSION();
		v.setMajor(major[0]);
		v.setMinor(minor[0]);
		v.setType((int) type[0]);
		return v;
	}
}
