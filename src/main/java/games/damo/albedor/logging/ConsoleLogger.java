/*
 * Prints each trace to standard output as "[AlbeDor][" + level + "] " + message. Its level follows
 * the session's log flag on each call, DEBUG when logging is enabled and INFO otherwise, and
 * DefaultImpls drops messages that compare below it. LoggerRegistry uses one instance as its
 * default logger.
 */
package games.damo.albedor.logging;

import app.config.SdkSession;

import kotlin.jvm.internal.Intrinsics;

public final class ConsoleLogger implements Logger {

	@Override
	public void error(String message, Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		Logger.DefaultImpls.error(this, message, args);
	}

	@Override
	public void debug(String message, Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		Logger.DefaultImpls.debug(this, message, args);
	}

	@Override
	public void info(String message, Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		Logger.DefaultImpls.info(this, message, args);
	}

	@Override
	public void log(LogTraceInfo traceInfo) {
		Intrinsics.checkNotNullParameter(traceInfo, "traceInfo");
		// Only level and message are printed, and timeShift and JSON encoding are not involved.
		String result = "[AlbeDor][" + traceInfo.getLevel() + "] " + traceInfo.getMessage();
		System.out.println((Object) result);
	}

	@Override
	public void warning(String message, Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		Logger.DefaultImpls.warning(this, message, args);
	}

	@Override
	public LogLevel getLevel() {
		// Read on every message, so toggling the session flag takes effect on the next call
		// without re-registering.
		return SdkSession.INSTANCE.isLogEnabled() ? LogLevel.DEBUG : LogLevel.INFO;
	}
}
