package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVDATETIME {
   private int year;
   private int month;
   private int day;
   private int hour;
   private int minute;
   private int second;

   public PVDATETIME() {
   }

   public void setYear(int value) {
      year = value;
   }

   public int getYear() {
      return year;
   }

   public void setMonth(int value) {
      month = value;
   }

   public int getMonth() {
      return month;
   }

   public void setDay(int value) {
      day = value;
   }

   public int getDay() {
      return day;
   }

   public void setHour(int value) {
      hour = value;
   }

   public int getHour() {
      return hour;
   }

   public void setMinute(int value) {
      minute = value;
   }

   public int getMinute() {
      return minute;
   }

   public void setSecond(int value) {
      second = value;
   }

   public int getSecond() {
      return second;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
