package com.altevio.psql.utilities.ui.config.client;

import com.altevio.core.products.ProductManager;
import com.altevio.open.eclipse.dynamicproperties.IDynamicPropertyPageContributor;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.ILocalClient;
import com.altevio.psql.utilities.ui.config.server.SettingPropertyPage;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPropertyPage;

/**
 * Contributes one top-level property page per client configuration category. Pages are built in
 * getPropertyPages and found again by id in createPage and getLabel.
 */
public class DynamicCategories implements IDynamicPropertyPageContributor
{
    private HashMap categoryPageMap = new HashMap();
    
    /*
     * (non-Javadoc)
     * 
     * @see com.altevio.open.eclipse.dynamicproperties.IDynamicPropertyPageContributor#createPage(java.lang.String)
     */
    public IWorkbenchPropertyPage createPage(String id) 
    {
        // Hands back the instance built in getPropertyPages, not a new page. Returns null for an
        // id that has not been produced.
        return (IWorkbenchPropertyPage)categoryPageMap.get(id);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.altevio.open.eclipse.dynamicproperties.IDynamicPropertyPageContributor#getImage(java.lang.String)
     */
    public Image getImage(String id) 
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.altevio.open.eclipse.dynamicproperties.IDynamicPropertyPageContributor#getLabel(java.lang.String)
     */
    public String getLabel(String id) 
    { 
        // Only valid for ids returned by getPropertyPages. An unknown id throws
        // NullPointerException here.
        return ((SettingPropertyPage)categoryPageMap.get(id)).getPageName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.altevio.open.eclipse.dynamicproperties.IDynamicPropertyPageContributor#getPropertyPages(org.eclipse.core.runtime.IAdaptable,
     *      java.lang.String)
     */
    public String[] getPropertyPages(IAdaptable element, String parentID) 
    {
        // if we have a parent then it must be one of our pages (multiple heirarchy is
        // not supported) we return null. otherwise we return the ids for the pages that
        // we will provide
        if (parentID != null)
        {
            return null;
        }
        ILocalClient dllData = (ILocalClient)ProductManager.getProduct("com.altevio.psql", "9.0.0").getLocalClient();
        IConfigurationCategory [] clientCat = dllData.getClientConfiguration();
        // Stays null when the client reports no categories, so no pages are contributed.
        String[] pages = null;
        if (clientCat != null)
        {
            pages = new String[clientCat.length];
            // One id set is shared by all pages built in this call.
            HashSet dynamicIDSet = new HashSet();
            for (int i = 0; i < clientCat.length; i++)
            {
                SettingPropertyPage page = new SettingPropertyPage(null, clientCat[i], dynamicIDSet);
                // save our pages based on their ids so we can find them later
                // only expect one instance of each id
                assert(!categoryPageMap.containsKey(page.getPageId())) : "duplicate property page";
                
                // With assertions disabled, an id seen before replaces the earlier page.
                categoryPageMap.put(page.getPageId(), page);
                pages[i] = page.getPageId();
            }
        }
        return pages;
    }
}
