// Stand-in for the tracing agent (HyperDebug/library/hyperdebug-agent-1.0.0.jar, outside code that
// cannot be had): reads the config XML that ConfigDialog.createConfigFile writes and traces the methods of the
// listed classes with Byte Buddy; Recorder writes tracedCalls.csv and tracedCallsData.csv.
package traceagent;

import static net.bytebuddy.matcher.ElementMatchers.isMethod;
import static net.bytebuddy.matcher.ElementMatchers.namedOneOf;

import java.io.File;
import java.lang.instrument.Instrumentation;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;

public class TraceAgent {

	/**
	 * args is the config file path given after "=" in -javaagent.
	 */
	public static void premain(String args, Instrumentation inst) throws Exception {
		Element project = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args)).getDocumentElement();
		String outputDir = ".";
		NodeList parameters = project.getElementsByTagName("parameter");
		for (int i = 0; i < parameters.getLength(); ++i) {
			Element parameter = (Element) parameters.item(i);
			if (parameter.getAttribute("name").equals("outputDir")) {
				outputDir = parameter.getTextContent().trim();
			}
		}
		// "5 seconds": the units are the combo's words, milliseconds ... days, which are TimeUnit names
		long stopAfter = Long.MAX_VALUE;
		String stopText = text(project, "stopTracingAfter");
		if (stopText != null) {
			String[] parts = stopText.split("\\s+");
			stopAfter = TimeUnit.valueOf(parts[1].toUpperCase()).toMillis(Long.parseLong(parts[0]));
		}
		String classes = text(project, "classes");
		new AgentBuilder.Default()
				.with(AgentBuilder.Listener.StreamWriting.toSystemError().withErrorsOnly())
				.type(namedOneOf(classes == null ? new String[0] : classes.trim().split("\\s*,\\s*")))
				.transform((builder, type, loader, module, domain) -> builder.visit(Advice.to(Trace.class).on(isMethod())))
				.installOn(inst);
		// the program's classes load after premain, so nothing is recorded before this
		Recorder.start(new File(outputDir), "yes".equals(text(project, "traceParameters")), stopAfter,
				text(project, "traceException"), text(project, "traceExceptionMessage"));
	}

	private static String text(Element project, String tag) {
		NodeList nodes = project.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/**
	 * Inlined into every traced method: the calls go to Recorder, which is on the system class path.
	 */
	static class Trace {

		@Advice.OnMethodEnter
		static Recorder.Call enter(@Advice.Origin("#t.#m#d") String method, @Advice.This(optional = true) Object self,
				@Advice.AllArguments Object[] args) {
			return Recorder.begin(method, self, args);
		}

		@Advice.OnMethodExit(onThrowable = Throwable.class)
		static void exit(@Advice.Enter Recorder.Call call, @Advice.Thrown Throwable thrown) {
			Recorder.end(call, thrown);
		}
	}
}
