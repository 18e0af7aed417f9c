/*
 * Dialog with one check box per column name, pre-checked from the indexes of the currently visible
 * columns, plus buttons that check or uncheck every box. createDialogArea builds the boxes into
 * the buttons array in the same order as allColumnNames. okPressed reads them back into an
 * ascending array of checked indexes before closing, and getSelectedColumns returns that array
 * afterwards. Indexes in both directions are positions in allColumnNames.
 */
package com.altevio.psql.utilities.ui.monitor.dialogs;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ColumnSelectionDialog extends Dialog {
    private String[] allColumnNames;
    private int[] visibleColumns;
    /**
     * Stays null until OK is pressed, so after a cancel on first use the caller gets null.
     */
    private int[] selectedColumns;
    /**
     * Index i holds the box for allColumnNames[i]. It is filled in createDialogArea, so okPressed
     * and setAllButtons rely on the dialog area having been built.
     */
    private Button[] buttons;
    
    public ColumnSelectionDialog(Shell shell, String[] allColumnNames,
            int[] visibleColumns) {
        super(shell);
        this.allColumnNames = allColumnNames;
        this.visibleColumns = visibleColumns;
    }
    
    public int[] getSelectedColumns() {
        return selectedColumns;
    }
    
    @Override
    protected void okPressed() {
        // This local list shadows the field; it is gathered first and then copied into the int
        // array.
        List<Integer> selectedColumns = new ArrayList<Integer>();
        
        // Indexes come out in ascending order; for example, boxes 0 and 2 checked out of three
        // gives {0, 2}. With nothing checked the result is an empty array, not null.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getSelection()) {
                selectedColumns.add(i);
            }
        }
        
        this.selectedColumns = new int[selectedColumns.size()];
        for (int i = 0; i < this.selectedColumns.length; i++) {
            this.selectedColumns[i] = selectedColumns.get(i);
        }
        
        // The superclass closes the dialog with the OK code only after the field is set, so the
        // caller can read the result.
        super.okPressed();
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        // Two columns: the check boxes and message on the left, the select and deselect buttons on
        // the right.
        composite.setLayout(new GridLayout(2, false));
        
        Composite leftSide = new Composite(composite, SWT.NONE);
        leftSide.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 5));
        
        Label label = new Label(leftSide, SWT.WRAP);
        label.setText(Messages.MONITOR_COLUMN_SELECTION_DIALOG_MSG.get());
        GridData layoutData = new GridData();
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        label.setLayoutData(layoutData);
        
        Composite buttonPanel = new Composite(leftSide, SWT.NONE);
        // Three check boxes per row; for example, ten names give four rows, the last holding one
        // box.
        buttonPanel.setLayout(new GridLayout(3, false));
        layoutData = new GridData();
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.verticalAlignment = SWT.FILL;
        layoutData.grabExcessVerticalSpace = true;
        buttonPanel.setLayoutData(layoutData);
        
        buttons = new Button[allColumnNames.length];
        for (int i = 0; i < allColumnNames.length; i++) {
            buttons[i] = new Button(buttonPanel, SWT.CHECK);
            buttons[i].setText(allColumnNames[i]);
        }
        
        // Each visible index must lie within 0 to length minus 1, or an
        // ArrayIndexOutOfBoundsException is thrown. Duplicates only re-check the same box.
        for (int i = 0; i < visibleColumns.length; i++) {
            buttons[visibleColumns[i]].setSelection(true);
        }
        
        Composite rightSide = new Composite(composite, SWT.NONE);
        rightSide.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 5));
        rightSide.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        
        Button selectAll = new Button(rightSide, SWT.PUSH);
        selectAll.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        selectAll.setText(Messages.MONITOR_COLUMN_SELECTION_DIALOG_SELECTALL_BTN_LABEL.get());
        selectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                setAllButtons(true);
            }
        });
        
        Button deselectAll = new Button(rightSide, SWT.PUSH);
        deselectAll.setText(Messages.MONITOR_COLUMN_SELECTION_DIALOG_UNSELECTALL_BTN_LABEL.get());
        deselectAll.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        deselectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                setAllButtons(false);
            }
        });
        
        composite.pack();
        
        return composite;
    }
    
    @Override
    protected int getShellStyle() {
        return super.getShellStyle();
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);

        // OK stays enabled even with no box checked, so an empty selection can be returned.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        
        parent.pack();
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.MONITOR_COLUMN_SELECTION_DIALOG_TITLE.get());
    }
    
    /**
     * Used by both the select-all and deselect-all buttons; it changes only the boxes and not
     * selectedColumns, which okPressed sets.
     */
    private void setAllButtons(boolean selected) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelection(selected);
        }
    }
}
