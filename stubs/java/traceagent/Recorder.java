// Stand-in for the tracing agent (see TraceAgent): writes the calls of the traced methods to
// tracedCalls.csv and their arguments to tracedCallsData.csv, in the formats DataLoader reads.
package traceagent;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.bytebuddy.jar.asm.Type;

public class Recorder {

	/**
	 * One traced call, from its CallBegin line to its CallEnd line.
	 */
	public static class Call {
		long id;
		final long start = System.currentTimeMillis();
		final long nanos = System.nanoTime();
		final String instance;

		Call(String instance) {
			this.instance = instance;
		}
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());
	// true while the recorder itself runs, so that traced toString/getMessage calls it makes are not logged
	private static final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);
	private static final Map<String, String> signatures = new ConcurrentHashMap<>();
	private static Writer calls;
	private static Writer data;
	private static long lastId;
	private static long stopAfter;
	private static volatile long deadline = Long.MAX_VALUE;
	private static String exceptionClass;
	private static String exceptionMessage;

	/**
	 * Creates the logs anew (data only with trace parameters) and closes them at exit; recording stops
	 * stopMillis after the first traced call.
	 */
	static void start(File dir, boolean parameters, long stopMillis, String exception, String message) throws IOException {
		calls = Files.newBufferedWriter(new File(dir, "tracedCalls.csv").toPath());
		data = parameters ? Files.newBufferedWriter(new File(dir, "tracedCallsData.csv").toPath()) : null;
		stopAfter = stopMillis;
		exceptionClass = exception;
		exceptionMessage = message;
		Runtime.getRuntime().addShutdownHook(new Thread(Recorder::close));
	}

	/**
	 * Writes the CallBegin line (and the arguments) unless the time is up; null means not recorded.
	 */
	public static Call begin(String method, Object self, Object[] args) {
		if (calls == null || System.currentTimeMillis() >= deadline || busy.get()) {
			return null;
		}
		busy.set(true);
		try {
			Call call = new Call(self == null ? "" : self.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(self)));
			String[] values = new String[data == null ? 0 : args.length];
			for (int i = 0; i < values.length; ++i) {
				values[i] = flat(value(args[i]));
			}
			synchronized (Recorder.class) {
				call.id = lastId++;
				if (call.id == 0 && stopAfter < Long.MAX_VALUE) {
					deadline = call.start + stopAfter;
				}
				write(calls, TIME.format(Instant.ofEpochMilli(call.start)) + ";\"" + Thread.currentThread().getName() + "\";CallBegin;"
						+ signature(method) + ";" + call.instance + ";;" + call.id + ";");
				for (String value : values) {
					write(data, call.id + ";\"" + value + "\"");
				}
			}
			return call;
		}
		finally {
			busy.set(false);
		}
	}

	/**
	 * Writes the Exception line when the call ends by a selected exception, then the CallEnd line.
	 */
	public static void end(Call call, Throwable thrown) {
		if (call == null) {
			return;
		}
		long duration = (System.nanoTime() - call.nanos) / 1_000_000;
		String thread = ";\"" + Thread.currentThread().getName() + "\";";
		busy.set(true);
		try {
			String exception = thrown != null && selected(thrown) ? flat(thrown.getClass().getName()
					+ (thrown.getMessage() == null ? "" : ": " + thrown.getMessage())).replace(';', ',') : null;
			synchronized (Recorder.class) {
				if (exception != null) {
					write(calls, TIME.format(Instant.ofEpochMilli(call.start + duration)) + thread + "Exception;;" + call.instance + ";;"
							+ call.id + ";" + exception);
				}
				// CallEnd carries the call's start time, DataLoader adds the duration
				write(calls, TIME.format(Instant.ofEpochMilli(call.start)) + thread + "CallEnd;;" + call.instance + ";" + duration + ";"
						+ call.id + ";");
			}
		}
		finally {
			busy.set(false);
		}
	}

	/**
	 * The exception or one of its superclasses has the configured name (full or simple) and its message
	 * contains the configured text.
	 */
	private static boolean selected(Throwable thrown) {
		boolean named = false;
		for (Class<?> c = thrown.getClass(); exceptionClass != null && c != null && !named; c = c.getSuperclass()) {
			named = c.getName().equals(exceptionClass) || c.getSimpleName().equals(exceptionClass);
		}
		return named && (exceptionMessage == null || String.valueOf(thrown.getMessage()).contains(exceptionMessage));
	}

	/**
	 * "a.b.C.m(I[Ljava/lang/String;)V" becomes "a.b.C.m(int, java.lang.String[])".
	 */
	private static String signature(String method) {
		return signatures.computeIfAbsent(method, m -> {
			StringBuilder s = new StringBuilder(m.substring(0, m.indexOf('(') + 1));
			for (Type type : Type.getArgumentTypes(m.substring(m.indexOf('(')))) {
				s.append(s.charAt(s.length() - 1) == '(' ? "" : ", ").append(type.getClassName());
			}
			return s.append(')').toString();
		});
	}

	private static String value(Object arg) {
		try {
			if (arg != null && arg.getClass().isArray()) {
				String text = Arrays.deepToString(new Object[] { arg });
				return text.substring(1, text.length() - 1);
			}
			return String.valueOf(arg);
		}
		catch (RuntimeException e) {
			return arg.getClass().getName();
		}
	}

	private static String flat(String text) {
		return text.replaceAll("[\r\n]+", " ");
	}

	private static void write(Writer writer, String line) {
		try {
			writer.write(line);
			writer.write('\n');
		}
		catch (IOException e) {
			// closed at exit: threads still running then are not logged
		}
	}

	private static synchronized void close() {
		try {
			calls.close();
			if (data != null) {
				data.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
