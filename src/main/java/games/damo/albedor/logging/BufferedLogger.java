/*
 * Batches log traces and uploads them to the sandbox service as one JSON array once 20 have
 * gathered, but only while the session has both sandbox and analytics enabled. The message methods
 * go through Logger.DefaultImpls, which applies the level filter and then calls log with a new
 * LogTraceInfo. count and pending grow together and are reset together on each upload.
 */
package games.damo.albedor.logging;

import app.config.SdkSession;
import app.request.ServiceLocator;
import app.util.DeviceUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BufferedLogger implements Logger {

	private int count;
	private String buffer;
	private List<LogTraceInfo> pending;
	private LogLevel level;
	/**
	 * Flush threshold: the 20th accepted trace triggers an upload.
	 */
	private final int capacity = 20;


	public BufferedLogger() {
		this.buffer = "";
		this.pending = new ArrayList();
		this.level = LogLevel.DEBUG;
	}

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
		SdkSession session = SdkSession.INSTANCE;
		// Traces that arrive while either flag is off are dropped, not queued, and do not advance
		// count.
		if (!session.isSandboxEnabled()) {
			return;
		}
		if (!session.isAnalyticsEnabled()) {
			return;
		}

		count++;
		pending.add(traceInfo);
		if (count >= capacity) {

			// 1) copy buffer
			List<LogTraceInfo> temp = new ArrayList();

			// pending is emptied before serializing, so the batch is built only from the copy.
			temp.addAll(this.pending);
			this.pending.clear();

			// 2) write as json array
			this.buffer = "[";

			for (Iterator it = temp.iterator(); it.hasNext(); ) {
				Object item = (Object) it.next();
				LogTraceInfo trace = (LogTraceInfo) item;
				// Turns each creation second into an offset from now. A trace made at second 1000
				// and flushed at 1030 gets -30, and because that differs from the clock, toString
				// writes it out.
				trace.setTimeShift(trace.getTimeShift() - DeviceUtils.currentTimeSeconds());
				// Each trace's toString is its JSON object, so buffer reads "[{...},{...}," before
				// the trim.
				this.buffer = this.buffer + trace + ',';
			}

			// 3) drop the trailing comma and close the array
			this.buffer = StringsKt.trimEnd(this.buffer, ',');
			// trimEnd removes all trailing commas, and since the batch is never empty here the
			// result is "[{...},{...}]".
			this.buffer = this.buffer + ']';

			// 4) upload
			ServiceLocator.INSTANCE.getSandboxService().logEvent((String) this.buffer);

			// 5) reset buffer and count
			this.buffer = "";
			this.count = 0;
		}
	}

	@Override
	public void warning(String message, Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		Logger.DefaultImpls.warning(this, message, args);
	}

	@Override
	public LogLevel getLevel() {
		return this.level;
	}
}
