package telnoto.logger.log4j;

import org.apache.log4j.Level;

/**
 * Title: InfoExLevel
 * Description: level INFO_EX, just above INFO, so it is logged wherever INFO is.
 *              In log4j xml: value="INFO_EX#telnoto.logger.log4j.InfoExLevel"
 */
public class InfoExLevel extends Level {
  private static final long serialVersionUID = 1L;

  /**
   * 20000 + 100 = 20100: above INFO and below WARN (30000), so a threshold of INFO lets it through
   * and a threshold of WARN does not.
   */
  public static final int INFO_EX_INT = Level.INFO_INT + 100;

  public static final String INFO_EX_STR = "INFO_EX";

  /**
   * Syslog equivalent 6, the same as log4j gives INFO.
   */
  public static final InfoExLevel INFO_EX = new InfoExLevel(INFO_EX_INT, INFO_EX_STR, 6);

  protected InfoExLevel(int level, String levelStr, int syslogEquivalent) {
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
   * Called by log4j OptionConverter for "INFO_EX#class"; other names go to the standard levels.
   */
  public static Level toLevel(String sArg, Level defaultValue) {
    // Matched ignoring case and surrounding blanks. Null goes on to Level.toLevel, which returns
    // the default.
    if (sArg != null && INFO_EX_STR.equalsIgnoreCase(sArg.trim())) {
      return INFO_EX;
    }
    return Level.toLevel(sArg, defaultValue);
  }
}
