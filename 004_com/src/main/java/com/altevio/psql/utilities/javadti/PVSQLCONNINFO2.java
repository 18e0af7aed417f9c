/*
 * Adds details of one SQL connection to the empty PVSQLCONNINFO: five text fields, a status, two
 * time values, and process and thread numbers. Each setter stores its argument unchanged.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVSQLCONNINFO2 extends PVSQLCONNINFO {
   /**
    * The text fields start null, unlike the empty strings of PVDSNINFO, so display code must
    * handle null before the first fill.
    */
   private String szUserName;
   private String szHostName;
   private String szIP;
   private String szAppDesc;
   private String szDSN;
   /**
    * The status is an int with no mapping to names in this class.
    */
   private int ui16Status;
   /**
    * Both time values are longs, stored without any conversion to a date or duration.
    */
   private long ui32CurStatusTime;
   private long ui32ConnectTime;
   /**
    * These share their names and long type with the fields of PVSQLCONNID. Copying an id from here
    * to there takes one setter call per field.
    */
   private long ui32ProcessId;
   private long ui32ThreadId;

   public PVSQLCONNINFO2() {
   }

   public void setSzUserName(String value) {
      szUserName = value;
   }

   public String getSzUserName() {
      return szUserName;
   }

   public void setSzHostName(String value) {
      szHostName = value;
   }

   public String getSzHostName() {
      return szHostName;
   }

   public void setSzIP(String value) {
      szIP = value;
   }

   public String getSzIP() {
      return szIP;
   }

   public void setSzAppDesc(String value) {
      szAppDesc = value;
   }

   public String getSzAppDesc() {
      return szAppDesc;
   }

   public void setSzDSN(String value) {
      szDSN = value;
   }

   public String getSzDSN() {
      return szDSN;
   }

   public void setUi16Status(int value) {
      ui16Status = value;
   }

   public int getUi16Status() {
      return ui16Status;
   }

   public void setUi32CurStatusTime(long value) {
      ui32CurStatusTime = value;
   }

   public long getUi32CurStatusTime() {
      return ui32CurStatusTime;
   }

   public void setUi32ConnectTime(long value) {
      ui32ConnectTime = value;
   }

   public long getUi32ConnectTime() {
      return ui32ConnectTime;
   }

   public void setUi32ProcessId(long value) {
      ui32ProcessId = value;
   }

   public long getUi32ProcessId() {
      return ui32ProcessId;
   }

   public void setUi32ThreadId(long value) {
      ui32ThreadId = value;
   }

   public long getUi32ThreadId() {
      return ui32ThreadId;
   }
}
