/*
 * A log4j appender that keeps the most recent formatted log lines in memory for display. Each
 * event is formatted by the layout, cut to 300 characters and added to an all-levels list and, at
 * WARN or above, also to a warn list; its stack trace lines go to both lists whatever the event's
 * level. Both lists are LimitTailSizeList instances, so only the last size entries survive, and
 * the getters join those entries in order.
 */
package telnoto.logger.log4j;

import com.telnoto.env.JVM;

import java.util.Iterator;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Title: FixedBufferAppender
 * Description: keeps the latest log lines in memory, all levels and WARN and above,
 *              lines are truncated to 300 characters
 */


public class FixedBufferAppender extends AppenderSkeleton {
  private LimitTailSizeList  allLog;
  private LimitTailSizeList  warnLog;

  public FixedBufferAppender(PatternLayout layOut, int size) {
    layout = layOut;
    allLog = new LimitTailSizeList(size);
    warnLog = new LimitTailSizeList(size);
  }

  protected void append(LoggingEvent event) {
      String log = layout.format(event);
    String truncLog = truncateForUIshow(log);
    allLog.add(truncLog); //all
    boolean greaterOrEqualWarn = event.getLevel().isGreaterOrEqual(Level.WARN);
    if (greaterOrEqualWarn) {
      warnLog.add(truncLog);//warn
    }
    String[] s = event.getThrowableStrRep();
    //Exception stack trace part
    if (s != null) {
      int len = s.length;
      for (int i = 0; i < len; i++) {
        String stackEle = s[i];
        // The last trace line gets a trailing separator and each line after the first gets a
        // leading one, so ["Ex: boom", "\tat A"] is stored as "Ex: boom" and then separator +
        // "\tat A" + separator.
        if (i == len-1) {
          stackEle += JVM.LINE_SEPERATOR;//last line
        }
        String errStackLine = (i != 0 ? JVM.LINE_SEPERATOR : "") + stackEle; //no separator before the first line
        // Truncation runs after the separators are added, so a trace line over 300 characters
        // loses its trailing separator.
        String truncS = truncateForUIshow(errStackLine);
        allLog.add(truncS);  //all
        warnLog.add(truncS); //warn
      }

    }

  }

  private String truncateForUIshow(String longStr) {
    return longStr.length() > 300 ? longStr.substring(0, 300) : longStr;
  }

  public synchronized  String getLatentLog() {
    StringBuffer sb = new StringBuffer(100000);
    for (Iterator iterator = allLog.iterator(); iterator.hasNext(); ) {
      String log = (String) iterator.next();
      sb.append(log);
    }
    return new String(sb);
  }

  public synchronized  String getLatentWarnLog() {
    StringBuffer sb = new StringBuffer(100000);
    for (Iterator iterator = warnLog.iterator(); iterator.hasNext(); ) {
      String log = (String) iterator.next();
      sb.append(log);
    }
    return new String(sb);
  }

  public synchronized void close() {
    allLog.clear();
    warnLog.clear();
    allLog = null;
    warnLog = null;

    this.closed = true;
  }

  public boolean requiresLayout() {
    return true;
  }



}
