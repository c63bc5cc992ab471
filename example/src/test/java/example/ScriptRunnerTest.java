/*
 * Runs scripts through ScriptRunner.run: a sample file to its result, and an endless loop that
 * must be stopped by an Error once the configured duration has passed.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ScriptRunnerTest {

	@Test
	public void sampleScriptRunsToItsResult() throws Exception {
		assertEquals("VBELN=4711;customer=ACME", ScriptRunner.run("sample.js"));
	}

	@Test
	public void anEndlessLoopIsStoppedOnceTheDurationHasPassed() throws Exception {
		File script = File.createTempFile("loop", ".js");
		script.deleteOnExit();
		Files.write(script.toPath(), "while (true) {}".getBytes("UTF-8"));
		// makeContext reads script.duration through Integer.getInteger, so this gives 200 ms. The
		// finally clears it so later runs get 10000.
		System.setProperty("script.duration", "200");
		long start = System.currentTimeMillis();
		try {
			ScriptRunner.run(script.getPath());
			fail("the loop ran to an end");
		} catch (Error e) {
			assertEquals("script stopped: it ran longer than 200 ms", e.getMessage());
		} finally {
			System.clearProperty("script.duration");
		}
		long elapsed = System.currentTimeMillis() - start;
		// Stopping before 200 ms would mean something other than the duration ended the loop.
		if (elapsed < 200) {
			fail("stopped after " + elapsed + " ms");
		}
	}
}
