package telnoto.logger.log4j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * Title: LogFile
 * Description: get log4j log file locations
 */

public class LogFile {
  /**
   * Returns appender name to file path, in the order loggers and appenders are found; the root
   * logger comes first.
   */
  public static Map getLogLocations() {

    //first , get all registered loggers
    Collection allLoggers = new ArrayList();
    Logger rootLogger = Logger.getRootLogger();
    allLoggers.add(rootLogger);
    // getCurrentLoggers covers only loggers created so far, so file appenders on loggers created
    // later are missed.
    for (Enumeration e= rootLogger.getLoggerRepository().getCurrentLoggers();e.hasMoreElements();) {
      allLoggers.add(e.nextElement());
    }

    //second , than get all the fileappenders of all loggers
    Set fileAppenders = new LinkedHashSet();
    for (Iterator iterator = allLoggers.iterator(); iterator.hasNext(); ) {
      Logger logger = (Logger) iterator.next();
      for(Enumeration e = logger.getAllAppenders();e.hasMoreElements();){
        Appender appender = (Appender)e.nextElement();
        if (appender instanceof FileAppender) {
          fileAppenders.add((FileAppender)appender);
        }
      }
    }

    //third , transform the file appender to needed Map
    Map locations = new LinkedHashMap();
    for (Iterator iterator = fileAppenders.iterator(); iterator.hasNext(); ) {
      FileAppender appender = (FileAppender) iterator.next();
      // Two distinct appenders with the same name collapse into one entry, the later one's file
      // winning.
      locations.put(appender.getName(),appender.getFile());
    }
    return locations;


  }
}
