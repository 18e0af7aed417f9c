package com.altevio.psql.utilities.core.ddfs;

/**
 * ISQLSegment interface
 *
 * This interface encapsulates a structure defining SQL data field index segment.
 *
 */

public interface ISQLSegment 
{
    /**
     * These key attribute flags are per segment, so the segments of one index may differ. For
     * example, one segment may be descending while the others are not.
     */
    public boolean hasLinkedDups();
    public boolean hasModifyableKeyValues();
    public boolean hasNullKey();
    public boolean hasDecendingSortOrder();
    public boolean hasCaseInsensitiveKey();
    public boolean hasACS();
    
    /**
     * getField is a number and getFieldName is a name for the same field. ISQLIndex.findByField
     * finds a segment by the name only.
     */
    public int getField(); //Returns the field number for this index segment.

    public String getFieldName();       // Returns field name.

    /**
     * getNumber and getPart are separate values. Do not use one in place of the other.
     */
    public int getNumber();             // returns the number of this segment. Within the given MIT, they should have different numbers

    public int getPart();               //returns the logical part


    /**
     * Returns the data type pre-assigned with this segment.
     * @return The data type.
     */

    public byte getType();
    /**
     * Returns the data offset pre-assigned with this segment.
     * Note that the value returned by this method is the
     * logical segment offset in the data file versus the key offset in the INDEX R-MIT.
     * The key offset is adjusted from the data offset by the offset of key value
     * for the field in the data file.
     * @return The data offset.
     */
    public int getOffset();
    /**
     * Returns the data length pre-assigned with this segment.
     * @return The data length.
     */

    public int getLength();
    /**
     * Sets the data offset. This does not insure any
     * legal or moral anything in terms of validitiy.
     * @param off The new offset.
     */
    public void setOffset(int off);
    /**
     * Sets the data length. This does not insure any
     * legal or moral anything in terms of validitiy.
     * @param len The new length.
     */
    public void setLength(int len);
    /**
     * Defines list IndexDef's as following: index 1..n.
     *
     * @param s The instance of index segment to compare with this object.
     * @return -1: king is greater than field; 0: they are same; 1: king is less than field
     *
     */
    public int compareTo(ISQLSegment s);
    /**
     * Checks to see if this segment is included in passed argument.
     * For example, if field was 4 bytes long and offset=0, and arg was offset 2 with size of 1,
     * it would be considered a duplicate as the latter is contanined within the former.
     * @param offset The offset to check.
     * @param length The length to check.
     * @return true or false depending on if the field referenced in
     * arg is contained within this field.
     */
    public boolean contains(int offset, int length);

}
