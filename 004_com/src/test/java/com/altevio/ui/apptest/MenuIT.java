package com.altevio.ui.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.junit.Test;

/** The menus ActionBuilder builds are in the menu bar; the one Advisor removes is not. */
public class MenuIT {

    @Test
    public void menuBarHasFileEditWindowHelpButNoNavigate() throws Exception {
        IMenuManager bar = UITestHelper.menuBar();
        List<String> menus = new ArrayList<String>();
        IContributionItem[] items = bar.getItems();
        for (int i = 0; i < items.length; i++)
            if (items[i] instanceof IMenuManager)
                menus.add(items[i].getId());
        // menus of other bundles may sit between them
        menus.retainAll(Arrays.asList(new String[] { "file", "edit", "navigate", "window", "help" }));
        assertEquals("[file, edit, window, help]", menus.toString());
        assertNull(bar.find("navigate"));
        assertTrue(bar.find("additions") != null);
    }

    /** File shows one "Open File...", the app's; the platform's own entry is removed. */
    @Test
    public void fileMenuHasOneOpenFile() throws Exception {
        int open = 0;
        for (IContributionItem item : ((IMenuManager)UITestHelper.menuBar().find("file")).getItems()) {
            if (item instanceof SubContributionItem)
                item = ((SubContributionItem)item).getInnerItem();
            if (item instanceof ActionContributionItem && ((ActionContributionItem)item).getAction().getText().replace("&", "").trim().equals("Open File..."))
                open++;
        }
        assertEquals(1, open);
    }
}
