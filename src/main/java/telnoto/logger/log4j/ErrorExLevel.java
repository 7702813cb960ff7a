package telnoto.logger.log4j;

import org.apache.log4j.Level;

/**
 * Title: ErrorExLevel
 * Description: level ERROR_EX, just above ERROR, so it is logged wherever ERROR is.
 *              In log4j xml: value="ERROR_EX#telnoto.logger.log4j.ErrorExLevel"
 */
public class ErrorExLevel extends Level {
  private static final long serialVersionUID = 1L;

  /**
   * 40000 + 100 = 40100: above ERROR and below FATAL (50000), so a threshold of ERROR lets it
   * through and a threshold of FATAL does not.
   */
  public static final int ERROR_EX_INT = Level.ERROR_INT + 100;

  public static final String ERROR_EX_STR = "ERROR_EX";

  /**
   * Syslog equivalent 3, the same as log4j gives ERROR.
   */
  public static final ErrorExLevel ERROR_EX = new ErrorExLevel(ERROR_EX_INT, ERROR_EX_STR, 3);

  protected ErrorExLevel(int level, String levelStr, int syslogEquivalent) {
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
   * Called by log4j OptionConverter for "ERROR_EX#class"; other names go to the standard levels.
   */
  public static Level toLevel(String sArg, Level defaultValue) {
    // Matched ignoring case and surrounding blanks. Null goes on to Level.toLevel, which returns
    // the default.
    if (sArg != null && ERROR_EX_STR.equalsIgnoreCase(sArg.trim())) {
      return ERROR_EX;
    }
    return Level.toLevel(sArg, defaultValue);
  }
}
