/*
 * Keeps one ParamInfo entry per statement parameter and looks each one up by its 1-based parameter
 * number at index paramNum-1. Entries come either from a ParamDescSet, numbered 1..n with type 0,
 * or are appended one at a time through addParamDesc. The setters move each entry's type code
 * between 1, 2 and 4 and store its value. writeTo and writeDataAtExecParams serialize the entries
 * into an LNARequest, and readFrom copies values from an LNAResponse back onto entries that
 * already exist, so the set must be fully built before a response is read.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

public final class ParamInfoSet {

   /**
    * Holds ParamInfo entries in parameter order; the getObject, setter and readParamBlockFrom
    * lookups all index it as paramNum-1.
    */
   private Vector d_items;  // [ParamInfo]

   public ParamInfoSet() {
      d_items = new Vector();
   }

   public ParamInfoSet(ParamDescSet pds) {
      final int sz = pds.getCount();
      d_items = new Vector();
      for (int i = 0; i < sz; i++) {
         // Parameter numbers start at 1 and every entry starts with type 0, so a later
         // setInParameter turns it into 1 and registerOutParameter turns it into 4.
         d_items.add(new ParamInfo(pds.getItem(i), (short)(i+1), (short)0));
      }
   }

   public void addParamDesc(ParamDesc pd, short paramNum, short paramType,
                            Object value, int valueType) {
      ParamInfo pi = new ParamInfo(pd, paramNum, paramType);
      pi.setValue(value);
      pi.setIndicator(valueType);
      d_items.add(pi);
   }

   public void addParamDesc(ParamDesc pd, short paramNum, short paramType, Object value) {
      // Uses 0 as the indicator.
      addParamDesc(pd, paramNum, paramType, value, 0);
   }

   public int getCount() {
      // A null list counts as empty, which makes every range check below fail.
      return (d_items != null) ? d_items.size() : 0;
   }

   public ParamInfo getItem(int index) {
      return (ParamInfo)d_items.elementAt(index);
   }

   public Object getObject(int paramNum) throws SQLException {
      // Valid parameter numbers run from 1 to getCount(); anything else fails with SQLState S1093
      // before the list is indexed.
      if (paramNum < 1 || paramNum > getCount()) {
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM, "S1093", 0);
      }
      return getItem(paramNum-1).getValue();
   }

   public void readFrom(LNAResponse response) throws IOException {
      final int count = response.readInt();
      for (int i = 0; i < count; i++) {
         readParamBlockFrom(response);
      }
   }

   public void writeTo(LNARequest request) throws IOException {
      // Writes two blocks: the first holds every entry not of type 4, the second every entry not
      // of type 1, so an entry of type 0 or 2 is written in both.
      writeParamBlockTo(request, (short)4);
      writeParamBlockTo(request, (short)1);
   }


   public void writeDataAtExecParams(LNARequest request) throws IOException {
      final int count = countParams((short)4);
      request.writeShort((short)count);
      // An empty block is sent as a zero short followed by -1 rather than 0 in the int.
      request.writeInt(count == 0 ? -1 : count);
      for (int i = 0; i < getCount(); i++) {
         ParamInfo pi = getItem(i);
         if (pi.getParamType() != 4) {
            pi.writeDataAtExec(request);
         }
      }
   }


   public void setInParameter(int paramNum, Object value) throws SQLException {
      if (paramNum < 1 || paramNum > getCount()) {
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM, "S1093", 0);
      }
      ParamInfo pi = getItem(paramNum-1);
      // Types 4 and 2 become 2, and 0 or 1 becomes 1; for example, a parameter registered through
      // registerOutParameter (4) and then set here ends up as 2.
      pi.setParamType((pi.getParamType() == 4 || pi.getParamType() == 2) ? (short)2 : (short)1);
      pi.setValue(value);
   }

   public void clearParameterValues() {
      if (d_items != null) {
         for (int i = 0; i < d_items.size(); i++) {
            ParamInfo pi = getItem(i);
            // Clears only the values; types, data types and scales stay as they were set.
            pi.setValue((Object)null);
         }
      }
   }

   public void setInParameter(int paramNum, Object value, int dataType, int scale) throws SQLException {
      if (paramNum < 1 || paramNum > getCount()) {
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM, "S1093", 0);
      }
      ParamInfo pi = getItem(paramNum-1);
      pi.setParamType((pi.getParamType() == 4 || pi.getParamType() == 2) ? (short)2 : (short)1);
      // The casts to short wrap any data type or scale outside the short range.
      pi.setDataType((short)dataType);
      pi.setScale((short)scale);
      pi.setValue(value);
   }


   public ParamInfo registerOutParameter(int paramNum, short valueType) throws SQLException {
      if (paramNum < 1 || paramNum > getCount()) {
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM, "S1093", 0);
      }
      ParamInfo pi = getItem(paramNum-1);
      // This mirrors setInParameter: an entry already at 1 or 2 becomes 2.
      if (pi.getParamType() == 1 || pi.getParamType() == 2) {
         pi.setParamType((short)2);
      } else {
         // Any type other than 1 or 2 becomes 4, and the value set earlier is dropped.
         pi.setParamType((short)4);
         pi.setValue((Object)null);
      }
      pi.setDataType(valueType);
      return pi;
   }


   private void readParamBlockFrom(LNAResponse response) throws IOException {
      // The leading short of each block is read and not used.
      response.readShort();
      int count = response.readInt();
      // A negative count, such as the -1 written for an empty block, is treated as zero.
      if (count < 0) {
         count = 0;
      }
      if (d_items == null) {
         d_items = new Vector();
      }
      // One scratch entry is reused for every read, and only its value is copied onto the stored
      // entry with the same number; a number outside 1..getCount() aborts with IOException.
      ParamInfo pi = new ParamInfo();
      for (int i = 0; i < count; i++) {
         pi.readFrom(response);
         final short num = pi.getParamNum();
         if (num <= 0 || num > getCount()) {
            throw new IOException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM);
         }
         getItem(num-1).setValue(pi.getValue());
      }
   }


   private void writeParamBlockTo(LNARequest request, short paramType) throws IOException {
      final int count = countParams(paramType);
      request.writeShort((short)count);
      request.writeInt(count == 0 ? -1 : count);
      for (int i = 0; i < getCount(); i++) {
         ParamInfo pi = getItem(i);
         if (pi.getParamType() != paramType) {
            pi.writeTo(request);
         }
      }
   }


   private int countParams(short paramType) {
      int result = 0;
      for (int i = 0; i < getCount(); i++) {
         ParamInfo pi = getItem(i);
         if (pi.getParamType() != paramType) {
            result += 1;
         }
      }
      return result;
   }

}
