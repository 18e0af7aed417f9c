package com.altevio.psql.utilities.ui.defrag.model;

/**
 * The listener interface for receiving changes to defrag file models,
 * such as watch list changes and analyze or defrag progress.
 */
public interface DefragChangeListener
{
  /**
   * Notifies listeners that a file model was added to or removed from
   * the watch list.
   * @param fileModel  The added or removed DefragFileModel.
   */
  public void watchListChanged(DefragFileModel fileModel);

  /**
   * Notifies listeners that an analyze has started.
   * 
   * @param model  The DefragFileModel whose file is being analyzed.
   */
  public void analyzeStarted(DefragFileModel model);

  /**
   * Notifies listeners that an analyze has ended.
   * 
   * @param model  The DefragFileModel whose file was just analyzed.
   */
  public void analyzeEnded(DefragFileModel model);
  
  /**
   * Notifies listeners that a defrag is about to start.
   */
  public void defragStarted(DefragFileModel model);

  /**
   * Notifies listeners that a defrag has completed.
   */
  public void defragEnded(DefragFileModel model);

  /**
   * Notifies listeners that the progress of the defrag has changed.
   */
  public void defragProgressUpdated(DefragFileModel model);

  /**
   * Notifies listeners that a defrag is about to be queued.
   */
  public void defragQueued(DefragFileModel model);

  /**
   * Notifies listeners that an operation was canceled.
   */
  public void opCanceled(DefragFileModel model);
}
