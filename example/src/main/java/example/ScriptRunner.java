package example;

import com.alvilin.core.script.JavaScriptContext;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

/**
 * The host server's part, and no more: runs a script file with Rhino in a JavaScriptContext, whose
 * configured duration (ms) is the setting script.duration, and stops the script with an error once
 * loopDetected() turns true while it runs. Scripts reach Java classes through Packages.*.
 *
 * Run: ScriptRunner FILE
 */
public class ScriptRunner extends ContextFactory {

	static {
		// Registered globally before any Context.enter, so every context comes from makeContext
		// and is observed here.
		ContextFactory.initGlobal(new ScriptRunner());
	}

	@Override
	protected Context makeContext() {
		JavaScriptContext context = new JavaScriptContext();
		// Rhino calls observeInstructionCount only in interpreted mode, which level -1 selects.
		context.setOptimizationLevel(-1);
		// The time check runs about once every 10000 instructions, so a script can run a little
		// past the limit before it is stopped.
		context.setInstructionObserverThreshold(10000);
		// Integer.getInteger reads the system property script.duration; it falls back to 10000 ms
		// when unset or not a number.
		context.setConfiguredDuration(Integer.getInteger("script.duration", 10000));
		return context;
	}

	@Override
	protected void observeInstructionCount(Context context, int instructionCount) {
		JavaScriptContext scriptContext = (JavaScriptContext) context;
		if (scriptContext.loopDetected()) {
			// Thrown as an Error, which the test catches with exactly this message.
			throw new Error("script stopped: it ran longer than " + scriptContext.getConfiguredDuration() + " ms");
		}
	}

	/** Runs the script file and gives its result as text. */
	public static String run(String file) throws IOException {
		Context context = Context.enter();
		// The cast below holds only because the global factory made this context.
		try (Reader script = new FileReader(file)) {
			((JavaScriptContext) context).preEvaluation();
			return Context.toString(context.evaluateReader(context.initStandardObjects(), script, file, 1, null));
		} finally {
			// Matches the Context.enter above, even when the script fails.
			Context.exit();
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println(run(args[0]));
	}
}
