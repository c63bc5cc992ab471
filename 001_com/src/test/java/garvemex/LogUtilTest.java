/*
 * Checks LogUtil by capturing what it prints to System.out.
 */
package garvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LogUtilTest {

	/**
	 * System.out is swapped for a buffer while r runs and restored in finally, so a failing call
	 * cannot leave it redirected. The output is trimmed of its line break.
	 */
	private static String printed(Runnable r) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			r.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString().trim();
	}

	@Test
	public void mainMatchesTheDigits() {
		assertEquals("1", printed(() -> LogUtil.main(new String[0])));
	}

	@Test
	public void logWritesTheTimestampAndTheObject() {
		String line = printed(() -> LogUtil.log("started"));
		// Expected form: date, time, a three-digit field, then " : " and the object's text.
		assertTrue(line, line.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} \\d{3} : started"));
	}
}
