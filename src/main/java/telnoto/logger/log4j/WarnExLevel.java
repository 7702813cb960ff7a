package telnoto.logger.log4j;

import org.apache.log4j.Level;

/**
 * Title: WarnExLevel
 * Description: level WARN_EX, just above WARN, so it is logged wherever WARN is.
 *              In log4j xml: value="WARN_EX#telnoto.logger.log4j.WarnExLevel"
 */
public class WarnExLevel extends Level {
  private static final long serialVersionUID = 1L;

  /**
   * 30000 + 100 = 30100: above WARN and below ERROR (40000), so a threshold of WARN lets it
   * through and a threshold of ERROR does not.
   */
  public static final int WARN_EX_INT = Level.WARN_INT + 100;

  public static final String WARN_EX_STR = "WARN_EX";

  /**
   * Syslog equivalent 4, the same as log4j gives WARN.
   */
  public static final WarnExLevel WARN_EX = new WarnExLevel(WARN_EX_INT, WARN_EX_STR, 4);

  protected WarnExLevel(int level, String levelStr, int syslogEquivalent) {
    super(level, levelStr, syslogEquivalent);
  }

  /**
   * Called by log4j configurators (class attribute of a level element).
   */
  public static Level toLevel(String sArg) {
    // An unknown name gives DEBUG.
    return toLevel(sArg, Level.DEBUG);
  }

  /**
   * Called by log4j OptionConverter for "WARN_EX#class"; other names go to the standard levels.
   */
  public static Level toLevel(String sArg, Level defaultValue) {
    // Matched ignoring case and surrounding blanks. Null goes on to Level.toLevel, which returns
    // the default.
    if (sArg != null && WARN_EX_STR.equalsIgnoreCase(sArg.trim())) {
      return WARN_EX;
    }
    return Level.toLevel(sArg, defaultValue);
  }
}
