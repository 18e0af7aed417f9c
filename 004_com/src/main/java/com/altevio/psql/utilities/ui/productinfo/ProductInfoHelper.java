package com.altevio.psql.utilities.ui.productinfo;

import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DSNInfo;
import com.altevio.psql.utilities.javadti.DTIException;

/**
 * Facts about the product of the engine a management connection reaches.
 */
public class ProductInfoHelper
{
	private Connection connection;

	public ProductInfoHelper(Connection connection)
	{
		this.connection = connection;
	}

	/**
	 * Whether the engine is a VX (capacity-licensed) engine.
	 */
	public boolean isVxEngine() throws DTIException
	{
		long type = DSNInfo.getObj(connection).getEngineInfo().getType();
		return type == ServerTypeEnum.WINNT_VX_ENGINE.getType() || type == ServerTypeEnum.UNIX_VX_ENGINE.getType();
	}
}
