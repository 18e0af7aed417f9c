package com.altevio.psql.utilities.ui.config.properties;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Generic field-editor property page. This version keeps track of a group of
 * field editors and provides defaults for adding separators of different styles
 * and for properly setting up a composite for them.
 */
public abstract class FieldEditorPropertyPage extends PropertyPage
{
    /**
     * Field editor list.
     */
    protected ArrayList<FieldEditor> fields = new ArrayList<FieldEditor>(10);

    /**
     * Store a field editor that was added to this page.
     */
    protected void addField(FieldEditor fieldEditor)
    {
        // Editors are kept in the order they are added, and performOk stores them in that order.
        fields.add(fieldEditor);
    }

    /**
     * Return a composite object that is properly suited for placing child
     * widgets. The composite object returned from this method is already
     * properly setup with an appropriate layout and layout settings.
     *
     * @param parent
     *            the parent Composite
     * @return the composite object
     */
    protected static Composite getComposite(Composite parent)
    {
        // Uses one column of equal width and fills the parent in both directions, so children
        // stack vertically.
        Composite mngCmp = new Composite(parent, SWT.NONE);
        mngCmp.setLayout(new GridLayout(1, true));

        GridData lyDataTitle = new GridData(GridData.FILL_BOTH);
        lyDataTitle.grabExcessHorizontalSpace = true;
        mngCmp.setLayoutData(lyDataTitle);
        return mngCmp;
    }

    /**
     * Add a horizontal separator to the <b>last laid out</b> parent. It does not
     * take in to account where you are in the layout. SWT.SEPARATOR should be
     * sent as style or it will not be visible.
     *
     * @param parent
     *            the parent Composite
     * @param horizontalSpan
     *            how many spaces horizontally this separator should span
     * @param style
     *            the style of separator to apply
     */
    public static void addSeparator(Composite parent, int horizontalSpan, int style)
    {
        // SWT.HORIZONTAL is always added to the given style.
        Label separator = new Label(parent, style | SWT.HORIZONTAL);
        GridData sepData = new GridData();
        // The span should equal the parent's column count so the separator takes a full row.
        sepData.horizontalSpan = horizontalSpan;
        sepData.horizontalAlignment = GridData.FILL;
        sepData.grabExcessHorizontalSpace = true;
        separator.setLayoutData(sepData);
    }

    /**
     * Add a horizontal separator to the last parent and the parent has a gridlayout of 1.
     *
     * @param parent
     *            the parent Composite
     */
    protected static void addSeparator(Composite parent)
    {
        // Spans one column, so this suits only single-column parents such as those from
        // getComposite.
        addSeparator(parent, 1, SWT.SEPARATOR);
    }

    /**
     * Create a clean composite object. This composite will be created with a
     * default GridLayout and most likely well suited for most objects added to
     * it.
     *
     * @param parent
     *            the parent composite object
     * @return the newly created composite
     */
    protected static Composite createDefaultComposite(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        // Uses two columns of unequal width, suited to caption and value pairs added in turn.
        GridLayout layout = new GridLayout(2, false);
        composite.setLayout(layout);
        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(data);
        return composite;
    }

    /**
     * Resets the contents of the current editors to default values.
     */
    protected void performDefaults()
    {
    }

    /**
     * Commit the values to the configuration object.
     */
    @Override
    public boolean performOk()
    {
        // Each editor's store() writes to its own preference store. The result is always true, and
        // an exception from store() propagates to the caller.
        if (fields != null)
        {
            Iterator<FieldEditor> itr = fields.iterator();
            while(itr.hasNext())
            {
                FieldEditor item = itr.next();
                item.store();
            }
            return true;
        }
        else
            return true;
    }
}
