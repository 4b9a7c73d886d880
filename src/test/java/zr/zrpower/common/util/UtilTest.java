/*
 * Tests for StringWork ID generation, DateWork date parsing and Log output. Each test builds its
 * own helper, so no state is shared between them.
 */
package zr.zrpower.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class UtilTest {

	@Test
	public void newIdIncrementsTheTrailingNumberKeepingItsWidth() {
		StringWork work = new StringWork();
		// The trailing number is incremented with its zero padding kept: "0009" becomes "0010",
		// "99" grows to "100", and an ID with no digits gets "1" appended.
		assertEquals("A0010", work.NewID("A0009"));
		assertEquals("100", work.NewID("99"));
		assertEquals("ABC1", work.NewID("ABC"));
	}

	@Test
	public void postedDatesAndDateTimesAreRead() {
		DateWork work = new DateWork();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Input may be a plain date, which becomes midnight, a date and time trimmed of spaces
		// without seconds, or a full timestamp.
		assertEquals("2024-03-05 00:00:00", format.format(work.StringToDateTime("2024-03-05")));
		assertEquals("2024-03-05 14:30:00", format.format(work.StringToDateTime(" 2024-03-05 14:30 ")));
		assertEquals("2024-03-05 14:30:15", format.format(work.StringToDateTime("2024-03-05 14:30:15")));
		// February 30 gives null, so parsing is strict rather than rolling over into March.
		assertNull(work.StringToDateTime("2024-02-30"));
		assertNull(work.StringToDateTime("tomorrow"));
	}

	@Test
	public void logLinesGoToTheFileOrElseToStandardError() throws Exception {
		File file = File.createTempFile("collection", ".log");
		Log log = new Log();
		log.SetLogForClass("Owner");
		log.SetLogFile(file.getPath());
		// Each line holds the level, then the owner name in brackets, then the title and text.
		log.WriteLog("title", "text");
		log.WriteErrorLog("failed");
		String written = new String(Files.readAllBytes(file.toPath()));
		assertTrue(written.contains("INFO [Owner] title text"));
		assertTrue(written.contains("ERROR [Owner] failed"));

		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.err is swapped for a buffer and restored in finally, so a failed call cannot
		// leave other tests writing into the buffer.
		System.setErr(new PrintStream(out, true));
		try {
			// An empty file path sends log lines to standard error instead of a file.
			log.SetLogFile("");
			log.WriteErrorLog("title", "to console");
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString().contains("ERROR [Owner] title to console"));
	}
}
