package com.altevio.psql.utilities.ui.defrag.model;

/**
 * A listener that's notified when a defragmenter is shutting down...
 * ie, the defrag operation was canceled or it completed.
 */
public interface DefragClosingListener
{
  /**
   * Called when the running defragmenter is shutting down.
   */
  public void defragmenterClosing();
}
