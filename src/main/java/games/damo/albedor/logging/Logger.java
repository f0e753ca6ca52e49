/*
 * Defines the logging contract and the shared plumbing behind it. DefaultImpls supplies the level
 * check and formatting: each convenience method picks a LogLevel, drops the message if that level
 * compares below the logger's getLevel, formats with String.format when args are present, and
 * passes a new LogTraceInfo to log. LoggerRegistry is one static set of named loggers plus a
 * ConsoleLogger default, and LogKt walks it for every message.
 */
package games.damo.albedor.logging;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public interface Logger {

	/**
	 * Shared registry instance, reached as Logger.registry by LogKt.
	 */
	LoggerRegistry registry = LoggerRegistry.INSTANCE;


	void error(String message, Object... args);

	void debug(String message, Object... args);

	void info(String message, Object... args);

	void log(LogTraceInfo traceInfo);

	void warning(String message, Object... args);

	LogLevel getLevel();


	public static final class DefaultImpls {

		public static void debug(Logger logger, String message, Object... args) {
			Intrinsics.checkNotNullParameter(message, "message");
			Intrinsics.checkNotNullParameter(args, "args");
			log(logger, LogLevel.DEBUG, message, Arrays.copyOf(args, args.length));
		}


		public static void error(Logger logger, String message, Object... args) {
			Intrinsics.checkNotNullParameter(message, "message");
			Intrinsics.checkNotNullParameter(args, "args");
			log(logger, LogLevel.ERROR, message, Arrays.copyOf(args, args.length));
		}

		public static void info(Logger logger, String message, Object... args) {
			Intrinsics.checkNotNullParameter(message, "message");
			Intrinsics.checkNotNullParameter(args, "args");
			log(logger, LogLevel.INFO, message, Arrays.copyOf(args, args.length));
		}

		private static void log(Logger logger, LogLevel level, String message, Object... args) {
			// Enum compareTo follows declaration order, so a level declared before the logger's
			// threshold is skipped, and log itself never checks the level again.
			if (level.compareTo(logger.getLevel()) < 0) {
				return;
			}
			// With no args the message is used as written, so a '%' in it is kept. With args,
			// ("took %d ms", 12) becomes "took 12 ms", and a mismatched pattern throws from
			// String.format.
			logger.log(new LogTraceInfo(level, args.length == 0 ? message : String.format(message, args)));
		}


		public static void warning(Logger logger, String message, Object... args) {
			Intrinsics.checkNotNullParameter(message, "message");
			Intrinsics.checkNotNullParameter(args, "args");
			log(logger, LogLevel.WARNING, message, Arrays.copyOf(args, args.length));
		}
	}


	public final class LoggerRegistry {

		static final LoggerRegistry INSTANCE = new LoggerRegistry();

		/**
		 * Insertion order is kept, so forEach visits loggers in the order they were registered.
		 */
		private static Map<String, Logger> loggers = new LinkedHashMap<>();

		private static Logger defaultLogger;

		private LoggerRegistry() {
		}

		public final void forEach(Function1<? super Logger, Unit> block) {
			Intrinsics.checkNotNullParameter(block, "block");
			// The default logger is not in the map, so it always runs first and register cannot
			// replace it.
			block.invoke(defaultLogger);
			Iterator loggerI = loggers.entrySet().iterator();

			while (loggerI.hasNext()) {
				Object entryObj = loggerI.next();
				Map.Entry e = (Map.Entry) entryObj;
				((Function1) block).invoke(e.getValue());
			}

		}

		public final void register(String key,
								   Logger logger) {
			Intrinsics.checkNotNullParameter(key, "name");
			Intrinsics.checkNotNullParameter(logger, "logger");

			// The first registration for a name stays, and later ones with the same key are
			// ignored without notice.
			if (loggers.containsKey(key)) {
				return;
			} else {

				try {
					loggers.put(key, logger);
				} catch (Throwable exception) {
					// Reports through defaultLogger.log directly, which skips the level filter in
					// DefaultImpls.
					defaultLogger.log(new LogTraceInfo(LogLevel.WARNING,
							"exception setting logger " + key + ", e = " + exception));
				}
			}
		}

		static {
			// Set in the static initializer, so a console logger exists before any registration.
			defaultLogger = (Logger) (new ConsoleLogger());
		}
	}
}
