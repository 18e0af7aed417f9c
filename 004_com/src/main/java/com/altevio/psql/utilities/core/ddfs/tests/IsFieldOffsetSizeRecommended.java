package com.altevio.psql.utilities.core.ddfs.tests;

import com.altevio.psql.utilities.core.Messages;
import com.altevio.psql.utilities.core.ddfs.ISQLIndex;
import com.altevio.psql.utilities.core.ddfs.ISQLSegment;
import com.altevio.psql.utilities.core.ddfs.ISQLTable;

/**
 * This tests to see if the proposed data field's offset and size
 * is one that is recommended. In some cases, it is recommended
 * that segments do NOT overlap one another for performance reasons.
 */
public class IsFieldOffsetSizeRecommended extends AbstractMetaTest implements IMetaFieldTest
{
	/**
	 * No size check is made here. With size 0, the field's start and end are the same position, so
	 * only that one position is tested.
	 */
	int offset = 0;
	int size = 0;
	ISQLTable table;
	
	public IsFieldOffsetSizeRecommended(ISQLTable table)
	{
		this.table = table;
	}
	
	public IsFieldOffsetSizeRecommended(ISQLTable table, int offset, int size)
	{
		this.table = table;
		this.offset = offset;
		this.size = size;
	}
		
	public boolean execute()
	{
		ISQLIndex[] iList = table.getIndexes();
		
		for(int i=0; i<iList.length; i++)
		{
			ISQLIndex idef = iList[i];
			
			ISQLSegment[] sList = idef.getSegments();
			for(int j=0; j<sList.length; j++)
			{
				ISQLSegment seg = sList[j];
				if( segmentContainsPos(seg, offset) || segmentContainsPos(seg, offset+size) ) //NOTE: also have to make it to NOT include edge conditions
				{
					// The first segment of any index that has either end of the field strictly
					// inside it fails the test.
					setErrorMessage( Messages.IsFieldOffsetSizeRecommended_Error1.get() );
					return false;
				}				
			}
		}
		
		return true;
	}
    
    private boolean segmentContainsPos(ISQLSegment s, int pos)
    {       
       // Strict at both ends: a segment at 10 with length 4 counts only 11..13. A field ending at
       // 10 or starting at 14 is not counted as inside.
       if( pos > s.getOffset() && pos < s.getOffset()+s.getLength() )
           return true;
       else
           return false;
    }	
    

	public String getHeader()
	{
		return Messages.IsFieldOffsetSizeRecommended_Header.get();
	}

	public void setOffsetSize(int newOffset, int newSize)
	{
	    offset = newOffset;
	    size = newSize;	    
	}


}
