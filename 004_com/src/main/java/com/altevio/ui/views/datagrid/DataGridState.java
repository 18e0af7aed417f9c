package com.altevio.ui.views.datagrid;

/**
 * What the Data Grid shows of a model when it turns to another one: the first visible row. The
 * grid gives it back to the model when the model is shown again.
 */
public class DataGridState {

    private int topIndex;

    public DataGridState() {
    }

    public int getTopIndex() {
        return topIndex;
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }
}
