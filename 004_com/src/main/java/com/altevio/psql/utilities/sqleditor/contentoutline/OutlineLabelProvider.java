package com.altevio.psql.utilities.sqleditor.contentoutline;

import com.altevio.psql.utilities.sqleditor.utils.EditorImageRegistry;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Class used to provide labels to the TreeViewer for the SQL model. This class
 * is used to paint the text node items in the tree
 * 
 */
public class OutlineLabelProvider extends LabelProvider {

    /**
     * Shared by every instance, so the images are loaded once for the class rather than once per
     * outline page.
     */
    private static EditorImageRegistry imageReg = new EditorImageRegistry();

    public OutlineLabelProvider() {
        super();
    }

    /**
     * Get the text to paint on a node
     */
    public String getText(Object element) {
        SqlNode node = (SqlNode) element;
        return node.getName();
    }

    /**
     * Get the icon to paint in a tree node
     */
    public Image getImage(Object element) {
        // Only base nodes carry offset -1 (see SqlNode.addChild(String)). Every statement node
        // gets the default icon.
        SqlNode node = (SqlNode) element;
        // Offset 0-n indicates sql statement. -1 indicates the root
        // node
        if (node.getOffset() == -1) {
            return imageReg.getImage("sql_editor");
        } else {
            return imageReg.getImage("default_sql");
        }
    }
}
