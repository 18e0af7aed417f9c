package com.altevio.psql.utilities.core.ddfs;

/**
 * ISQLIndex interface
 *
 * This interface defines an SQL data file index.
 *
 */

public interface ISQLIndex 
{
    /**
     * IsFieldOffsetSizeRecommended walks getSegments() of every index and checks a proposed field
     * against each segment's offset and length. Segment offsets and lengths must therefore be kept
     * current.
     */
    public String getIndexName();
        
    /*
     * Check to see if field has a positive key number; if n is +ve, then the field is
     * indexed; else it is not.
     * Although, SQL does limit fields to a single index, NARDs do not have such arbitrary limits.
     * @return The key number of the index.
     */
    public int getKeyNum();
    
    /*
     * This defines how many index segments are present for the index
     * @return positive number of index segments or field is not indexed at all
     */
    public int getNumSegments();

    /**
     * Returns the segment in this index with the given number.
     * @param number The segment number. Valid range: 0 to n-1.
     * @return The instance of the segment with the given number.
     */
    public ISQLSegment getSegment(int number);


    /**
     * Returns all the segments in this index
     * @return Returns an array of ALL segments in the index.
     */
    public ISQLSegment[] getSegments();

    /**
     * Checks to see if this index contains the given offset/length parameters
     * within one of its segments.
     */
    public boolean contains(int offset, int length);

    //Convenience function calls; only one segment affected by call
    public void insert(ISQLColumn field);
    public void remove(ISQLColumn field);
    /**
     * Like insert, remove and resize take the whole column rather than a segment.
     */
    public void resize(ISQLColumn field);

    /**
     * Returns the index segment corresponding to the given field's name
     *
     * @return the associated field, null if none is assigned
     */
    public ISQLSegment findByField(String name);
    /**
     * Defines list of columns as following: index 1..n.<br>
     * For example, NERG.OUT has five columns:<br>
     * NAME = STRING(10)<br>
     * AGE = DECIMAL(3)<br>
     * GENDER = CHAR(1)<br>
     * ZIPCODE = INT 32<br>
     * PAYRATE = FLOAT'<br>
     * Column definitions in array:<br>
     * 1 - NAME<br>
     * 2 - AGE<br>
     * 3 - GENDER<br>
     * 4 - ZIPCODE<br>
     * 5 - PAYRATE<br>
     *
     * @param field The instance of a field to compare with this object's column.
     * @return -1: king is greater than field; 0: they are same; 1: king is less than field
     */
    public int compareTo(ISQLIndex field);    
    
    /**
     * Set a well formed index segment.
     *
     * @param segment Segment instance with all fields properly initialized.
     */
    public void addSegment(ISQLSegment segment);
}
