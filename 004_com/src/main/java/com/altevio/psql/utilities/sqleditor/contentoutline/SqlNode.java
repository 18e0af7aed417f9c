package com.altevio.psql.utilities.sqleditor.contentoutline;

import java.util.ArrayList;

/**
 * The model implementation used to store SQL information for each node in the
 * tree. This model is used by the TreeViewer to display SQL statements
 * 
 */

public class SqlNode {

    // Holds reference to the parent node
    private SqlNode parent;

    // Holds the name associated with the SQL node
    private String nodeName;

    // The index in the SQL text editor that this sql statement is located
    private int offset;

    // Length of the SQL statement for this node
    private int length;

    // Actual SQL Statement for this node
    private String sqlString;

    // The list of children nodes associated with this parent node
    private ArrayList childList;

    /**
     * A plain node has offset 0, an empty statement and a null name until one is set. The hidden
     * ROOT node is built this way.
     */
    public SqlNode() {
        this.offset = 0;
        this.length = 0;
        this.sqlString = "";
        this.childList = new ArrayList();
        this.parent = null;
    }

    public SqlNode(SqlNode parent, String name) {
        this();
        this.parent = parent;
        this.nodeName = name;
    }

    /**
     * Statement node. Its offset is the position in the editor text and must be 0 or more, since
     * -1 marks a base node.
     */
    public SqlNode(SqlNode parent, String sqlString, String name, int offset, int length) {
        this(parent, name);
        this.sqlString = sqlString;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Returns all the child nodes associated with this node
     * 
     * @return ArrayList
     */
    public ArrayList getChildren() {
        // Returns the live list, so changes made by callers alter the tree directly.
        return this.childList;
    }

    /**
     * Returns the name of the list holding SQL statements
     * 
     * @return String
     */
    public String getName() {
        return this.nodeName;
    }

    public void setName(String name) {
        this.nodeName = name;
    }

    /**
     * Returns this nodes parent
     * 
     * @return SqlNode
     */
    public SqlNode getParent() {
        return this.parent;
    }

    /**
     * Add a child to this parent node
     * 
     * @param node
     *            - Node to add as a child
     */
    public void addChild(SqlNode node) {
        // The added node's parent is not updated, so getParent on it still returns the parent it
        // was built with.
        this.childList.add(node);
    }

    /**
     * Creates a SQL statement node and adds it as a child of this node
     * 
     * @param sqlString
     *            - SQL statement for the new node
     * @param name
     *            - name of the new node
     * @param offset
     *            - offset of the statement in the editor
     * @param length
     *            - length of the statement
     */
    public SqlNode addChild(String sqlString, String name, int offset, int length) {
        SqlNode rtnVal = null;
        rtnVal = new SqlNode(this, sqlString, name, offset, length);
        this.childList.add(rtnVal);
        return rtnVal;
    }

    /**
     * Adds a parent node to the tree. This is the first node added to the tree
     * and other SQL Statements will be added as children nodes under this
     * parent.
     * 
     * @param name
     *            - Name for the parent tree node. ie. File name
     */
    public SqlNode addChild(String name) {
        SqlNode rtnVal = new SqlNode(this, name);
        // -1 marks a base node. The label provider, the outline's selection handling and
        // ExecuteSqlStmtAction.run all test for it.
        rtnVal.offset = -1;
        this.childList.add(rtnVal);
        return rtnVal;
    }

    /**
     * Returns the specified child node
     */

    public SqlNode getNode(String name) {
        SqlNode node = null;
        for (int i = 0; i < childList.size(); i++) {
            node = (SqlNode) childList.get(i);
            // name must be non-null. The first match wins when names repeat, and null is returned
            // when none match.
            if (name.equals(node.getName())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Clears all child nodes from the tree under the current node
     */
    public void clearAll() {
        // Only detaches direct children. Removed nodes still hold this node as their parent.
        childList.clear();
    }

    /**
     * Get the offset for the SQL statement in the target editor
     * 
     * @return int
     */
    public int getOffset() {
        return this.offset;
    }

    /**
     * Returns the SQL string associated with this node
     * 
     * @return String
     */
    public String getSqlString() {
        return this.sqlString;
    }

    /**
     * Returns the length of the SQL statement
     * 
     * @return int
     */
    public int getLength() {
        return this.length;
    }
}
