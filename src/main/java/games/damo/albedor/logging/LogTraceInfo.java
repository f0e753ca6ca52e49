/*
 * Carries one log entry's level, message and a timeShift second, and encodes to JSON through
 * kotlinx.serialization as level, message and time_shift. toString encodes with JsonCodec's Json,
 * and BufferedLogger builds its upload and PersistentLogger its stored value from that. writeSelf
 * and deserialize form a matched pair: time_shift is optional and defaults to the current second
 * on both sides. Equality and hashing use only level and message, so entries that differ only in
 * timeShift are equal.
 */
package games.damo.albedor.logging;

import games.damo.albedor.entities.JsonCodec;
import app.util.DeviceUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LogTraceInfo {

	/**
	 * Entry point for serializer(), which hands back the single LogTraceInfoSerializer.
	 */
	public static final Companion Companion = new Companion(null);

	private final LogLevel level;
	private final String message;

	/**
	 * Starts as the creation second, and BufferedLogger overwrites it through setTimeShift before
	 * encoding.
	 */
	private int timeShift;

	// Used by the serializer; the bits of seen tell which fields were read.
	public LogTraceInfo(int seen, LogLevel level, String message, int timeShift, SerializationConstructorMarker marker) {
		// Bit 1 is level, 2 is message and 4 is time_shift. For example, seen = 3 means level and
		// message were read, so timeShift falls back to the current second.
		if ((seen & 1) == 0) {
			// level is checked first, so input that lacks both level and message reports level.
			throw new MissingFieldException("level");
		} else {
			this.level = level;
			if ((seen & 2) == 0) {
				throw new MissingFieldException("message");
			} else {
				this.message = message;
				if ((seen & 4) != 0) {
					this.timeShift = timeShift;
				} else {
					// Mirrors the default that writeSelf leaves out, so an entry written at second
					// S and read at second T gets T, not S.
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
		// Stamps the current second, which matches writeSelf's default until the clock moves on.
		this.timeShift = DeviceUtils.currentTimeSeconds();
	}

	public static final void writeSelf(LogTraceInfo self,
									   CompositeEncoder output,
									   SerialDescriptor serialDesc) {
		Intrinsics.checkNotNullParameter(self, "self");
		Intrinsics.checkNotNullParameter(output, "output");
		Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
		// Index 0 uses an EnumSerializer over LogLevel.values(), the same serializer deserialize
		// builds for that index.
		output.encodeSerializableElement(serialDesc, 0,
				new EnumSerializer("games.damo.albedor.logging.LogLevel",
						LogLevel.values()),
				self.level);
		output.encodeStringElement(serialDesc, 1, self.message);
		boolean timeShiftChanged;
		// A timeShift equal to the current second is left out unless output.shouldEncodeElementDefault asks for index 2. On
		// reading, it is then filled with the time at decode.
		if (self.timeShift != DeviceUtils.currentTimeSeconds()) {
			timeShiftChanged = true;
		} else {
			timeShiftChanged = false;
		}

		// For example, timeShift -30 differs from the clock and is written, while a fresh trace
		// encoded within its creation second is skipped.
		if (timeShiftChanged || output.shouldEncodeElementDefault(serialDesc, 2)) {
			output.encodeIntElement(serialDesc, 2, self.timeShift);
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
		if (this != obj) {
			if (obj instanceof LogTraceInfo) {
				LogTraceInfo info = (LogTraceInfo) obj;
				// timeShift is left out of equality, in line with hashCode.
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
		// Combines as lvlHash * 31 + msgHash, over the same two fields that equals compares.
		return (lvlHash * 31) + msgHash;
	}

	@Override
	public String toString() {
		// Goes through writeSelf, which reads the clock, so the same entry can encode with or
		// without time_shift depending on the current second.
		return JsonCodec.INSTANCE.getJson().encodeToString(LogTraceInfo.Companion.serializer(), this);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final KSerializer<LogTraceInfo> serializer() {
			return LogTraceInfo.LogTraceInfoSerializer.INSTANCE;
		}
	}

	/**
	 * Writes and reads LogTraceInfo through writeSelf and the marker constructor, with one shared
	 * descriptor.
	 */
	public static final class LogTraceInfoSerializer implements GeneratedSerializer {

		public static final LogTraceInfo.LogTraceInfoSerializer INSTANCE = new LogTraceInfo.LogTraceInfoSerializer();
		private static final SerialDescriptor descriptor;

		private LogTraceInfoSerializer() {
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return descriptor;
		}

		@Override
		public void serialize(Encoder encoder, Object value) {
			serialize(encoder, (LogTraceInfo) value);
		}

		@Override
		public KSerializer<?>[] childSerializers() {
			// The order here matches element indexes 0, 1 and 2 in the descriptor.
			return new KSerializer[]{new EnumSerializer("games.damo.albedor.logging.LogLevel", LogLevel.values()), StringSerializer.INSTANCE, IntSerializer.INSTANCE};
		}

		@Override
		public LogTraceInfo deserialize(Decoder decoder) {
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			SerialDescriptor desc = descriptor;
			CompositeDecoder input = decoder.beginStructure(desc);
			LogLevel level;
			String message;
			int timeShift;
			int seen;
			// When input.decodeSequentially() is true, all three fields are read in fixed order and every seen bit
			// is set.
			if (!input.decodeSequentially()) {
				level = null;
				message = null;
				timeShift = 0;
				seen = 0;
				while (true) {
					// decodeElementIndex returns -1 at the end of the object, and any index
					// outside 0 to 2 is rejected.
					int index = input.decodeElementIndex(desc);
					if (index == -1) {
						break;
					}
					if (index != 0) {
						if (index != 1) {
							if (index != 2) {
								throw new UnknownFieldException(index);
							}
							timeShift = input.decodeIntElement(desc, 2);
							seen |= 4;
						} else {
							message = input.decodeStringElement(desc, 1);
							seen |= 2;
						}
					} else {
						EnumSerializer levelSolver = new EnumSerializer("games.damo.albedor.logging.LogLevel", LogLevel.values());
						if ((seen & 1) != 0) {
							// A repeated level key is decoded again with the earlier value passed
							// in, and the decoded result replaces it.
							level = (LogLevel) input.decodeSerializableElement(desc, 0, levelSolver, level);
						} else {
							level = (LogLevel) input.decodeSerializableElement(desc, 0, levelSolver, null);
						}
						seen |= 1;
					}
				}
			} else {
				level = (LogLevel) input.decodeSerializableElement(desc, 0, new EnumSerializer("games.damo.albedor.logging.LogLevel", LogLevel.values()), null);
				message = input.decodeStringElement(desc, 1);
				timeShift = input.decodeIntElement(desc, 2);
				seen = Integer.MAX_VALUE;
			}
			// endStructure runs before the constructor's field checks, so a missing level or
			// message throws only after the whole object is consumed.
			input.endStructure(desc);

			return new LogTraceInfo(seen, level, message, timeShift, null);
		}

		public void serialize(Encoder encoder, LogTraceInfo value) {
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(value, "value");
			SerialDescriptor desc = descriptor;
			CompositeEncoder output = encoder.beginStructure(desc);
			LogTraceInfo.writeSelf(value, output, desc);
			output.endStructure(desc);
		}

		static {
			// Element names, order and optional flags must line up with the indexes used by
			// writeSelf and deserialize. The JSON key is time_shift, not timeShift.
			PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("games.damo.albedor.logging.LogTraceInfo", INSTANCE, 3);
			desc.addElement("level", false);
			desc.addElement("message", false);
			// Marked optional, which lets writeSelf omit it and lets readers accept input without
			// it.
			desc.addElement("time_shift", true);
			descriptor = desc;
		}
	}
}
