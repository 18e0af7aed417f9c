package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVCLIENTID {
   private byte[] clientID;
   private int serviceAgentID;
   private int taskNumber;

   public PVCLIENTID() {
   }

   public void setClientID(byte[] value) {
      clientID = value;
   }

   public byte[] getClientID() {
      return clientID;
   }

   public void setServiceAgentID(int value) {
      serviceAgentID = value;
   }

   public int getServiceAgentID() {
      return serviceAgentID;
   }

   public void setTaskNumber(int value) {
      taskNumber = value;
   }

   public int getTaskNumber() {
      return taskNumber;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
