package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVSETTINGMAP {
   private int pComponentID;
   private int pOptionID;

   public PVSETTINGMAP() {
   }

   public void setPComponentID(int value) {
      pComponentID = value;
   }

   public int getPComponentID() {
      return pComponentID;
   }

   public void setPOptionID(int value) {
      pOptionID = value;
   }

   public int getPOptionID() {
      return pOptionID;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
