package com.altevio.psql.utilities.sqleditor.contentoutline;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the TreeViewer with the node structure and model for the current
 * editor contents. This class is based on the ITreeContentProvider class in
 * Eclipse
 * 
 */

// Content provider for the outline page. This provider just has a collection of
// SQL Statements in the editor it provides information for.
public class OutlineContentProvider implements ITreeContentProvider {

    /**
     * Implementation of ITreeContentProvider Method- getChildren @see
     * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(Object)
     * @param parentElement
     * @return Object[]
     */
    public Object[] getChildren(Object parentElement) {
        // Elements are always SqlNode. toArray returns a copy, so the viewer cannot change the
        // node's child list.
        SqlNode node = null;
        node = (SqlNode) parentElement;
        ArrayList list = node.getChildren();
        return list.toArray();
    }

    /**
     * Implementation of ITreeContentProvider Method- getParent @see
     * org.eclipse.jface.viewers.ITreeContentProvider#getParent(Object)
     * 
     * @param element
     * @return Object
     */
    public Object getParent(Object element) {
        // For the base node this returns the hidden ROOT node, which is not itself an element
        // shown by the viewer.
        SqlNode node = (SqlNode) element;
        return node.getParent();
    }

    /**
     * Implementation of ITreeContentProvider Method- hasChildren @see
     * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(Object)
     * @param element
     * @return boolean
     */
    public boolean hasChildren(Object element) {
        // A statement node has an empty child list, so it is shown as a leaf.
        SqlNode node = (SqlNode) element;
        if ((node.getChildren()).size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Implementation of ITreeContentProvider Method- getElements @see
     * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
     * @param inputElement
     * @return Object[]
     */
    public Object[] getElements(Object inputElement) {
        // Input must be an OutlineModel. getData returns the ROOT node's children, so ROOT is
        // never shown and the base node is the top item.
        final OutlineModel model = (OutlineModel) inputElement;
        return model.getData();
    }

    /**
     * Implementation of ITreeContentProvider Method- dispose @see
     * org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /**
     * Nothing is cached from the input, so a change of input needs no work here.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
