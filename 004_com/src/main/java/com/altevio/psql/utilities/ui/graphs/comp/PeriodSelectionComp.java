/*
 * Offers a read-only dropdown of period choices, with five fixed entries at indices 0 to 4 and an
 * optional custom entry at index 5 that is added and removed on demand. setCustom(true) records
 * the current index in previousIdx before switching to the custom entry, so selectPrevious can
 * restore it later. setCustom(false) only removes the entry. Selection events go straight from the
 * combo to listeners added through addSelectionListener.
 */
package com.altevio.psql.utilities.ui.graphs.comp;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PeriodSelectionComp extends Composite {
    private Combo combo;
    /**
     * Index to return to when leaving the custom choice; starts at 0, the first fixed entry.
     */
    private int previousIdx = 0;

    public PeriodSelectionComp(Composite parent) {
        super(parent, SWT.NONE);
        setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout gl = UIUtil.createNoMarginGridLayout(2, false, 0, 0);
        gl.marginLeft = 8;
        gl.horizontalSpacing = 5;
        setLayout(gl);

        Label label = new Label(this, SWT.NONE);
        label.setText(Messages.USAGEGRAPH_PERIOD_SELECTION_LABEL.get());

        combo = new Combo(this, SWT.READ_ONLY | SWT.DROP_DOWN);
        combo.add(Messages.USAGEGRAPH_PERIOD_SELECTION_ALL_CHOICE.get());
        combo.add(Messages.USAGEGRAPH_PERIOD_SELECTION_LAST_7_CHOICE.get());
        combo.add(Messages.USAGEGRAPH_PERIOD_SELECTION_LAST_30_CHOICE.get());
        combo.add(Messages.USAGEGRAPH_PERIOD_SELECTION_LAST_90_CHOICE.get());
        combo.add(Messages.USAGEGRAPH_PERIOD_SELECTION_LAST_180_CHOICE.get());
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The first fixed entry is selected at start.
        combo.select(0);
    }

    public void setSelectionIndex(int idx) {
        combo.select(idx);
    }

    public void grabFocus() {
        combo.setFocus();
    }

    public void addSelectionListener(SelectionListener listener) {
        combo.addSelectionListener(listener);
    }

    public boolean isCustomSelected() {
        // The custom entry sits at index 5 because the five fixed entries are always added first.
        if (combo.getSelectionIndex() == 5) {
            return true;
        }
        return false;
    }

    public void addCustom() {
        // Appends at the end, which is index 5 only while the combo holds just the five fixed
        // entries; setCustom checks the item count before calling.
        combo.add(Messages.USAGEGRAPH_PERIOD_SELECTION_CUSTOM_CHOICE.get());
        // Six visible items lets the whole list show without scrolling once the custom entry
        // exists.
        combo.setVisibleItemCount(6);
        combo.select(5);

    }

    public void removeCustom() {
        // The guard makes removal a no-op when no custom entry is present.
        if (combo.getItemCount() >= 6) {
            combo.remove(5);
            combo.setVisibleItemCount(5);
        }
    }

    public void selectPrevious() {
        combo.select(previousIdx);
    }

    public void setCustom(boolean bool) {
        if (bool) {
            if (!isCustomSelected()) {
                // Recorded only when switching from a non-custom choice, so repeated
                // setCustom(true) calls do not overwrite it with 5.
                previousIdx = combo.getSelectionIndex();
                if (combo.getItemCount() >= 6) {
                    combo.select(5);
                } else {
                    addCustom();
                }
            }
        } else {
            // Removes the entry but does not pick a new selection; selectPrevious does that.
            removeCustom();
        }
    }

    public int getSelectionIndex() {
        return combo.getSelectionIndex();
    }
}
