package com.altevio.jdbc.lna;

/**
 * Local cache of statement options. The connection holds the defaults the engine sends at
 * connect time; each statement starts with a copy of them. A statement's setter sends its option
 * code to the server first and updates the cached field only if setStmtOpt returns without
 * throwing. The connection defaults are only cached.
 */
public final class StatementOptions
{

   private LNAStatement d_lnaStmt;
   private int d_queryTimeout;
   private int d_maxRows;
   private int d_maxLength;
   private int d_cursorType;
   private int d_concurrency;
   private int d_rowSetSize;
   private int d_useBookmarks;

   ///////////////////////////////////////////////////////////////////////

   public StatementOptions()
   {
   }

   public StatementOptions(LNAStatement stmt, StatementOptions defaults)
   {
      d_lnaStmt = stmt;
      d_queryTimeout = defaults.d_queryTimeout;
      d_maxRows = defaults.d_maxRows;
      d_maxLength = defaults.d_maxLength;
      d_cursorType = defaults.d_cursorType;
      d_concurrency = defaults.d_concurrency;
      d_rowSetSize = defaults.d_rowSetSize;
      d_useBookmarks = defaults.d_useBookmarks;
   }

   /**
    * Reads the defaults: one int per statement option, codes 0 to 12 in code order.
    */
   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      d_queryTimeout = response.readInt();
      d_maxRows = response.readInt();
      response.readInt(); // noScan, not kept
      d_maxLength = response.readInt();
      response.readInt(); // asyncEnable, not kept
      response.readInt(); // bindType, not kept
      d_cursorType = response.readInt();
      d_concurrency = response.readInt();
      response.readInt(); // keysetSize, not kept
      d_rowSetSize = response.readInt();
      response.readInt(); // simulateCursor, not kept
      response.readInt(); // retrieveData, not kept
      d_useBookmarks = response.readInt();
   }

   private void send(int option, int value)
       throws java.sql.SQLException
   {
      if (d_lnaStmt != null)
         d_lnaStmt.setStmtOpt((short)option, value);
   }

   ////////////////////////////////////////////////////////////////////////
   // Accessors

   public int getQueryTimeout()
   {
      return d_queryTimeout;
   }

   public void setQueryTimeout(int seconds)
       throws java.sql.SQLException
   {
      send(LNAConstants.SQL_QUERY_TIMEOUT, seconds);
      d_queryTimeout = seconds;
   }

   public int getMaxRows()
   {
      return d_maxRows;
   }

   public void setMaxRows(int rows)
       throws java.sql.SQLException
   {
      send(LNAConstants.SQL_MAX_ROWS, rows);
      d_maxRows = rows;
   }

   public int getMaxLength()
   {
      return d_maxLength;
   }

   public void setMaxLength(int length)
       throws java.sql.SQLException
   {
      send(LNAConstants.SQL_MAX_LENGTH, length);
      d_maxLength = length;
   }

   public int getCursorType()
   {
      return d_cursorType;
   }

   public void setCursorType(int type)
       throws java.sql.SQLException
   {
      send(LNAConstants.SQL_CURSOR_TYPE, type);
      d_cursorType = type;
   }

   public int getConcurrency()
   {
      return d_concurrency;
   }

   public void setConcurrency(int concurrency)
       throws java.sql.SQLException
   {
      send(LNAConstants.SQL_CONCURRENCY, concurrency);
      d_concurrency = concurrency;
   }

   public int getRowSetSize()
   {
      return d_rowSetSize;
   }

   public void setRowSetSize(int rows)
       throws java.sql.SQLException
   {
      send(LNAConstants.SQL_ROWSET_SIZE, rows);
      d_rowSetSize = rows;
   }

   public int getUseBookmarks()
   {
      return d_useBookmarks;
   }

   public void setUseBookmarks(int use)
       throws java.sql.SQLException
   {
      send(LNAConstants.SQL_USE_BOOKMARKS, use);
      d_useBookmarks = use;
   }

   /**
    * Queries the server for the number of the current row.
    */
   public int getRowNumber()
       throws java.sql.SQLException
   {
      return d_lnaStmt.getStmtOpt(LNAConstants.SQL_ROW_NUMBER);
   }

} // StatementOptions
