/*
 * Gives every DefragChangeListener callback an empty body, so a subclass overrides only the events
 * it needs. The handler in DefragFileModelAction does this for the analyze and defrag start and
 * end events.
 */
package com.altevio.psql.utilities.ui.defrag.model;

/**
 * An empty implementation of DefragChangeListener that matches the
 * "adapter" naming convention in Eclipse.
 */
public class DefragChangeAdapter implements DefragChangeListener
{
  public void watchListChanged(DefragFileModel defragFileModel)
  {
  }

  public void analyzeStarted(DefragFileModel model)
  {
  }

  public void analyzeEnded(DefragFileModel model)
  {
  }
  
  public void defragStarted(DefragFileModel model)
  {
  }

  public void defragEnded(DefragFileModel model)
  {
  }

  public void defragProgressUpdated(DefragFileModel model)
  {
  }

  public void defragQueued(DefragFileModel model)
  {
  }
  
  public void opCanceled(DefragFileModel model)
  {
  }
}
