/*
 * Information-only preference page. It shows an image from the plugin image registry in the left
 * column and seven right-aligned text labels, including the build version from CorePlugin, in the
 * right column. It creates no field editors and removes the Restore Defaults and Apply buttons, so
 * it stores nothing.
 */
package com.altevio.ui.preferences;

import com.altevio.core.CorePlugin;
import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PervasivePreferencePage extends FieldEditorPreferencePage implements
    IWorkbenchPreferencePage {

    private Label imageLabel;

    public PervasivePreferencePage() {

        super(GRID);
        noDefaultAndApplyButton();
    }

    public void init(IWorkbench workbench) {

    }

    protected Control createContents(Composite parent) {

        // The superclass createContents is not called, so no field editor area is built and the
        // labels go straight into parent. This cast requires parent to already use a GridLayout,
        // and anything else throws ClassCastException.
        GridLayout layout = (GridLayout) parent.getLayout();
        layout.numColumns = 2;

        imageLabel = new Label(parent, SWT.NONE);
        imageLabel.setImage(Plugin.getDefault().getImageRegistry().get("pref_intro"));
        GridData gd = new GridData();
        // The image spans several rows, so each label lands in the second column beside it.
        gd.verticalSpan = 8;
        imageLabel.setLayoutData(gd);

        Label nextLabel = new Label(parent, SWT.NONE);
        nextLabel.setText("Example.SQL 9.5");
        // FILL_HORIZONTAL stretches the label across its column, and HORIZONTAL_ALIGN_END pushes
        // the text to the right edge.
        nextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));

        nextLabel = new Label(parent, SWT.NONE);
        nextLabel.setText(new StringBuffer("Build: ").append(CorePlugin.getDefault().getVersion())
            .toString());
        nextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));

        nextLabel = new Label(parent, SWT.NONE);
        nextLabel.setText(Messages.ABOUT_APP_COPYRIGHT.get());
        nextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));

        nextLabel = new Label(parent, SWT.NONE);
        nextLabel.setText("100 Example Street");
        nextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));

        nextLabel = new Label(parent, SWT.NONE);
        nextLabel.setText("Example City, ST 00000");
        nextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));

        nextLabel = new Label(parent, SWT.NONE);
        nextLabel.setText("1-800-555-0100");
        nextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));

        nextLabel = new Label(parent, SWT.NONE);
        nextLabel.setText("www.vendor.example");
        nextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
        // parent itself serves as the page's control.
        return parent;
    }

    /**
     * Empty because createContents builds the whole page directly.
     */
    protected void createFieldEditors() {

    }
}
