/*
 * Static entry points that send one message to every logger. The default console logger comes
 * first, then each registered logger in registration order. Each call builds a one-off Function1
 * that forwards the message and a fresh copy of args to the matching Logger method, and each
 * logger then applies its own level filter and output. Nothing catches exceptions, so a logger
 * that throws keeps later loggers from seeing the message.
 */
package games.damo.albedor.logging;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.Arrays;

public final class LogKt {

	public static final void debug(String message, Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		// LoggerRegistry.forEach invokes this once per logger, default first.
		Logger.registry.forEach(
				(Function1) (new Function1() {
					public final void logTo(Logger $this$forEach) {
						Intrinsics.checkNotNullParameter($this$forEach, "$receiver");
						// Arrays.copyOf gives each logger its own args array, so changes one
						// logger makes to it cannot reach the next.
						$this$forEach.debug(message, Arrays.copyOf(args, args.length));
					}

					@Override
					public Object invoke(Object obj) {
						logTo((Logger) obj);
						return Unit.INSTANCE;
					}
				}));
	}

	public static final void error(String message,
								   Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		// Same flow as debug, reaching each logger's error method and so the ERROR level.
		Logger.registry.forEach((Function1) (new Function1() {
			public final void logTo(Logger $this$forEach) {
				Intrinsics.checkNotNullParameter($this$forEach, "$receiver");
				$this$forEach.error(message, Arrays.copyOf(args, args.length));
			}

			@Override
			public Object invoke(Object obj) {
				logTo((Logger) obj);
				return Unit.INSTANCE;
			}
		}));
	}

	public static final void info(String message,
								  Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		// Same flow as debug, reaching each logger's info method and so the INFO level.
		Logger.registry.forEach((Function1) (new Function1() {
			public final void logTo(Logger $this$forEach) {
				Intrinsics.checkNotNullParameter($this$forEach, "$receiver");
				$this$forEach.info(message, Arrays.copyOf(args, args.length));
			}

			@Override
			public Object invoke(Object obj) {
				logTo((Logger) obj);
				return Unit.INSTANCE;
			}
		}));
	}

	public static final void warning(String message,
									 Object... args) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(args, "args");
		// Same flow as debug, reaching each logger's warning method and so the WARNING level.
		Logger.registry.forEach((Function1) (new Function1() {
			public final void logTo(Logger $this$forEach) {
				Intrinsics.checkNotNullParameter($this$forEach, "$receiver");
				$this$forEach.warning(message, Arrays.copyOf(args, args.length));
			}

			@Override
			public Object invoke(Object obj) {
				logTo((Logger) obj);
				return Unit.INSTANCE;
			}
		}));
	}


}
