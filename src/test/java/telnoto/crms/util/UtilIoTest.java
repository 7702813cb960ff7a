/*
 * Checks small I/O helpers: CSVReader's row and quote handling, ZipUtil's extraction and its map
 * of entry streams, JsonUtil's output of dates and optional collections, ConfigManager's XPath
 * lookups from files and the class path, and input stream providers that return null when their
 * source is missing. Each test works only in memory or in its own temporary folder.
 */
package telnoto.crms.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.tools.zip.ZipFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.telnoto.amlm.util.CSVReader;

import telnoto.crms.util.date.DateUtil;
import telnoto.crms.util.io.*;
import telnoto.crms.util.json.JsonUtil;
import telnoto.crms.util.xml.ConfigManager;
import telnoto.crms.util.zip.ZipUtil;

/** CSV, zip, JSON, XML config, stream providers. */
public class UtilIoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void csvQuotedFieldsAndEmptyInput() {
		// A quoted field keeps its comma and turns doubled quotes into one; a leading empty field
		// comes back as an empty string.
		CSVReader csv = new CSVReader(new ByteArrayInputStream("a,b\n\"x, y\",\"say \"\"hi\"\"\"\n\n,z".getBytes()));
		assertEquals(3, csv.getRowCount());
		assertEquals(2, csv.getColCount());
		// The second next reaches the quoted row, so the first one lands on the header row "a,b".
		assertTrue(csv.next() && csv.next());
		assertArrayEquals(new String[] { "x, y", "say \"hi\"" }, csv.getCells());
		assertEquals("z", csv.getCells(3)[1]);
		assertEquals("", csv.getCells(3)[0]);
		// For empty input canUse is false and next returns false.
		csv = new CSVReader(new ByteArrayInputStream(new byte[0]));
		assertFalse(csv.canUse());
		assertFalse(csv.next());
	}

	@Test
	public void unzipNestedFoldersAndEntryStreamMap() throws Exception {
		File zip = tmp.newFile("t.zip");
		ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zip));
		// Mixes explicit nested folder entries, a nested file and a file without extension; folder
		// entries get no data.
		String[] names = { "top.txt", "d1/", "d1/d2/", "d1/d2/deep.txt", "d1/noext" };
		for (int i = 0; i < names.length; i++) {
			zo.putNextEntry(new ZipEntry(names[i]));
			// Each file's content is its own entry name, so any file read back can be matched to
			// its entry.
			zo.write(names[i].endsWith("/") ? new byte[0] : names[i].getBytes());
		}
		zo.close();
		String out = tmp.getRoot() + "/out/";
		new ZipUtil().unzip(zip.getPath(), out);
		assertEquals("d1/d2/deep.txt", FileUtils.readFileToString(new File(out + "d1/d2/deep.txt"), "UTF-8"));
		assertEquals("top.txt", FileUtils.readFileToString(new File(out + "top.txt"), "UTF-8"));

		ZipFile zf = new ZipFile(zip);
		Map m = new ZipUtil().getZipEntriesStreamMap(zf);
		// Folder entries and d1/noext are absent from the map, and deep.txt is keyed without its
		// folders.
		assertEquals(new HashSet(java.util.Arrays.asList(new String[] { "top.txt", "deep.txt" })), m.keySet());
		assertEquals("d1/d2/deep.txt", IOUtils.toString((InputStream) m.get("deep.txt"), "UTF-8"));
		zf.close();
	}

	/**
	 * Builds an archive with no folder entries in which each file's content equals its entry name.
	 */
	private File zip(String[] names) throws Exception {
		File zip = tmp.newFile();
		ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zip));
		for (int i = 0; i < names.length; i++) {
			zo.putNextEntry(new ZipEntry(names[i]));
			zo.write(names[i].getBytes());
		}
		zo.close();
		return zip;
	}

	@Test
	public void unzipKeepsEntriesInTheTargetMakesDeepFoldersAndClosesTheArchive() throws Exception {
		// "../out2/e.txt" points outside the target folder.
		File zip = zip(new String[] { "../out2/e.txt", "a.txt", "x/y/z.txt" });
		String out = tmp.getRoot() + "/out/";
		new ZipUtil().unzip(zip.getPath(), out);
		// It must not be written to out2 beside out.
		assertFalse(new File(tmp.getRoot(), "out2/e.txt").exists());
		assertTrue(new File(out + "a.txt").exists());
		// no folder entries: both missing folders are made
		assertEquals("x/y/z.txt", FileUtils.readFileToString(new File(out + "x/y/z.txt"), "UTF-8"));
		// the archive is closed: no descriptor of this process still points at it
		File[] fds = new File("/proc/self/fd").listFiles();
		// Each entry in /proc/self/fd is a link for one open descriptor of this process, and the
		// canonical path resolves it to the file.
		for (int i = 0; i < fds.length; i++)
			assertFalse(fds[i].getCanonicalPath().equals(zip.getCanonicalPath()));
	}

	/**
	 * Public and static with getters and setters, so JsonUtil can read it and create it as a bean.
	 */
	public static class Bean {
		private String name;
		private Date day;
		private List tags;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getDay() { return day; }
		public void setDay(Date day) { this.day = day; }
		public List getTags() { return tags; }
		public void setTags(List tags) { this.tags = tags; }
	}

	@Test
	public void jsonDatesCollectionsAndList() {
		Bean b = new Bean();
		b.setName("n");
		b.setDay(DateUtil.getDate("2010-05-15"));
		b.setTags(new ArrayList());
		b.getTags().add("t");
		String all = JsonUtil.toJsonString(b);
		// The Date is written as yyyy-MM-dd and the List as a JSON array.
		assertTrue(all, all.indexOf("\"day\":\"2010-05-15\"") >= 0 && all.indexOf("\"tags\":[\"t\"]") >= 0);
		// With false, the collection field tags is left out but plain fields stay.
		String plain = JsonUtil.toJsonString(b, false);
		assertTrue(plain, plain.indexOf("tags") < 0 && plain.indexOf("\"name\":\"n\"") >= 0);
		// null gives the empty object "{}".
		assertEquals("{}", JsonUtil.toJsonString(null));
		// Each array element becomes a Bean, in order.
		List l = JsonUtil.getListFromJsonString("[{\"name\":\"a\"},{\"name\":\"b\"}]", Bean.class);
		assertEquals("b", ((Bean) l.get(1)).getName());
		assertEquals(2, l.size());
	}

	@Test
	public void xpathFromFileAndClassPath() throws Exception {
		File f = tmp.newFile("c.xml");
		FileUtils.writeStringToFile(f, "<conf><a><b> file value </b></a></conf>", "UTF-8");
		// The text value comes back trimmed.
		assertEquals("file value", ConfigManager.getConfig(f.getPath()).getXpathValue("/conf/a/b"));
		assertEquals("select 1", ConfigManager.getConfig("/util-config.xml").getXpathValue("sql"));
		// A missing node gives null, and a missing resource gives a null config.
		assertNull(ConfigManager.getConfig("/util-config.xml").getXpathValue("/conf/none"));
		assertNull(ConfigManager.getConfig("/no-such.xml"));
	}

	@Test
	public void streamProviders() throws Exception {
		File f = tmp.newFile("p.txt");
		FileUtils.writeStringToFile(f, "data", "UTF-8");
		assertEquals("data", IOUtils.toString(new FileInputStreamProvider(f.getPath()).getInputStream(), "UTF-8"));
		// A missing file gives null rather than an exception.
		assertNull(new FileInputStreamProvider(f.getPath() + "x").getInputStream());
		assertNotNull(new ClassPathInputStreamProvider("util-config.xml").getInputStream());
		assertNull(new ClassPathInputStreamProvider("no-such.xml").getInputStream());
		// The remote provider takes a URL, so a file: URL works; a missing file or a string that
		// is no URL gives null.
		assertEquals("data", IOUtils.toString(new RemoteInputStreamProvider(f.toURI().toString()).getInputStream(), "UTF-8"));
		assertNull(new RemoteInputStreamProvider(f.toURI() + "x").getInputStream());
		assertNull(new RemoteInputStreamProvider("no url").getInputStream());
		LocalBufferInputStreamProvider lb = new LocalBufferInputStreamProvider();
		// Before initStream there is nothing to read, so the result is null.
		assertNull(lb.getInputStream());
		lb.initStream(new ByteArrayInputStream("buf".getBytes()));
		assertEquals("buf", IOUtils.toString(lb.getInputStream(), "UTF-8"));
		// The buffered bytes can be read in full again after the first stream has been used up.
		assertEquals("buf", IOUtils.toString(lb.getInputStream(), "UTF-8"));
	}
}
