package com.altevio.psql.utilities.sqleditor.contentoutline;

import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.utils.SqlStringParser;

/**
 * Model used to hold and manage SQL statements for the Sql Editor outline view.
 * This model is used by the TreeViewer to display SQL statements
 * 
 */
public class OutlineModel {

    // The root node for the tree
    private SqlNode rootNode = null;

    // The base node for the tree. Contains all the sql statements.
    private SqlNode baseNode;

    // Max number of lines to display in the view
    private int lineCount;

    private static final String ROOT = "ROOT";

    /**
     * Constructor - Create the outline model
     * 
     * @param name
     * @param str
     */
    public OutlineModel(String name, String str) {
        // ROOT is a hidden container. The single base node under it has offset -1, is shown as the
        // top item, and is kept for the model's lifetime.
        rootNode = new SqlNode(null, ROOT);
        baseNode = rootNode.addChild(name);
        // Get Max Lines to display
        int lines = SqlEditorPlugin.getDefault().getPluginPreferences().getInt(
                "pref.outline.line.count");
        // An unset preference reads as 0, which getMaxLines treats as no limit.
        setLineCount(lines);
        // Parse the SQL and get the SQL Statements
        updateSqlStmtTree(name, str);
    }

    /**
     * Returns the children of the root node for the model
     * 
     * @return Object[]
     */
    public Object[] getData() {
        return rootNode.getChildren().toArray();
    }

    /**
     * Returns a list of the current SQL statements in the baseNode
     * 
     * @return SqlNode[]
     */
    public SqlNode[] getNodeList() {
        // Order matches the parsed statement order, so the index passed to updatePosition
        // addresses this array.
        SqlNode[] nodes = new SqlNode[baseNode.getChildren().size()];
        return (SqlNode[]) baseNode.getChildren().toArray(nodes);
    }

    /**
     * Updates the baseNode with a list of SQL Statements in the target editor
     * that needs to be displayed in the outline view @ param str - SQL
     * statements for the editor
     */
    public void updateSqlStmtTree(String rootName, String str) {
        // The parsed statements replace all current statement nodes under the base node.
        SqlStmtNode[] nodes = SqlStringParser.getSqlStmtNodes(str);
        buildOutlineTree(rootName, nodes);
    }

    /**
     * Takes already parsed nodes, so no parsing is done here.
     */
    public void updateSqlStmtTree(String rootName, SqlStmtNode[] nodes) {
        buildOutlineTree(rootName, nodes);
    }

    /**
     * 
     * Builds the node model used to display SQL statements in the view node
     * must be a separate object and displayed by the treeviewer.
     * 
     * @param rootName
     * @param nodes
     */
    private void buildOutlineTree(String rootName, SqlStmtNode[] nodes) {
        // The base node object is reused, not replaced, so the viewer keeps the same top element.
        // Only its name and children change.
        baseNode.setName(rootName);
        baseNode.clearAll();
        for (int i = 0; i < nodes.length; i++) {
            baseNode.addChild(getMaxLines(nodes[i].getSqlString()), nodes[i]
                    .getName(), nodes[i].getOffset(), nodes[i].getLength());
        }
    }

    /**
     * Returns the SQL string to be displayed to the SQL Editor outline view.
     * All SQL strings will be truncated to a specified number of lines
     * 
     * @param str
     * @return String
     */
    private String getMaxLines(String str) {
        // A line count of 0 or less displays an unlimited number of lines to the view
        if (lineCount <= 0)
            return str;
        // Example: with lineCount 2, "a\nb\nc" reaches its second newline at index 3 and returns
        // "a\nb". The cut newline is dropped, and text with fewer newlines comes back whole.
        int lineCounter = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (str.charAt(i) == '\n')
                lineCounter++;
            if (lineCounter >= lineCount)
                return str.substring(0, i);
        }
        return str;
    }

    /**
     * Returns the base node for the model
     * 
     * @return SqlNode
     */
    public SqlNode getBaseNode() {
        return baseNode;
    }

    /**
     * Set the maximum number of lines to display to the view @ param lines -
     * max number of lines to display
     */
    public void setLineCount(int lines) {
        // Takes effect on the next rebuild. Labels already built are not re-truncated.
        this.lineCount = lines;
    }
}
