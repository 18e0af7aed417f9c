package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVBOOLSTR {
   private String trueStr;
   private String falseStr;
   private long trueStrSize;
   private long falseStrSize;

   public PVBOOLSTR() {
   }

   public void setTrueStr(String value) {
      trueStr = value;
   }

   public String getTrueStr() {
      return trueStr;
   }

   public void setFalseStr(String value) {
      falseStr = value;
   }

   public String getFalseStr() {
      return falseStr;
   }

   public void setTrueStrSize(long value) {
      trueStrSize = value;
   }

   public long getTrueStrSize() {
      return trueStrSize;
   }

   public void setFalseStrSize(long value) {
      falseStrSize = value;
   }

   public long getFalseStrSize() {
      return falseStrSize;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
