package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.sql.SQLException;

/**
 * Scroll insensitive result cache used for scrollable and updateable queries.
 * It uses the abstract base class <code>AbstractScrollableCache</code> to provide basic
 * buffering capabilities.
 *
 * <ul>
 * <li> <code>setPos</code> is used to position the server cursor and to update rows.
 * <li> <code>d_curRow</code> will contain the absolute row number or, if the row is invalid,
 * <code>Integer.MIN_VALUE</code> (before first) or <code>Integer.MAX_VALUE</code> (after last).
 * Negative row numbers count from the end of the result set.
 * <li> <code>d_lowIndex</code> and <code>d_highIndex</code> describe the range of rows currently
 * held in the fetch buffer.
 * <li> <code>d_rowStats[d_bufPos]</code> refers to the row position <code>d_curRow</code>.
 * </ul>
 */
public class InsensitiveResultCache extends  AbstractScrollableCache
{
   /**
    * -1 until getRow first needs the total; after that the count is cached and never refreshed. A
    * failed count caches 0.
    */
   protected int d_resultSetSize;
   
   /**
    * Compared against 1000 and 1001, the JDBC FETCH_FORWARD and FETCH_REVERSE values. Any other
    * value takes the forward branch in fetchAbsolute.
    */
   protected int d_fetchDir;

   /**
    * Modifiable low index value will change depending on the scroll cursor position.
    */
   protected int d_lowIndex;

   /**
    * Modifiable high index value will change depending on the scroll cursor position.
    */
   protected int d_highIndex;
   
   /**
    * Trimmed, upper-cased copy used only to search for " ORDER BY " and ")" regardless of case.
    * The positions found are applied to the trimmed d_sql2.
    */
   private String d_sql;
  
   private String d_sql2;


     /**
    * Client executed SQL request.
    * @param   st                  creator of the result set
    * @param   cis                 information describing the columns of the result set
    * @param   updateable          true if updateable
    * @param   type                initial fetch direction
    * @param   sql2                SQL requested by the user.
    */
   public InsensitiveResultCache ( LNAStatement st,
                                    ColumnInfoSet cis,
                                    boolean updateable,
									int  type, String sql2)
   {
      super(st, cis, updateable);
            
      d_fetchDir  =  type;
         
      d_sql2 = sql2;
      
      // sql2 must not be null; trim() would throw before the cache is usable.
      d_sql = sql2.trim().toUpperCase();
      
      d_resultSetSize= (int )-1;

   }
   
   //
   // Scroll Insensitve Public methods to manage its cache
   //
   
   /**
    * Puts the cursor in a valid state, primes the Scrollable Insensitve cache to start working.
    * @throws SQLException for error.
    */
    public synchronized void open() throws SQLException
   {
      // A second open() is a no-op and does not refetch.
      if ( !d_isClosed)
         return;
      // at this point we have a valid result set.
      d_isClosed = false;
      // fetchAbsolute copies d_nextFetchSize into d_fetchSize, so the two sizes start out equal.
      d_nextFetchSize = d_fetchSize;
      // fetch first of the result set.
      fetchFirst();
      
      // if the buffer is valid set the refrence one instance prior to Result Sets first record.
	  d_curRow = d_bufferValid ? Integer.MIN_VALUE : 0;
      
      return;
   }
   /**
    * Returns the fetch direction for this result set. 
    * @throws SQLException if this function is called on a closed result set
    * @return the current fetch direction for this result set. 
    */
   public int	getFetchDirection()  throws SQLException
   {
      return  d_fetchDir;
   }
   
   /**
    * Gives a hint as to the direction in which the rows in this result set will be processed. 
    * The fetch direction may be changed at any time. 
    * @param direction - An int specifying the suggested <code>fetch</code> direction; 
    * one of <code>ResultSet.FETCH_FORWARD</code>, <code>ResultSet.FETCH_REVERSE</code>, 
    * or <code>ResultSet.FETCH_UNKNOWN</code>
    * @throws SQLException for error
    */
   public void	setFetchDirection(int  direction)  throws SQLException
   {
      d_fetchDir =  direction;
   }

   /**
    * Returns the status of the current row in this result set: 0 if the current
    * row is valid, 3 otherwise.
    * @return 0 for a valid row, 3 otherwise
    * @throws SQLException for invalid positional result set.
    */
   public short getRowStatus() throws SQLException
   {
      return (short) ( validRow() ? 0 : 3 );
   }

   /**
    * Returns an ordinal number of the current row in this result set or zero.
    * @return
    *    If the row is valid: the absolute row number or
    *    If the row is before first: 0 or
    *    If the row is counted from the end: the number of records in this result set + d_curRow + 1;
    */
   public int getRow() throws SQLException
   {
      if ( d_curRow >= 1 )
         return d_curRow;
      if ( d_curRow == Integer.MIN_VALUE )
         return 0;
      // Negative rows count from the end. With 10 rows, -1 gives 10 and -3 gives 8.
      if ( d_curRow <= -1) {
		// Only negative positions need the total, so the count query runs at most once per cache.
		if (d_resultSetSize==-1) 
	 			//query the server for result set size.
				d_resultSetSize=getResultSetCount();
         return d_resultSetSize + d_curRow + 1;
      }
         
      // Reached for 0 (no rows) and Integer.MAX_VALUE (after last).
      return 0;
   }
   
   /**
    * Returns false if the ResultSet has no rows in it or if the cursor not on the row whose absolute
    * position is specified by <i>row</i>. May refetch the buffer when the cursor is on its edge.
    * @param row the position of the desired row of the ResultSet
    * @return true of positioned on desired row, false otherwise.
    */
   public boolean isRow(int row) throws SQLException
   {
      // Use strict equals on absolute positions.
	  if ( row == Integer.MIN_VALUE || row == Integer.MAX_VALUE || row == 0 )
		return ( d_curRow == row );
	  // Before first and after last can never be row 1, so no fetch is attempted.
	  if ( row == 1 && d_curRow < 0 && ( d_curRow == Integer.MAX_VALUE ||
                                         d_curRow == Integer.MIN_VALUE ) ) {
		return false;
	  }
      // handle case where cursor's current position is at the low end of buffer.
      if ( row == 1 && d_curRow < 0 && d_curRow != Integer.MAX_VALUE &&
           d_curRow != Integer.MIN_VALUE ) {
         // The cursor is on the first buffered row while the buffer is numbered from the end.
         // Fetching one row earlier without repositioning tells whether anything precedes it. For
         // example, d_lowIndex -5 fetches from -6.
         if ( d_bufPos == 0 && d_curRow == d_lowIndex ) {
            int  rowStatus = d_rowBookmarks[0];
            fetchAbsolute( d_lowIndex -1, false, false);
            if ( rowStatus == d_rowBookmarks[0] ) {
               // the first bookmark is unchanged, so this is the first row.
               d_bufPos = 0;
               d_curRow = 1;
			   return true;
            }
            // the buffer moved one row back.
			d_lowIndex--;
            // Recomputed from the new d_bufCount because the refetched rowset can be shorter.
            d_highIndex= d_lowIndex +  d_bufCount - 1 ;
            // The same absolute row now sits one slot later in the shifted buffer.
            d_bufPos++;
          return false;
         }
      }
	  if ( row == -1 && d_curRow > 0 && d_curRow != Integer.MAX_VALUE &&
           d_curRow != Integer.MIN_VALUE ) {
		// Only a full buffer with the cursor on its last row can hide following rows. The buffer
		// slides forward by one to find out.
		if ( d_bufCount == d_fetchSize && d_curRow == d_highIndex ) {
		    fetchAbsolute(d_lowIndex+1, false, false);
            d_lowIndex = d_lowIndex+1;
            d_highIndex= d_lowIndex +  d_bufCount - 1 ;
            d_bufPos= d_bufPos-1;
			// A still-full buffer means more rows follow. For example, d_lowIndex 5, d_bufPos 9
			// and 10 rows: the slide gives d_lowIndex 6 and d_bufPos 8. If 9 rows come back, 8 ==
			// 9 - 1 and the row is last.
			return d_bufCount == d_fetchSize ? false : (d_bufPos == d_bufCount - 1);
	     }
         // isRow() does not move the cursor when not at the end of a full buffer.
         return (d_bufPos == d_bufCount - 1);
      }
      return ( d_curRow == row);
   }
   
   /**
    * Determines if the result set pointer is postioned on the requested row and moves
    * the result set to it's absolute position.
    * @param	row - the position of the desired row of the ResultSet
    * @return	returns false if the rows ResultSet has no rows in it or
    *			if the cursor isnt set on the row whose absolute position is specified by row.
    * @exception SQLException for invalid positional result set.
    */
   public boolean absolute(int row) throws SQLException
   {
      boolean ok = false;

      // row CANNOT be zero
      if ( row == 0 )
         throw new IllegalArgumentException();
      // no rows
      if ( d_curRow == 0 )
         return false;
      // requesting the current row
      if ( d_curRow == row )
      {
         // leave pos & , check if row is valid
         checkRowError();
         return true;
      }
      // cancel inserts
      cancelInsert();
      // determine the proper absolute that we should do
      // check for special cases which are 2147483647,-2147483648,1,-1
           switch ( row )
           {
              // Integer.MAX_VALUE is after last: the last rowset is loaded, and the marker is kept
              // unless the set is empty. It always returns false.
              case Integer.MAX_VALUE:
               fetchLast();
               if ( d_curRow != 0)
                  d_curRow = Integer.MAX_VALUE;
               ok = false;
               break;
              case Integer.MIN_VALUE:
               fetchFirst();
               if ( d_curRow != 0)
                  d_curRow = Integer.MIN_VALUE;
               ok = false;
               break;
              // 1 and -1 are first and last. They use the dedicated fetches, which leave d_curRow
              // as 1 or -1.
              case 1:
               fetchFirst();
               ok = true;
               break;
              case -1:
               fetchLast();
               ok = true;
               break;
              default:
              {
                 // use absolute
                 boolean posValid = validRow();
                 boolean destValid = rowInBuffer(row);
                 int distance = 0;
                 // if current row is valid, compute distance from
                 //current row in the buffer
                 if ( posValid )
                     distance = row - d_curRow;
                 // if this absolute row can be positioned in the buffer
                 // and the current position is valid, change valid position
                 if ( destValid )
                 {
                     // From a valid row the slot moves by the same distance. From an invalid one
                     // it is derived from d_lowIndex. For example, d_lowIndex 11 and row 14 give
                     // slot 3.
                     if ( posValid )
                     {
                        // move within the rowset for a valid row
                       d_curRow= row;
                       d_bufPos= d_bufPos+ distance;
                     }
                     else
                     {
                        // move for an invalid row
                        d_curRow= row;
                       d_bufPos= row - d_lowIndex;
                     }
                     ok = true;
                 }
                 else
                 {
                    // fetched required rowset into buffer
                    ok = fetchAbsolute(row, true, true);
                 }
              } // end of default
           }
      // checkRowError runs only when the cursor landed on a row.
      if ( ok )
         checkRowError();
      return ok;
  }

   /**
    * Adds or subtracts offset to the current row.  If the result is greater than the number of rows or
    * less than 1, then the position will be set appropriately to either AFTER_END or BEFORE_START.
    * The total number of rows in the result set may be unknown, so an offset greater than the number
    * of rows currently in the buffer is not considered an error.
    * @param offset positive (towards the last row) or negative (towards the first row) number of rows to
    *               change the current position.
    * @param BoundsCheck to enforce bounds checking.
    * @return
    *           returns false if the rows ResultSet has no rows in it or
    *   if the point set causes cursor to move off the result set (enforce BoundsCheck == true).
    *        and set the cursor to beforeFirst and afterLast where appropriate.
    *
    */
   public boolean relative(int offset, boolean BoundsCheck ) throws SQLException
   {  //first cancel any pending inserts.
      // The insert is cancelled even when the move below is refused or throws.
      cancelInsert();
      // Check the Flag to enforce BoundsCheck.
  	  if (d_curRow == 0 && BoundsCheck)  //king of all bounds check
         return false;
      // check for special cases where current position was previously set to some special place.
      if ( d_curRow == Integer.MIN_VALUE )
      {
         // From before first, with bounds checking, only +1 (to row 1) or -1 (stay, false) is
         // accepted. Any other offset throws.
         if ( ( offset == 1) && BoundsCheck)
         {
           return checkRowError(absolute(1));
         }
         if ( ( offset == -1 ) && BoundsCheck)
         {
           return false;
         }
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
      }
      // The mirror of the before-first case: -1 goes to the last row and +1 stays after last.
      if ( d_curRow == Integer.MAX_VALUE )
      {
         if ( ( offset == -1 ) && BoundsCheck)
         {
           return checkRowError(absolute(-1));
         }
         if ( ( offset == 1 ) && BoundsCheck)
         {
           return false;
         }
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
      }
      // should only get here on valid current rows
      if (! validRow() )
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
      
      // dont worry about overflowing the Integer.MAX_VALUE

      int dest = 0;
      // May change d_curRow to before first or after last. Past the end of a positive numbering is
      // only detected by the fetch.
      if ( movedToInvalidRow(offset ) )
         return false;

      // determine if the rowset is within range
      dest = d_curRow + offset;
      // determine diection and fetch appropriately
      boolean within = rowInBuffer(dest);
      if ( within )
      {
         // move within the rowset
         d_curRow = dest;
         // Buffered rows are consecutive, so the slot moves by the same offset as the row.
         d_bufPos =  d_bufPos+ offset;
         return checkRowError(true);
      }
      // determine current buffer and fetch next set of rows
      int distance = 0;
      // The target lies within d_nextFetchSize rows of either edge, so the adjacent rowset is
      // fetched. distance is the target's slot in it.
      if ( (distance = localOffset(dest)) != -1 )
      {
         // moving forward past the buffer
         if (dest > d_highIndex) {
            // fetch relative rows from current set
            return checkRowError(fetchNext(distance, dest));
         }
         // moving backward before the buffer
         return checkRowError(fetchPrior(distance, dest, offset));
      }
      // move an absolute number to then do a relative
      return checkRowError(fetchAbsolute(dest, true, true));
   }


   
   //
   // Private methods to navigate and fill user records in the cache.
   //

   /**
    * Called from relative() only.  Determines if adding offset to d_curRow
    * moves the position before the first or after the last row.  If so,
    * set d_curRow to the appropriate special value and return true.
    *
    * @param offset indicates the number of rows towards the front or end
    * @returns true if d_curRow has been changed because we moved beyond
    *                             the beginning or end of the result set.
    *                        false if d_curRow is NOT changed.
    */
   private boolean movedToInvalidRow( int offset )
   {
      // Positive numbering crossing below 1, e.g. row 2 with offset -2, becomes before first.
      if ( d_curRow >= 1)
      {
         if ( (d_curRow + offset) < 1)
         {
            d_curRow = Integer.MIN_VALUE;
            return true;
        }
      }
      else if ( d_curRow <= -1 )
      {
         // Negative numbering crossing above -1, e.g. row -2 with offset 2, becomes after last.
         if ( (d_curRow + offset) > -1)
         {
            d_curRow = Integer.MAX_VALUE;
            return true;
         }
      }
      return false;
   }

   /**
    * Determines if the requested row is a valid row within the d_buffer
    * @param row indicates the Absolute row requested
    * @return true if the row is in the d_buffer
    *         false if the row is NOT in the d_buffer
    */
   private boolean rowInBuffer( int row )
   {
      // Check for row
      // the high bound and low bound is -1 thus we need a special check
      if ( ((d_lowIndex >= 1) && (row < 1)) ||
           (((d_lowIndex <= -1) && (row > -1))) )
         return false;

      // now perform the correct range check
      return ( (row >= d_lowIndex) && (row <= d_highIndex) );
   }

   /**
    * Determines if the requested row is beyond the d_buffer range
    * and is within d_nextFetchSize rows preceeding or following the current
    * d_buffer range.
    * @param row indicates the Absolute row requested
    * @return Offset of the row in the adjacent rowset
    *         -1 indicates the row requested cannot be satisfied in the
    *               adjacent rowset
    */
   private int localOffset( int row )
   {
      // support being on the edge of the range
      // if the row is on the edge of the range
      // then we can reposition the range to handle the row
      if ( ( row >= ( d_lowIndex - d_nextFetchSize ) ) &&
           ( row <  d_lowIndex ) )
         {
            // For example, d_lowIndex 21, d_nextFetchSize 10 and row 15: the preceding rowset is
            // 11..20 and the result is 4.
            return row - (d_lowIndex - d_nextFetchSize);
         }
         if ( ( row > d_highIndex ) &&
              ( row <= d_highIndex + d_nextFetchSize ) )
         {
            // For example, d_highIndex 20 and row 23: the next rowset starts at 21 and the result
            // is 2.
            return row - (d_highIndex + 1);
         }
      // otherwise we can't handle it
      return -1;

   } // end of localOffset method

   /**
    * Attempts to set the cursor to a specific row and update the Result Set cache,
    * or if the row is invalid before first/after last.
    * Return values: True indicates the pointer was set to the requested row and cache is updated.
    *    False indicates the fetch went beyond the result set.
    * @param row the position of the desired row of the ResultSet
    * @param moveCursor - T = Load cursor positon to requested absolute position
    * @param IsMoveDr - T = honour a reverse fetch direction
    *
    * @return false if the cursor wasn't set on requested position.
    */
   private boolean fetchAbsolute(int row, boolean moveCursor, boolean IsMoveDr) throws SQLException
   {
	  boolean  DrFwd=true;
	  int saveRow=row;
      // A fetch size changed since the last fetch takes effect from here.
      d_fetchSize = d_nextFetchSize;
      short err=0;
      
	  // a reverse fetch loads the rowset that ends at the requested row
	  if ((d_fetchDir==FETCH_REVERSE)&& IsMoveDr)
      {
        saveRow=row;
		// The rowset starts where it will end on the requested row. Row 30 with size 10 starts at
		// 21.
		row=row-d_fetchSize+1;
		DrFwd=false;
		// A start that crosses into the other numbering, e.g. row 5 with size 10 giving -4, falls
		// back to a forward fetch at the row itself.
		if (( saveRow >= 1 && row< 1) || ( saveRow <= -1 && row> -1)  ) {
			DrFwd=true;
			row=saveRow;
		}
		err=d_lnaStmt.extendedFetch( LNAConstants.SQL_FETCH_ABSOLUTE, row, d_cis, this);
		// fall back to fetching at the requested row
		if (!d_bufferValid || err==LNAConstants.LNA_Warning)
		{
			row=saveRow;
			DrFwd= err==LNAConstants.LNA_Warning;
			err=d_lnaStmt.extendedFetch( LNAConstants.SQL_FETCH_ABSOLUTE, row, d_cis, this);
		}
      }
	  else
	  {
		err=d_lnaStmt.extendedFetch( LNAConstants.SQL_FETCH_ABSOLUTE, row, d_cis, this);
	  }
      
      // An empty fetch past 1 means after last, and past -1 means before first. For rows 1, -1 or
      // 0, d_curRow is left as it was.
      if ( !d_bufferValid )
	  {
		if (row > 1) 
            d_curRow = Integer.MAX_VALUE;
		else if (row < -1) 
            d_curRow = Integer.MIN_VALUE;
		return false;
	  }

	  if (err==LNAConstants.LNA_Warning)
	  {
		// the buffer now holds the first rowset, position before first
	  	d_bufPos=0;
		d_lowIndex = 1;
		d_highIndex= d_bufCount;
		d_curRow=Integer.MIN_VALUE;
		return false;
	  }
      // With moveCursor false only the buffer is refreshed. The caller keeps the indexes and cursor
      // itself.
      if ( moveCursor )
      {
		d_lowIndex=row;
		d_highIndex= d_lowIndex + d_bufCount - 1;
		// A reverse fetch puts the cursor on the last buffered row. A short rowset that ends
		// before the requested row means after last. For example, row 30 from 21 with only 7 rows
		// gives d_highIndex 27.
		if (DrFwd==false) 
	  	{
			 d_bufPos= d_bufCount -1 ;
			 d_curRow = d_highIndex ;
			if (saveRow > d_highIndex ) 
			{
			 d_curRow = Integer.MAX_VALUE;
				return false;
			}
		}
	  	else
		{
		  // A forward fetch puts the requested row in slot 0.
		  d_bufPos=0;
		  d_curRow=row;
	  	}
	  	return true;
      }
      return true;
   }

   /**
    * Sets the client cursor position to last.
    */
   private void fetchLast()  throws SQLException
   {
      // d_highIndex -1 means the last rowset is already buffered, so no fetch is needed.
      if ( d_highIndex != -1 )
	  {
		    d_lnaStmt.extendedFetch( LNAConstants.SQL_FETCH_LAST, 0, d_cis, this);
		  // The last rowset is numbered from the end. With 10 rows it is -10..-1.
		  d_lowIndex= - d_bufCount ;
		  d_highIndex= - 1;
      }
	  d_bufPos=  d_bufCount-1;
	  // d_lowIndex 0 can only come from an empty fetch, and 0 marks no rows.
	  d_curRow = d_lowIndex == 0 ? 0 : -1 ;

   }
   
   /**
    * Sets the client cursor position to first.
    * @throws SQLException for server fetch error.
    */
   private void fetchFirst()  throws SQLException
   {
      // fetch the first rowset unless it is already in the buffer
	  if ( d_lowIndex!=1 || d_highIndex==0 )
      {
         // Skipped only when the buffer already holds rows from row 1. d_lowIndex starts at 0, so
         // the first call always fetches.
         d_lnaStmt.extendedFetch( LNAConstants.SQL_FETCH_FIRST, 0, d_cis, this);
		d_lowIndex=1;
		d_highIndex= d_lowIndex +  d_bufCount - 1 ;
      }
      d_bufPos= 0;
      // d_highIndex 0 means an empty first rowset, and 0 marks no rows.
      d_curRow = d_highIndex == 0 ? 0 : 1;

   }// end of fetchFirst method.


   /**
    * Fetches the rowset following the buffer and positions on the requested row.
    * Return values: True indicates the pointer was set to the requested row and cache is updated.
    *    False indicates the position is after the last row.
    * @param dae offset of the requested row in the next rowset
    * @param row absolute number of the requested row.
    *
    */
   private boolean fetchNext( int dae, int row) throws SQLException
   {
	 
	  
	  // In reverse direction the rowset is reloaded so that it ends on the target row.
	  if (d_fetchDir==FETCH_REVERSE)
	  {
		  // get yet another refresh.
 		  return fetchAbsolute(row,true, true);
	  }
           d_lnaStmt.extendedFetch( LNAConstants.SQL_FETCH_NEXT, 0, d_cis, this);
		// The new rowset directly follows the old one. 11..20 followed by 10 rows gives 21..30.
		d_lowIndex= d_highIndex + 1 ;
		d_highIndex+=d_bufCount;
         	
	// entire offset will be placed in current offset
   	if ( dae < d_bufCount && d_bufferValid )
   	{
	    // dae is checked against the rows actually returned. A short last rowset may not reach the
	    // target, which then means after last.
	    d_curRow = row;
   		
	    d_bufPos= dae;
	
        return true;
   	}
     	// should only be on the last row
   	d_curRow = Integer.MAX_VALUE;
   	return false;

   }

 /**
    * Fetches the rowset preceding the buffer and positions on the requested row.
    * When the preceding rowset would start before the first row, the first rowset
    * is fetched and d_overlapOffset records the overlap with the previous buffer.
    * Return values: True indicates the pointer was set to the requested row and cache is updated.
    *    False indicates the position is before the first row.
    * @param dae offset of the requested row in the preceding rowset
    * @param row absolute number of the requested row.
    * @param offset relative offset that was requested
    *
    */
   private boolean fetchPrior( int dae, int row, int offset) throws SQLException
   {
      int pos=0;
	  int min=1;
	  
	  // In forward direction the rowset is reloaded so that it starts on the target row.
	  if (d_fetchDir==FETCH_FORWARD)
	  {
		// get yet another refresh.
 		  return fetchAbsolute(row, true , true);
	  }
	  // Start of the preceding rowset. dae from localOffset is relative to this value.
	  pos =d_lowIndex - d_nextFetchSize;
	 
	// Nothing precedes a buffer that starts at row 1.
	if (d_lowIndex==min)
      {
         d_curRow = Integer.MIN_VALUE;
		return false;
	  }
	  else if(d_lowIndex > min && pos < min )
	  {
		 
	    // The preceding rowset would start before row 1, so the first rowset is loaded and
	    // overlaps the old buffer. With old d_lowIndex 6 and 10 rows, the overlap is (10-6+1)+0 =
	    // 5. Row 3 then has dae 7 (from pos -4) and slot 7-5 = 2.
	    d_lnaStmt.extendedFetch( LNAConstants.SQL_FETCH_FIRST, 0, d_cis, this);
         pos =d_lowIndex ;  // retain previous d_low index
		d_lowIndex= min;
		d_highIndex= d_lowIndex + d_bufCount - 1;
		// Offset now needs to reflect the overlap with the previous buffer
	  	d_overlapOffset= (d_highIndex -(pos )  +1) + (d_fetchSize -d_bufCount)  ;

	  }
	  else if ( d_lnaStmt.extendedFetch( LNAConstants.SQL_FETCH_ABSOLUTE, pos, d_cis, this)==LNAConstants.LNA_Warning)
        {
            // the buffer now holds the first rowset
			d_lowIndex=min;
 			d_highIndex= d_lowIndex +  d_bufCount - 1;
	        
        }
        else
        {
			// The preceding rowset adjoins the old one. Old 21 with 10 rows gives 11..20.
			d_highIndex= d_lowIndex - 1;
			d_lowIndex = d_lowIndex - d_bufCount;
        }
	

   	// determine if any of the dae is visible
   	if ( (dae - d_overlapOffset) < d_bufCount && d_bufferValid )
   	{
        d_curRow = row;
		// If there was an array overlap adjust the position
		if (d_overlapOffset!=0) 
		{
			// With an overlap we need to modify the curpos and current row
			d_bufPos =dae - d_overlapOffset;
			// The overlapped buffer starts at row 1, so the row number is the slot plus 1.
			d_curRow= d_bufPos+1;
			if (d_bufPos < 0) 
			{
			 	// we were on a row before first
			 	d_curRow = Integer.MIN_VALUE;
				return false;
			}
		}
		else 
		{
      		d_bufPos= dae;
		}
		return true;
   	}
   	// should only be on the first row
      d_curRow = Integer.MIN_VALUE;
   	return false;


   }// end of fetchprior method

   /**
    * This method is used to position the server cursor within the rowset.
    *
    * @param dae indicates the row in the rowset where the server cursor will be moved to
    *
    */

   protected void setPosition(int dae) throws SQLException
   {
	  // The buffer holds no rows, e.g. after last. It is reloaded at d_lowIndex without moving the
	  // cursor so that setPos has a rowset to act on.
	  if (!d_bufferValid)
	  {
	  	// ex. on a last() for the first time position will be at AFTER_LAST
	  	// must force a fetch to load the d_buffer and reset last index values.
	  	fetchAbsolute(d_lowIndex, false, false);
	  }

      d_lnaStmt.setPos( (short)dae, LNAConstants.SQL_POSITION, LNAConstants.SQL_LOCK_NO_CHANGE, 
											d_cis, null, d_rowStats, null, null);

   } // end of setPosition method

    /**
    * Returns the number of rows in the result set by executing a
    *  “SELECT COUNT(*) FROM(original  query)” used to find relative positon.
    * 
    * Any errors will return a zero for this value.
    * @return  TotalRows in the result set, 0 for error.
    */
    private int getResultSetCount()
    {
	   String  sql1="SELECT COUNT(*) FROM ( ";
	   LNAStatement  lna = null;
	   StringBuffer sb;
	   ParamInfoSet pis;
	   ColumnInfoSet cis;
	   ResultCache  st = null;
	   Integer count=null;
	   int lastOrderBy;
	   int lastParent;

	   sb=new StringBuffer (d_sql2.trim());
	   // ORDER BY is cut only when no ")" follows it, so one inside a subquery stays. "SELECT a
	   // FROM t ORDER BY a" becomes "SELECT COUNT(*) FROM ( SELECT a FROM t ) A".
	   lastOrderBy = d_sql.lastIndexOf(" ORDER BY ");
	   lastParent  = d_sql.lastIndexOf(")");
	   if (lastOrderBy!=-1)
	   {
		if (lastParent==-1 || lastParent < lastOrderBy ) 
				sb.delete(lastOrderBy,sb.length());
	   }
	   String sql =sb.toString() ;
	   sql1+=sql +" ) A";
  
	   try
	   {
          // A separate statement, so the main cursor's position and buffer are not disturbed.
          lna = d_lnaStmt.getLNAConnection().allocStmt();
		  pis = new ParamInfoSet();
	      cis = new ColumnInfoSet();
		  ParamDescSet pds = new ParamDescSet();
		  lna.execDirect( sql1,pis,cis,pds);
		  st = new ForwardReadResultCache( lna, cis);
		  st.open();
		  st.relative(1,true);
		  count = (Integer) st.getObject(1);
		  st.close();
 		  lna.close();
	  	  return count.intValue();
	   }
	   catch(Exception e)
	   {
		  // Any failure, including a non-Integer count, yields 0.
		  try { if (st != null) st.close(); } catch (Exception e2) {}
		  try { if (lna != null) lna.close(); } catch (Exception e2) {}
		  return 0;
	   }
    }

	 /**
    * Sends the pending updates of the current row to the server. On success the
    * updated values replace the row in the fetch buffer.
    *
    * @throws SQLException if the result set is not updatable or the cursor is on the insert row
    */
	public  void  updateRow() throws SQLException
	{
		if  (!d_updateable )
		  throw new SQLException( LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE );
		// Off a valid row the call silently does nothing.
		if  (!validRow() )
		  return;
	    if ( d_insertBuf != null ) // on the insert row
			throw new SQLException( LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW );

		// no pending updates, no-op.
		if (d_updateBuf==null)
			return;

		ParamInfoSet pis = createDaeParamInfoSet( d_updateBuf, d_colStats);
     	// setPos numbers rows from 1 within the rowset, hence d_bufPos+1.
     	d_rowStats[d_bufPos] = d_lnaStmt.setPos((short)(d_bufPos+1), 
								LNAConstants.SQL_UPDATE,
								LNAConstants.SQL_LOCK_NO_CHANGE, 
								d_cis, pis, d_rowStats,d_updateBuf,d_colStats);

		// keep the updated values in the fetch buffer
		if ( d_rowStats[d_bufPos] == 2 ||
				d_rowStats[d_bufPos] == 0)
		{
			// The buffer row now shares the update array, which is released just below.
			d_fetchBuf[d_bufPos]=d_updateBuf;
			d_rowStats[d_bufPos]=0; // the update was successful
		}
		// Pending updates are discarded whether or not the server accepted them.
		d_updateBuf = null;
		d_colStats = null;
	}
}
