package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LogWriterHelper {


  /**
   * Writes the supplied entries to the specified file
   * 
   * @throws IOException
   *         if can't create writer for given encoding or create file
   */
  public void writeLogFile(File file, List<StatusExt> statuses,
    String fileEncoding) throws IOException {


      // The writer buffers its output, so the file is complete only after close.
      LogWriter writer = new LogWriter(file,fileEncoding);
      try {
        writer.writeStatuses(statuses);
      } finally {
        writer.close();
      }


  }
}
