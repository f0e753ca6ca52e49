package games.damo.albedor.logging;

import i.c0.c.l_2;
import i.c0.d.p;
import i.w;

import java.util.Arrays;

/**
 * Fans each message out to every logger in the registry. Each logger then applies its own level
 * filter.
 */
public final class LogKt {

	public static final void debug(String message, Object... args) {
		p.f(message, "message");
		p.f(args, "args");
		// If one logger throws, delivery to the loggers after it stops.
		Logger.registry.forEach(
				(l_2) (new l_2() {
					public final void logTo(Logger $this$forEach) {
						p.f($this$forEach, "$receiver");
						// Each logger receives its own copy of args.
						$this$forEach.debug(message, Arrays.copyOf(args, args.length));
					}

					@Override
					public Object a(Object obj) {
						logTo((Logger) obj);
						return w.a;
					}
				}));
	}

	public static final void error(String message,
								   Object... args) {
		p.f(message, "message");
		p.f(args, "args");
		// Same fan-out as debug, at ERROR level.
		Logger.registry.forEach((l_2) (new l_2() {
			public final void logTo(Logger $this$forEach) {
				p.f($this$forEach, "$receiver");
				$this$forEach.error(message, Arrays.copyOf(args, args.length));
			}

			@Override
			public Object a(Object obj) {
				logTo((Logger) obj);
				return w.a;
			}
		}));
	}

	public static final void info(String message,
								  Object... args) {
		p.f(message, "message");
		p.f(args, "args");
		// Same fan-out as debug, at INFO level.
		Logger.registry.forEach((l_2) (new l_2() {
			public final void logTo(Logger $this$forEach) {
				p.f($this$forEach, "$receiver");
				$this$forEach.info(message, Arrays.copyOf(args, args.length));
			}

			@Override
			public Object a(Object obj) {
				logTo((Logger) obj);
				return w.a;
			}
		}));
	}

	public static final void warning(String message,
									 Object... args) {
		p.f(message, "message");
		p.f(args, "args");
		// Same fan-out as debug, at WARNING level.
		Logger.registry.forEach((l_2) (new l_2() {
			public final void logTo(Logger $this$forEach) {
				p.f($this$forEach, "$receiver");
				$this$forEach.warning(message, Arrays.copyOf(args, args.length));
			}

			@Override
			public Object a(Object obj) {
				logTo((Logger) obj);
				return w.a;
			}
		}));
	}


}
