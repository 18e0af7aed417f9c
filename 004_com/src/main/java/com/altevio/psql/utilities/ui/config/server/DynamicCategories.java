/*
 * Contributes one dynamic property page per configuration category of a server. getPropertyPages
 * builds a SettingPropertyPage for each category the server reports, records it in categoryPageMap
 * under its page id and returns those ids. createPage and getLabel later look pages up by id, so
 * they only work for ids that an earlier getPropertyPages call produced. Pages are built only for
 * top-level requests, and only when the server is local, has a user name, or accepts a login.
 */
package com.altevio.psql.utilities.ui.config.server;

import com.altevio.open.eclipse.dynamicproperties.IDynamicPropertyPageContributor;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPropertyPage;

public class DynamicCategories implements IDynamicPropertyPageContributor
{
    /**
     * Maps page id strings to SettingPropertyPage instances; getPropertyPages adds entries and
     * nothing removes them, so a later put for the same id replaces the earlier page.
     */
    private HashMap categoryPageMap;

    public DynamicCategories()
    {
        categoryPageMap = new HashMap();
    }

    public IWorkbenchPropertyPage createPage(String Id)
    {
        // Returns the page built earlier rather than a new one, or null for an id that was never
        // registered.
        return (IWorkbenchPropertyPage)categoryPageMap.get(Id);
    }

    public Image getImage(String Id)
    {
        return null;
    }

    public String getLabel(String Id)
    {
        SettingPropertyPage page = (SettingPropertyPage)categoryPageMap.get(Id);
        // Throws NullPointerException when getPropertyPages never registered this id.
        return page.getPageName();
    }

    public String[] getPropertyPages(IAdaptable element, String parentId)
    {
        // Only top-level requests get pages; a non-null parent id is answered with null, meaning
        // no children.
        if (parentId != null)
        {
            return null;
        }
        else
        {
            try
            {
                // The element must be an IServer; any other type throws ClassCastException, which
                // the catch below does not handle.
                IServer server = (IServer)element;
                // A local server, or a remote one with a non-empty user name, is queried without
                // logging in; otherwise login is attempted first, and a refused login yields null.
                if (server.isLocal() || !server.getUserName().equals(""))
                {
                    IConfigurationCategory[] categories = null;
                    categories = server.getServerConfigCategories();
                    String[] childIds = new String[categories.length];

                    // One set is shared by every page built in this call and is passed on to each
                    // page's settings form.
                    HashSet legacyCategories = new HashSet();                    
                    for(int i = 0; i < categories.length; i++)
                    {
                        SettingPropertyPage page = new SettingPropertyPage(server, categories[i], legacyCategories);
                        // This check runs only with assertions enabled; each category must yield a
                        // distinct id, and createPageId derives the id from the category name.
                        assert !categoryPageMap.containsKey(page.getPageId()) : "duplicate property page";
                        categoryPageMap.put(page.getPageId(), page);
                        childIds[i] = page.getPageId();
                    }
                    return childIds;
                }
                else if (server.login())
                {
                    IConfigurationCategory[] categories = null;
                    categories = server.getServerConfigCategories();
                    String[] childIds = new String[categories.length];

                    HashSet legacyCategories = new HashSet();                    
                    for(int i = 0; i < categories.length; i++)
                    {
                        SettingPropertyPage page = new SettingPropertyPage(server, categories[i], legacyCategories);
                        assert !categoryPageMap.containsKey(page.getPageId()) : "duplicate property page";
                        categoryPageMap.put(page.getPageId(), page);
                        childIds[i] = page.getPageId();
                    }
                    return childIds;
                }
                else
                    return null;
            }
            catch (DBException e)
            {
                // A failed category query or login is shown to the user and logged, and null means
                // no child pages are added.
                DBNavigatorPlugin.getDefault().showDialogAndLog(e);
                return null;
            }
        }
    }
}
