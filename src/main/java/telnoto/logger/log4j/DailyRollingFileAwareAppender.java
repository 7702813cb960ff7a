package telnoto.logger.log4j;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;

/**
 * Title: DailyRollingFileAwareAppender
 * Description: daily rolling file appender that keeps the absolute path of its file,
 *              so the log view can tell where the log of appender "project" is written
 */
public class DailyRollingFileAwareAppender extends DailyRollingFileAppender {
  /** Name of the appender whose file getCompleteFileName() reports (log4j.xml). */
  public static final String PROJECT_APPENDER_NAME = "project";

  private String completeFileName;

  /**
   * Opens the file as the parent does, then keeps its absolute path
   * (the configured name may be relative to the working folder).
   */
  public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize) throws IOException {
    super.setFile(fileName, append, bufferedIO, bufferSize);
    // Set only after the parent opened the file: when it throws IOException, the previous path is
    // kept.
    completeFileName = new File(fileName).getAbsolutePath();
  }

  /**
   * Looks the appender "project" up on the root logger and the loggers created so far.
   * @return absolute path of its file, null when there is no such appender of this class
   */
  public static String getCompleteFileName() {
    Logger rootLogger = Logger.getRootLogger();
    Appender appender = rootLogger.getAppender(PROJECT_APPENDER_NAME);
    // The root logger is asked first. The loop stops at the first logger whose "project" appender
    // is of this class, so an appender of another class under that name is passed over.
    for (Enumeration e = rootLogger.getLoggerRepository().getCurrentLoggers();
         !(appender instanceof DailyRollingFileAwareAppender) && e.hasMoreElements();) {
      appender = ((Logger) e.nextElement()).getAppender(PROJECT_APPENDER_NAME);
    }
    if (appender instanceof DailyRollingFileAwareAppender) {
      // Null while setFile has not run on this appender.
      return ((DailyRollingFileAwareAppender) appender).completeFileName;
    }
    return null;
  }
}
