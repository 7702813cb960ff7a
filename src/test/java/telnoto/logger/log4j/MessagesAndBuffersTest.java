/*
 * Checks that ExceptionUtils builds messages from a key and a map of placeholder values, that
 * LimitTailSizeList keeps a fixed number of newest entries, and that FixedBufferAppender keeps a
 * short buffer of formatted events plus a separate warn log.
 */
package telnoto.logger.log4j;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import telnoto.logger.LogMsgTemplate;

public class MessagesAndBuffersTest {

	@Test
	public void messageFillsPlaceholdersLikeTheTemplate() {
		// Filling unpredictable.exception by hand must give the same text as LogMsgTemplate; with
		// no effect functions the template drops that clause.
		Map param = new HashMap();
		param.put("ctxDesc", "日终批量");
		param.put("effectFunctions", "报表");
		assertEquals(LogMsgTemplate.getUnpredictableExceptionMsg("日终批量", "报表"),
				ExceptionUtils.getMessage("unpredictable.exception", param));
		assertEquals("系统在处理：日终批量时，发生异常,请检查!", LogMsgTemplate.getUnpredictableExceptionMsg("日终批量", null));
		param.clear();
		param.put("reason", "no uprr-logs");
		// Even under Locale.ENGLISH the lookup returns the Chinese text, with the reason appended
		// at its end.
		assertEquals("日志文件路径前缀解析失败.请检查.no uprr-logs", ExceptionUtils.getMessage("log.file.prefix.failed", param, Locale.ENGLISH));
	}

	@Test
	public void unknownKeyOrNullValueGivesEmpty() {
		assertEquals("", ExceptionUtils.getMessage("no.such.key"));
		Map param = new HashMap();
		// A null placeholder value blanks the whole message, as an unknown key does.
		param.put("appender", null);
		assertEquals("", ExceptionUtils.getMessage("log.file.unknown", param));
	}

	@Test
	public void listKeepsOnlyTheLastEntries() {
		// With capacity 3, five adds leave aa3 to aa5, the oldest being dropped first.
		LimitTailSizeList l = new LimitTailSizeList(3);
		for (int i = 1; i <= 5; i++)
			l.add("aa" + i);
		assertEquals(Arrays.asList(new String[] { "aa3", "aa4", "aa5" }), l);
	}

	@Test
	public void bufferKeepsLastLinesAndTracesInWarnLog() {
		FixedBufferAppender fba = new FixedBufferAppender(new PatternLayout("%p %m%n"), 3);
		Logger logger = Logger.getLogger("buffer.test");
		fba.doAppend(new LoggingEvent("x", logger, Level.INFO, "old", null));
		fba.doAppend(new LoggingEvent("x", logger, Level.WARN, "w", null));
		// The 400-character message is cut: the buffered line is INFO i and 294 z, 300 characters
		// with no line separator, so DEBUG d follows it directly.
		fba.doAppend(new LoggingEvent("x", logger, Level.INFO, "i" + new String(new char[400]).replace('\0', 'z'), null));
		fba.doAppend(new LoggingEvent("x", logger, Level.DEBUG, "d", null));
		String all = fba.getLatentLog();
		assertFalse(all.contains("old"));
		assertTrue(all.contains("WARN w"));
		assertTrue(all.contains("INFO i" + new String(new char[294]).replace('\0', 'z') + "DEBUG d"));
		String n = System.getProperty("line.separator");
		assertEquals("WARN w" + n, fba.getLatentWarnLog());
		RuntimeException boom = new RuntimeException("boom");
		boom.setStackTrace(new StackTraceElement[0]);
		// Though INFO, an event with a throwable puts its trace into the warn log; with an empty
		// stack trace that is just the exception line.
		fba.doAppend(new LoggingEvent("x", logger, Level.INFO, "info with trace", boom));
		assertEquals("WARN w" + n + "java.lang.RuntimeException: boom" + n, fba.getLatentWarnLog());
	}
}
