package com.altevio.psql.utilities.core.ddfs.tests;

import com.altevio.psql.utilities.core.Messages;
import com.altevio.psql.utilities.core.ddfs.ISQLColumn;
import com.altevio.psql.utilities.core.ddfs.ISQLTable;

/**
 * This tests to see if the proposed data field's offset and size
 * can be allowed to co-exist with all other fields within the given table.
 */
public class IsFieldOffsetSizeAllowed extends AbstractMetaTest implements IMetaFieldTest
{
	/**
	 * With the default size of 0, execute() fails until a constructor or setOffsetSize sets a
	 * positive size.
	 */
	int offset = 0;
	int size = 0;
	ISQLTable table;
	
	public IsFieldOffsetSizeAllowed(ISQLTable table)
	{
		this.table = table;
	}
	
	public IsFieldOffsetSizeAllowed(ISQLTable table, int offset, int size)
	{
		this.table = table;
		this.offset = offset;
		this.size = size;
	}
		
	public boolean execute()
	{
		// This runs before the table is read, so a zero or negative size fails without looking at
		// any column.
		if(size <= 0)
		{
			setErrorMessage( Messages.IsFieldOffsetSizeAllowed_Error1.get() );
		    return false;
		}
		
		ISQLColumn[] colList = table.getColumns();
		
		for(int i=0; i<colList.length; i++)
		{
			ISQLColumn c = colList[i];
			
			//check to see if origin and size exists
			if( (c.getOffset() == offset) && (c.getLength() == size) )
			{
				setErrorMessage( Messages.IsFieldOffsetSizeAllowed_Error3.get() );
				return false;
			}
			
			//check to make sure if there is a conflict with the null indicator
			if( c.isTrueNull() )
			{
				// A true-null column has its null indicator byte just before the data. A field
				// matching that wider span is also refused. Example: offset 10, length 4 gives 9
				// and 5.
				int cOffset = c.getOffset() - 1;
				int cSize = c.getLength() + 1;
				
				if( (cOffset == offset) && (cSize == size) )
				{
					setErrorMessage( Messages.IsFieldOffsetSizeAllowed_Error3.get() );
					return false;
				}
			}
			
			//check to make sure field offset does not splice a column
			if( columnContainsPos(c, offset+1) ) //NOTE: also have to make it to NOT include edge conditions
			{
				// The field's start (offset+1) lies in this column's inclusive range, so its end
				// (offset+size) must lie there too. Example: a column at 10 with length 4 covers
				// 11..14. Offset 11 size 2 (12, 13) stays inside. Offset 12 size 5 (13, 17) leaves
				// it and fails here. Position 10 is the byte just before the column, which belongs
				// to the column only when it is a true-null column's null indicator.
				if( !columnContainsPos(c, offset+size) )
				{
					setErrorMessage( Messages.IsFieldOffsetSizeAllowed_Error2.get() );
					return false;
				}
				else //check to see if column is indexed and something other than a string
				{
					//if it is indexed and not a string or zstring, this can't be allowed.
					if(c.isIndexDefined() && (c.getExtendedDataType()!=0) )
					{
						// A field lying fully inside the column is still refused when the column
						// is indexed and its extended data type is not 0.
						setErrorMessage( Messages.IsFieldOffsetSizeAllowed_Error4.get( "String" ) );
						return false;
					}
				}
			}					
		}
		
		return true;
	}
    
    private boolean columnContainsPos(ISQLColumn c, int pos)
    {       
       // One-based positions: offset 10, length 4 accepts positions 11 through 14. A true-null
       // column also owns its null indicator byte just before the data, position 10.
       int first = c.isTrueNull() ? c.getOffset() : c.getOffset() + 1;
       if( pos >= first && pos <= c.getOffset()+c.getLength() )
           return true;
       else
           return false;
    }	
    

	public String getHeader()
	{
		return Messages.IsFieldOffsetSizeAllowed_Header.get();
	}

	public void setOffsetSize(int newOffset, int newSize)
	{
	    offset = newOffset;
	    size = newSize;	    
	}


}
