package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.ui.util.EncodingUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * Writes status entries to an encoded log file: one timestamped severity line per entry, an
 * optional details line, then any stack trace.
 */
public class LogWriter {

  private BufferedWriter writer;

  public LogWriter(File file, String encoding )
    throws IOException{

    this.writer = EncodingUtils.createWriterForEncodedFile(encoding, file);
  }
  /**
   * Writes out the supplied status entries to the log file
   */
  public void writeStatuses(List<StatusExt> status ) throws IOException {

      for (StatusExt s : status){
      this.writer.write(getTimestamp(s));
      if (s.getSeverity() == IStatus.ERROR) {
        writer.write(TextOutputHelper.ERROR + "        ");
      } else if (s.getSeverity() == IStatus.WARNING) {
        writer.write(TextOutputHelper.WARNING + "        ");
      } else {
        writer.write(TextOutputHelper.INFO);
      }
      writeLine(s.getMessage());
      
      // if the StatusExt object carries statement details then write them out
      if (s.getDetails() != null){
        // The details line repeats the entry's own timestamp, not the current time.
        this.writer.write(getTimestamp(s));
        writer.write(TextOutputHelper.DETAILS + "         ");
        writeLine(s.getDetails());
      }
      // write out the stack trace of any attached exception
      if (s.getException() != null) {
          StringWriter stringWriter = new StringWriter();  
          PrintWriter printWriter = new PrintWriter(stringWriter);  
          s.getException().printStackTrace(printWriter);
          // The stack trace spans several lines and carries no timestamp prefix.
          writeLine(stringWriter.toString());

      }
    }
    

  }

  public void close(){
    try {
      // Closing flushes the buffered output to the file, and an IOException here is dropped.
      writer.close();
    } catch (IOException e) {
     // allow exit
    }
  }

  /* Prints message to writer, appending with newline */
  private void writeLine(String msg) throws IOException {

    writer.write(msg);
    writer.newLine();

  }
  
  /**
   * return the time stamp of status generated when created.
   * @param status the status entry
   * @return the formatted time in square brackets
   */
  private String getTimestamp(StatusExt status) {
    // Only the time of day is shown, in the default locale's format.
    return "[" + DateFormat.getTimeInstance().format(status.getTimestamp()) +"] ";
  }

}
