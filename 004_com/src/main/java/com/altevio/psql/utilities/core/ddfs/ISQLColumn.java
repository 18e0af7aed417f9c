package com.altevio.psql.utilities.core.ddfs;

/**
 *  ISQLColumn interface.
 *<br>
 *<br>
 *
 * This interface defines an SQL data file column.
 *
 */

public interface ISQLColumn 
{
    /**
     * This name is what ISQLSegment.getFieldName and ISQLIndex.findByField refer to, so a segment
     * is matched to a column by this string.
     */
    public String getFieldName();
        
    /**
     * Offset of the column data in the record. The meta tests treat a column as spanning
     * getOffset() through getOffset()+getLength()-1. For a true-null column they also treat the
     * byte at getOffset()-1 as its null indicator, part of the column. Example: offset 10, length 4
     * gives data 10..13 and the indicator at 9.
     */
    public int getOffset();
        
    /**
     * Obtains the STORAGE length of the column.
     *
     * <br>
     * For example:
     *    STRING(10) -> 11
     *    STRING(10) NOT NULL- > 10
     *    C10 -> 10
     *    DATE -> 3
     *
     * @return The storage length of the column.
     */

    public int getLength();
    
    /**
     * Returns the extended data type for the column.
     * @return The extended data type for the column.
     *
     *<br>
     * DTI_CHAR       = 0x01;
     * DTI_SHORTSTRING= 0x02;
     * DTI_LONGSTRING = 0x03;
     * DTI_FP         = 0x04;
     * DTI_NUM        = 0x05;
     * DTI_BINARY     = 0x06;
     * DTI_DATE       = 0x08;
     * DTI_TIME       = 0x09;
     * DTI_DECIMAL    = 0x0A;
     * DTI_MONEYSIGN  = 0x0B;
     * DTI_DATETIME   = 0x0C; Date and time
     * DTI_BFLOAT     = 0x0D;
     * DTI_NFLOAT     = 0x0E;
     * DTI_SNUM       = 0x0F;
     * DTI_AUTOINC    = 0x10;
     * DTI_NUMSA      = 0x11; Unsigned numeric
     * DTI_NUMSTS     = 0x12; Signed numeric
     * DTI_NUMSTSN    = 0x13; Signed numeric trailing separate sign-- leading zeros
     * DTI_NUMSLS     = 0x14; Signed numeric leading separate sign
     *<br>
     */
    public byte getExtendedDataType();
    
    /**
     * Returns the data precision
     * Precision is the total number of decimal digits that can be represented.
     *
     * <br>
     * For example:
     *    C10 -> 10
     *      STRING(10) -> 10
     *    DATE -> 7
     *
     * @return The precision of the column.
     */

    public int getPrecision();
    /**
     * Returns the scale of the data
     * @return The scale of the data
     */

    public int getScale();
    /**
     * Checks if column has no type
     * @return true if no type
     */

    public boolean isTypeUnknown();
    /**
     * Checks if column may contain a true null value (system nullable).
     * @return true if column is nullable
     */
    public boolean isTrueNull();
    /**
     * Checks if column is case sensitive
     * @return true if column is case sensitive
     */
    public boolean isCaseSensitive();
    /**
     * Checks if column has an index segment.
     *
     * If true, then the column is part of an index segment. When modifying the
     * column with a key value, this may effect the namespace or uniqueness of
     * the COLUMN. This value is explicitely updated outside of this class.
     *
     * @return true if field is defined with an index segment.
     */
    public boolean isIndexDefined();

    /**
     * Checks if column is STRING or BINARY
     * @return true if column is STRING or BINARY
     */
    public boolean isVarLengthColumn();
    /**
     * Defines list of columns as following: index 1..n.
     * For example, NERG.OUT has five columns:
     * NAME = STRING(10)
     * AGE = DECIMAL(3)
     * GENDER = CHAR(1)
     * ZIPCODE = INT 32
     * PAYRATE = FLOAT'
     * Column definitions in array:
     * 1 - NAME
     * 2 - AGE
     * 3 - GENDER
     * 4 - ZIPCODE
     * 5 - PAYRATE
     *
     * @param field The instance of a field to compare with this object's column.
     * @return -1: king is greater than field; 0: they are same; 1: king is less than field
     */
    public int compareTo(ISQLColumn field);
    /**
     * Sets the name of the ACS.
     * @param name The ACS file name.
     */
    public void setACSFileName(String name);
    /**
     * Returns the user assigned ACS file name. (might be fully qualified)
     * @return The file name of the assigned ACS.
     */
    public String getACSFileName();
    
    //support for timestamp/expression defaults
    //NOTE: Watch out for case-sensitivity
    public void     setDefaultValue(String value);
    /**
     * Returns whatever setDefaultValue stored. Case is not folded here, so compare the result with
     * case in mind.
     */
    public String   getDefaultValue();
    //NOTE: should only be called to set as true
    public void     setFieldTypeBinary(int set);
    
    /**
     * Reports the state set through setFieldTypeBinary, whose argument is an int rather than a
     * boolean.
     */
    public boolean   isFieldTypeBinary();

    /**
     * Returns the flags for this column
     */
    public int getFlags();
}

// END OF CLASS -----------------------------------------------------------------------------------------
