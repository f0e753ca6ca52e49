package games.damo.albedor.logging;

import games.damo.albedor.entities.JsonCodec;
import app.util.DeviceUtils;

import kotlin.jvm.internal.Intrinsics;

import j.a.a;
import j.a.b_2;
import j.a.c_2;
import j.a.g_2;
import j.a.i_2;
import j.a.j_2;
import j.a.n_2;
import j.a.t;
import j.a.z;
import j.a.d0.d0;
import j.a.d0.d1;
import j.a.d0.i1;
import j.a.d0.s;
import j.a.d0.w;
import j.a.d0.x0;

/**
 * One log entry holding a level, a message and a time in seconds. Equality and hashCode ignore
 * timeShift.
 */
public final class LogTraceInfo {

	public static final Companion Companion = new Companion(null);

	private final LogLevel level;
	private final String message;

	/**
	 * Holds the current time in seconds when the entry is created. BufferedLogger later rewrites
	 * it to an offset from the flush time.
	 */
	private int timeShift;

	// Used by the serializer; the bits of seen tell which fields were read.
	public LogTraceInfo(int seen, LogLevel level, String message, int timeShift, t marker) {
		// Bit 1 stands for level, bit 2 for message and bit 4 for time_shift. A missing level or
		// message throws, naming the field. A missing time_shift falls back to now, so seen = 3
		// gives the current time.
		if ((seen & 1) == 0) {
			throw new j_2("level");
		} else {
			this.level = level;
			if ((seen & 2) == 0) {
				throw new j_2("message");
			} else {
				this.message = message;
				if ((seen & 4) != 0) {
					this.timeShift = timeShift;
				} else {
					this.timeShift = DeviceUtils.currentTimeSeconds();
				}

			}
		}
	}

	public LogTraceInfo(LogLevel level, String message) {
		Intrinsics.checkNotNullParameter(level, "level");
		Intrinsics.checkNotNullParameter(message, "message");
		this.level = level;
		this.message = message;
		this.timeShift = DeviceUtils.currentTimeSeconds();
	}

	public static final void writeSelf(LogTraceInfo self,
									   b_2 output,
									   n_2 serialDesc) {
		Intrinsics.checkNotNullParameter(self, "self");
		Intrinsics.checkNotNullParameter(output, "output");
		Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
		// Field indexes 0 to 2 must match the descriptor order built in the static block below.
		output.g(serialDesc, 0,
				new s("games.damo.albedor.logging.LogLevel",
						LogLevel.values()),
				self.level);
		output.p(serialDesc, 1, self.message);
		boolean timeShiftChanged;
		// A timeShift equal to the current second is left out unless output.C asks for index 2. On
		// reading, it is then filled with the time at decode.
		if (self.timeShift != DeviceUtils.currentTimeSeconds()) {
			timeShiftChanged = true;
		} else {
			timeShiftChanged = false;
		}

		if (timeShiftChanged || output.C(serialDesc, 2)) {
			output.f(serialDesc, 2, self.timeShift);
		}

	}

	public final int getTimeShift() {
		return this.timeShift;
	}

	public final LogLevel getLevel() {
		return this.level;
	}

	public final String getMessage() {
		return this.message;
	}

	public final void setTimeShift(int timeShift) {
		this.timeShift = timeShift;
	}

	@Override
	public boolean equals(Object obj) {
		// Entries with the same level and message are equal, whatever their time.
		if (this != obj) {
			if (obj instanceof LogTraceInfo) {
				LogTraceInfo info = (LogTraceInfo) obj;
				if (Intrinsics.areEqual(this.level, info.level)
						&& Intrinsics.areEqual(this.message, info.message)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		LogLevel result = this.level;
		int lvlHash = 0;
		if (result != null) {
			lvlHash = result.hashCode();
		}
		String text = this.message;
		int msgHash = 0;
		if (text != null) {
			msgHash = text.hashCode();
		}
		// Combines only the fields used by equals.
		return (lvlHash * 31) + msgHash;
	}

	@Override
	public String toString() {
		// The JSON form is the text that PersistentLogger stores and BufferedLogger uploads.
		return JsonCodec.INSTANCE.getJson().d(LogTraceInfo.Companion.serializer(), this);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(i.c0.d.j_2 marker) {
			this();
		}

		public final i_2<LogTraceInfo> serializer() {
			return LogTraceInfo.LogTraceInfoSerializer.INSTANCE;
		}
	}

	public static final class LogTraceInfoSerializer implements w {

		public static final LogTraceInfo.LogTraceInfoSerializer INSTANCE = new LogTraceInfo.LogTraceInfoSerializer();
		private static final n_2 descriptor;

		private LogTraceInfoSerializer() {
		}

		@Override
		public n_2 a() {
			return descriptor;
		}

		@Override
		public void b(g_2 encoder, Object value) {
			serialize(encoder, (LogTraceInfo) value);
		}

		@Override
		public i_2<?>[] c() {
			// The order of the serializers matches field indexes 0, 1 and 2.
			return new i_2[]{new s("games.damo.albedor.logging.LogLevel", LogLevel.values()), i1.b, d0.b};
		}

		@Override
		public Object d(c_2 decoder, Object old) {
			patch(decoder, (LogTraceInfo) old);
			throw null;
		}

		@Override
		public LogTraceInfo e(c_2 decoder) {
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			n_2 desc = descriptor;
			a input = decoder.a(desc);
			LogLevel level;
			String message;
			int timeShift;
			int seen;
			// When input.v() is true, all three fields are read in fixed order and every seen bit
			// is set.
			if (!input.v()) {
				level = null;
				message = null;
				timeShift = 0;
				seen = 0;
				while (true) {
					int index = input.e(desc);
					// An index of -1 ends the field loop, and any index above 2 throws.
					if (index == -1) {
						break;
					}
					if (index != 0) {
						if (index != 1) {
							if (index != 2) {
								throw new z(index);
							}
							timeShift = input.m(desc, 2);
							seen |= 4;
						} else {
							message = input.l(desc, 1);
							seen |= 2;
						}
					} else {
						s levelSolver = new s("games.damo.albedor.logging.LogLevel", LogLevel.values());
						// A repeated level is decoded with the earlier value passed in.
						if ((seen & 1) != 0) {
							level = (LogLevel) input.o(desc, 0, levelSolver, level);
						} else {
							level = (LogLevel) input.s(desc, 0, levelSolver);
						}
						seen |= 1;
					}
				}
			} else {
				level = (LogLevel) input.s(desc, 0, new s("games.damo.albedor.logging.LogLevel", LogLevel.values()));
				message = input.l(desc, 1);
				timeShift = input.m(desc, 2);
				// With all bits set, the constructor treats every field as present.
				seen = Integer.MAX_VALUE;
			}
			input.c(desc);

			// Missing required fields are only detected here, after the structure has been closed.
			return new LogTraceInfo(seen, level, message, timeShift, null);
		}

		public LogTraceInfo patch(c_2 decoder, LogTraceInfo old) {
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			Intrinsics.checkNotNullParameter(old, "old");
			w.a.a(this, decoder, old);
			throw null;
		}

		public void serialize(g_2 encoder, LogTraceInfo value) {
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(value, "value");
			n_2 desc = descriptor;
			b_2 output = encoder.a(desc);
			LogTraceInfo.writeSelf(value, output, desc);
			output.c(desc);
		}

		static {
			// There are three fields in index order. Only time_shift is optional, which matches
			// the bit 4 fallback.
			x0 desc = new d1("games.damo.albedor.logging.LogTraceInfo", INSTANCE, 3);
			desc.i("level", false);
			desc.i("message", false);
			desc.i("time_shift", true);
			descriptor = desc;
		}
	}
}
