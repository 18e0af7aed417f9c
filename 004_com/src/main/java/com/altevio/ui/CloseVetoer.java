package com.altevio.ui;

/**
 * Asked before a window of the perspective it is registered for closes
 * (see <code>Advisor.registerExitVetoer</code>).
 */
public interface CloseVetoer {
   /**
    * @return true to block the close.
    */
   boolean vetoClose();
}
