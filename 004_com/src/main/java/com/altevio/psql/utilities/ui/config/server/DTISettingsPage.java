package com.altevio.psql.utilities.ui.config.server;

import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Informational page showing a fixed message. It adds no field editors, so the inherited performOk
 * stores nothing.
 */
public class DTISettingsPage extends FieldEditorPropertyPage
{
    /**
     * DTI settings page constructor. 
     * @param name Page name.
     */
    DTISettingsPage(String name)
    {
        setTitle(name);
    }

    /**
     * Create the page's contents, a simple message.
     * @param parent The parent composite.
     * @return The created control.
     */
    protected Control createContents(Composite parent)
    {
        Composite cmp = getComposite(parent);
        new Label(cmp, SWT.NONE).setText(
                "DTI (Distributed Tuning Interface) is capable of modifying " + 
                "settings on a remote server.");
        // The parent is returned as the page control; the message composite is already its child.
        return parent;
    }
}
