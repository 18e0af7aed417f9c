package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.ui.Plugin;
import com.altevio.ui.util.EncodingUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a database schema export file and extracts the database name, metadata
 * version and encoding used.
 */
public class SQLScriptReader {

  /**
   * The database name may contain no spaces, and the whole line must match.
   */
  private static final String DECLARATION_REGEX = "-- Database: [^ ]* " +
      "Metadata version: [1,2] " +
      "Exported:.*";

  private File sqlScript;
  private BufferedReader reader;
  private boolean isValidScript;
  private String exportDBName = "";

  private boolean exportMetadataV2;
  private String encoding;
  private boolean withBOM;
  
  /**
   * The constructor consumes the first line, so readNextStmt then starts at the second line.
   */
  public SQLScriptReader(File sqlScript) throws IOException {

    this.sqlScript = sqlScript;
    reader = createReader();
    extractDBInfoFromScript();
  }

  /**
   * @return true if the file is a valid SQL script export
   */
  public boolean isValidScript() {
    return isValidScript;
  }

  /**
   * @return the name of the database as obtained from the comment at the head
   *         of the script - can be used to confirm that exporting database
   */
  public String getExportDBName() {
    return exportDBName;
  }

  /**
   * @return the encoding being used in SQL script
   */
  public String getOutputFileEncoding() {
    // This appends the same suffix that createReader strips from the preference value.
    return encoding + (withBOM ? " with BOM" : "");
  }


  /**
   * @return true if the database metadata is >= 2 on export
   */
  public boolean isExportDBMetadataV2() {
    return exportMetadataV2;
  }

  /**
   * Determines the number of lines in the SQL script file
   */
  public int countLines() throws IOException {

    LineNumberReader lnr = null;
    int size = 0;
    try {
      // This reads with the platform default charset, not the detected encoding; only line
      // terminators matter for the count.
      lnr = new LineNumberReader(new FileReader(sqlScript));
      lnr.skip(Long.MAX_VALUE);
      // A final line without a terminator is not counted, so "a\nb" gives 1.
      return lnr.getLineNumber();

    } finally {
      if (lnr != null) {
        lnr.close();
      }
    }
  }

  public String readNextStmt() throws IOException {
    return reader.readLine();
  }

  public void close() {
    try {
      reader.close();
    } catch (IOException e) {}
  }

  /**
   * Creates a BufferedReader for the SQL script file being processed
   * 
   * @return a BufferedReader for the file
   * @throws FileNotFoundException
   * @throws UnsupportedEncodingException
   */
  private BufferedReader createReader() throws FileNotFoundException,
    UnsupportedEncodingException {

    // get the encoding used in the script file
    encoding = EncodingUtils.determineFileEncoding(sqlScript);

    // An empty result means no encoding was determined from the file.
    if (encoding.isEmpty()) {

      // default encoding to preference value
      encoding = Plugin.getDefault().getPreferenceStore().getString(
        "fileencoding.default");
      // The preference may carry a " with BOM" suffix, which InputStreamReader does not accept as
      // a charset name.
      encoding = encoding.replaceAll(" with BOM", ""); //$NON-NLS-1$

    }

    // An unknown charset name throws UnsupportedEncodingException here.
    return new BufferedReader(new InputStreamReader(
        new FileInputStream(sqlScript), encoding));
  }

  /**
   * Extracts the database name and metadata version from the SQL script.
   */
  private void extractDBInfoFromScript() throws IOException {

    // the DB name info should be on the first line of the script
    String line = readNextStmt();
    // An empty file leaves the script invalid, with an empty database name.
    if (line == null) {
      return;
    }

    // Check for Unicode byte order mark and remove it
    if (line.length() > 0 && line.charAt(0) == '\ufeff') {
    	line = line.substring(1);
    	
    	withBOM = true;

    }

    isValidScript = checkValid(line);
    if (!isValidScript) {
      return;
    }

    // eliminate -- Database:
    line = line.substring(13);
    // the fourth element contains the metadata version
    String values[] = line.split(" ");
    // the database name is the first element
    exportDBName = values[0];
    exportMetadataV2 = values[3].equals("2");
  }

  /**
   * Validates the supplied string
   */
  private boolean checkValid(String line) {

    // first line of file is written during export in the format
    // of "-- Database: XXX Metadata version X Exported: XXX"
    Pattern p = Pattern.compile(DECLARATION_REGEX, Pattern.DOTALL);
    // create matcher and also regex pattern
    Matcher m = p.matcher(line);
    return m.matches();
    
  }
}
