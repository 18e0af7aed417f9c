package com.altevio.util.misc;

import java.sql.Timestamp;

/** Extends Timestamp to carry the original timestamp precision and scale.
 */
public class PTimestamp extends Timestamp
{
  /** Serial version ID. */
  private static final long serialVersionUID = 3_659_149_046_565_707_443L;

  /** Number of hours adjustment. */
  private int hourAdjustment = 0;

  /** Original timestamp precision. */
  private int precision = 23;

  /** Original timestamp scale. */
  private int scale = 0;

  /**
   * Constructor with an hour adjustment amount.
   *
   * @param  theMilliseconds The milliseconds.
   * @param  theHourAdjust   Number of hours adjustment.
   */
  public PTimestamp (final long     theMilliseconds,
                     final int      theHourAdjust)
  {
    super(theMilliseconds);
    // Only stored here; the milliseconds are not shifted by it.
    hourAdjustment = theHourAdjust;
  }

  /**
   * Constructor with additional parameters.
   *
   * @param  theMilliseconds The milliseconds.
   * @param  theHourAdjust   Number of hours adjustment.
   * @param  thePrecision    Precision
   * @param  theScale        Scale
   */
  public PTimestamp (final long     theMilliseconds,
                     final int      theHourAdjust,
                     final int      thePrecision,
                     final int      theScale)
  {
    this(theMilliseconds, theHourAdjust);
    precision = thePrecision;
    scale = theScale;
  }

  /**
   * Return the hour adjustment.
   *
   * @return  The hour adjustment.
   */
  public int getHourAdjustment ()
  {
    return (hourAdjustment);
  }

  /**
   * Return precision.
   *
   * @return  Precision.
   */
  public int getPrecision ()
  {
    return (precision);
  }

  /**
   * Return Scale.
   *
   * @return  Scale.
   */
  public int getScale ()
  {
    return (scale);
  }

  /**
   * Return whether we're dealing with type TimestampP, i.e. precision
   * or scale differ from the defaults (23, 0).
   *
   * @return  boolean result of TimestampP-ness
   */
  public boolean isTimestampP ()
  {
    return (precision != 23 || scale != 0);
  }

  /**
   * Return a string representation of this object.
   *
   * @return  String form of time.
   */
  @Override
  public String toString ()
  {
    String st = super.toString();    // yyyy-mm-dd hh:mm:ss.xxxxx...

    // With the defaults (23, 0) the text is left exactly as Timestamp formats it.
    if (isTimestampP())
    {
      // Scale 0 drops the '.' and the whole fraction, since Timestamp.toString always writes at
      // least one fraction digit.
      if (0 == scale)
        st = st.substring(0, st.lastIndexOf('.'));

      else
      {
        final String frac = st.substring(st.lastIndexOf('.') + 1);

        // Digits past the scale are cut off, not rounded: fraction "123456" with scale 2 gives
        // "12".
        if (frac.length() > scale)
          st = st.substring(0, st.length() - (frac.length() - scale));

        // Timestamp.toString trims trailing zeros, so the fraction can be shorter than the scale:
        // "5" with scale 3 pads to "500". After truncation pad is zero or negative and no digit is
        // added.
        int pad = scale - frac.length();
        for (int i = 0; i < pad; i++)
          st += "0";
      }
    }
    return (st);
  }
}
