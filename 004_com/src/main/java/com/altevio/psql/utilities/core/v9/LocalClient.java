package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.Facet;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.ILocalClient;
import com.altevio.psql.utilities.javadti.Connection;

/**
	<p>The local client facet allows access to the configuration for the MicrokernelRouter engine.</p>
**/
class LocalClient extends Facet implements ILocalClient
{
	public LocalClient()
	{
		super("microkernelrouter");
	}

	public IConfigurationCategory[] getClientConfiguration()
	{
		return ConfigurationCategory.loadCategories(Connection.LOCAL_DB_CONNECTION, false);
	}
}
