/*
 * Lists the kinds of sellable package, each with a lowercase text value. The companion parses such
 * text back to an entry and falls back to PACKAGE. The nested serializer writes and reads entries
 * by position for kotlinx.serialization.
 */
package games.damo.albedor.payment.entities;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public enum PackageType {
    PACKAGE("package"),
    PROPS("props"),
    RSS("rss");

    /**
     * Single shared instance through which parse is reached, as PackageType.Companion.parse(...).
     */
    public static final PackageTypeCompanion Companion = new PackageTypeCompanion(null);

    private String value;

    PackageType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class PackageTypeCompanion {
        private PackageTypeCompanion() {
        }

        public PackageTypeCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Lowercases the needle before comparing, so the match ignores case as long as the stored
         * values stay lowercase; for example, "Props" becomes "props" and returns PROPS.
         */
        public final PackageType parse(String needle) {
            Intrinsics.checkNotNullParameter(needle, "needle");
            // An empty string skips the search and returns the default entry.
            if (needle.length() == 0) {
                return PackageType.PACKAGE;
            }
            for (PackageType packageType : PackageType.values()) {
                if (Intrinsics.areEqual(packageType.getValue(), needle.toLowerCase())) {
                    return packageType;
                }
            }
            // Unknown text such as "gift" also yields PACKAGE, so callers cannot tell a real
            // PACKAGE from a miss.
            return PackageType.PACKAGE;
        }
    }

    public static final class PackageTypeSerializer implements GeneratedSerializer {
        private static final SerialDescriptor descriptor;
        public static final PackageTypeSerializer INSTANCE = new PackageTypeSerializer();

        private PackageTypeSerializer() {
        }

        static {
            // Element names and their count of three follow the declaration order, and each
            // element's index is the one serialize and deserialize use.
            PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor("games.damo.albedor.payment.entities.PackageType", 3);
            enumDescriptor.addElement("PACKAGE", false);
            enumDescriptor.addElement("PROPS", false);
            enumDescriptor.addElement("RSS", false);
            descriptor = enumDescriptor;
        }

        // Entries are written by their ordinal.
        public void serialize(Encoder encoder, PackageType value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            // Writes the ordinal, so PROPS goes out as 1. Reordering or inserting entries would
            // change what already-stored data decodes to.
            encoder.encodeEnum(descriptor, value.ordinal());
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (PackageType) value);
        }

        @Override
        public PackageType deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // The decoded index selects from values() in declaration order, mirroring serialize.
            return PackageType.values()[decoder.decodeEnum(descriptor)];
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE};
        }
    }
}
