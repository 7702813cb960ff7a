/*
 * Attaches a DailyRollingFileAwareAppender named project to the root logger and a plain
 * FileAppender to a logger of its own, loads a web application context from logview-context.xml,
 * and only then logs four messages of rising level. The tests read the HTML pages and the text
 * export that LogTailWebView builds from those messages, and the appender-name-to-file map that
 * LogFile returns. The shared static state is set up once per class. stop removes appenders by
 * name, including UI_APPENDER, which this class never adds itself.
 */
package telnoto.logger;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Map;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import telnoto.logger.log4j.DailyRollingFileAwareAppender;
import telnoto.logger.log4j.LogFile;

public class LogTailWebViewTest {
	/**
	 * As a class rule the folder exists before start runs and is deleted after stop, so both log
	 * files live exactly as long as the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static XmlWebApplicationContext ctx = new XmlWebApplicationContext();
	static String projectFile, otherFile;
	static Logger log = Logger.getLogger(LogTailWebViewTest.class);

	@BeforeClass
	public static void start() throws Exception {
		// the "project" appender of README's log4j.xml, and a file appender on a logger of its own
		projectFile = new File(tmp.getRoot(), "uprr-logs/app.log").getPath();
		DailyRollingFileAwareAppender project = new DailyRollingFileAwareAppender();
		project.setName("project");
		project.setLayout(new PatternLayout("%p %m%n"));
		project.setFile(projectFile);
		// Log4j file appenders open their file in activateOptions; without this call the project
		// appender would have no file to write to.
		project.activateOptions();
		Logger.getRootLogger().addAppender(project);
		otherFile = tmp.newFile("other.log").getPath();
		FileAppender other = new FileAppender(new PatternLayout(), otherFile);
		other.setName("other");
		// This appender sits on telnoto.logger.other, which is not an ancestor of this test's
		// logger, so the four messages reach only app.log.
		Logger.getLogger("telnoto.logger.other").addAppender(other);

		ctx.setServletContext(new MockServletContext());
		ctx.setConfigLocation("classpath:telnoto/logger/logview-context.xml");
		// The page assertions below expect an H2 database at jdbc:h2:mem:logview and a pool core
		// size of 2, none of which this class sets.
		ctx.refresh();
		// The markup characters check that the page escapes message text and that the export turns
		// it back.
		log.info("first <b>&</b>");
		log.warn("careful now");
		log.error("it broke", new IllegalStateException("cause here"));
		log.info("last line");
	}

	@AfterClass
	public static void stop() {
		ctx.close();
		Logger.getRootLogger().removeAppender("project");
		Logger.getRootLogger().removeAppender("UI_APPENDER");
		Logger.getLogger("telnoto.logger.other").removeAllAppenders();
	}

	@Test
	public void logIsNewestFirstWithColoursAndSummary() {
		// The page lists the newest message first, marks WARN in orange and ERROR in red, and
		// appends a summary of environment, database and pool details.
		String page = LogTailWebView.getLog();
		assertTrue(page.indexOf("last line") < page.indexOf("careful now"));
		assertTrue(page.indexOf("careful now") < page.indexOf("first &lt;b&gt;&amp;&lt;/b&gt;"));
		assertTrue(page.contains("<span style=\"color:orange;font-weight:bolder;\">"));
		assertTrue(page.matches("(?s).*color:red;font-weight:bolder;\">[^<]*ERROR[^<]*it broke.*"));
		assertTrue(page.contains("java.lang.IllegalStateException: cause here"));
		assertTrue(page.contains("最新50条"));
		assertTrue(page.contains(new File(projectFile).getAbsolutePath()));
		assertTrue(page.contains("URL: jdbc:h2:mem:logview"));
		assertTrue(page.contains("数据库产品名称: H2"));
		assertTrue(page.contains("JVM名称:" + System.getProperty("java.vm.name")));
		assertTrue(page.contains("MockServletContext"));
		assertTrue(page.contains("线程池大小(corePoolsize):2"));
	}

	@Test
	public void warnLogHoldsWarnAndAbove() {
		String page = LogTailWebView.getWarnLog();
		assertTrue(page.contains("careful now"));
		assertTrue(page.contains("it broke"));
		assertTrue(page.contains("cause here"));
		assertFalse(page.contains("last line"));
		assertFalse(page.contains("first &lt;b"));
		// The warn log's file is shown as the temporary folder path followed by a red span holding
		// the uprr-logs/cell_we.log part.
		assertTrue(page.contains(tmp.getRoot().getAbsolutePath() + File.separator + "<span style=\"color:red;font-weight:bolder;\">uprr-logs/cell_we.log"));
	}

	@Test
	public void exportTurnsPageIntoText() {
		// The export removes the span and br markup, keeps the @@@ marker and unescapes entities
		// back to the logged text.
		String text = LogTailWebView.getLog4export(LogTailWebView.getLog());
		assertFalse(text.contains("<span"));
		assertFalse(text.contains("<br>"));
		assertFalse(text.contains("</span>"));
		assertTrue(text.contains("@@@"));
		assertTrue(text.contains("first <b>&</b>"));
	}

	@Test
	public void logLocationsNameFileAppenders() {
		// Locations hold the file exactly as given to each appender, including the one off the
		// root logger, while getCompleteFileName returns the absolute form.
		Map locations = LogFile.getLogLocations();
		assertEquals(projectFile, locations.get("project"));
		assertEquals(otherFile, locations.get("other"));
		assertFalse(locations.containsKey("UI_APPENDER"));
		assertEquals(new File(projectFile).getAbsolutePath(), DailyRollingFileAwareAppender.getCompleteFileName());
	}
}
