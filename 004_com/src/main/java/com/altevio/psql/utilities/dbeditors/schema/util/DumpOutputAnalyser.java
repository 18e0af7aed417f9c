package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.core.util.SafeMatcher;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//This class takes the CREATE statement output statements and extracts status information
public class DumpOutputAnalyser {

  private static String WARNING_REGEX = "\\/\\*(.+?)\\*\\/";
  private static final SafeMatcher safeWarningMatcher
   = new SafeMatcher(WARNING_REGEX, Pattern.DOTALL);

  //regular expression for collation id
  private static String COLLATE_REGEX = "COLLATE" + " '[^']*";
  private static final SafeMatcher safeCollateMatcher
    = new SafeMatcher(COLLATE_REGEX, Pattern.DOTALL);

  public DumpOutputAnalyser() {
    super();
  }

  /**
   * Examines the supplied statements generating an appropriate StatusExt entry
   * for each.
   * @param entity the database entity the statements belong to.
   */
  public List<StatusExt> analyzeStatements(Object entity, String[] procNames,
    String[] procedures, boolean clear2Write) {

    StatusExt status = null;
    List<String> tablesCollate = new ArrayList<String>();
    List<StatusExt> statusList = new ArrayList<StatusExt>();
    
    for (String stmt : procedures) {

      // clear2Write gates only the embedded warnings; collation warnings are produced either way.
      if(clear2Write){
      // warnings are generated against commented out segments in
      // some cases
      List<String> warnings = getEmbeddedWarnings(stmt);
      for (String w : warnings){
        status = StatusExt.createWarningStatus(entity, w, stmt);
        statusList.add(status);
      }
      }

      // if the COLLATE clause was used at CREATE table time
      // then indicate the collation being used on warning log
      // (unlike warnings this isn't in a comment
      if (entity.equals(DatabaseEntity.TABLES) &&
          stmt.indexOf("COLLATE") != -1) {

        String collateName = extractCollateName(stmt);
        if (collateName != null){

          // report each collation only once
          collateName = collateName.toUpperCase();
          // Upper-casing makes the once-only check case-insensitive within one call.
          if(!tablesCollate.contains(collateName)){
          
          status = StatusExt.createWarningStatus(entity,
            Messages.ExportSchemaWizard_CollateWarn_Msg.get(collateName),stmt);
          statusList.add(status);
          tablesCollate.add(collateName);
          }
        }
      }
      
    }

    return statusList;
  }


  /**
   * Parses incoming string for any warnings (text contained embedded in
   * sql comments.
   * @return List of comment strings from the original string.
   */
  private List<String> getEmbeddedWarnings(String result) {

    List<String> warnings = new ArrayList<String>();

    Matcher matcher =  (Matcher) safeWarningMatcher.get();
    matcher.reset(result);
    String warning = null;
    while(matcher.find()){
       warning = result.substring(matcher.start() +2,
         matcher.end() - 2).trim();
       warnings.add(warning);
    }

    return warnings;
  }
  /**
   * Parses incoming string for collation id.
   * CREATE TABLE tableName (   fieldName  CHARACTER ( width ) .... COLLATE 'collateId';
   * @return the collation id, or null if none was found.
   */
  private String extractCollateName(String result) {
    String collateName;

    Matcher matcher =  (Matcher) safeCollateMatcher.get();
    matcher.reset(result);
    int startIndex = 0;

    // Only the first COLLATE clause in a statement is reported.
    if(!matcher.find(startIndex)){
       return null;
    }
    // This skips the 9 characters of COLLATE plus the space and the quote, so COLLATE 'abc' gives
    // abc.
    collateName = result.substring(matcher.start() +9,
         matcher.end()).trim();
    return collateName;
  }

}
