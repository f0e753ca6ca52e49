package games.damo.albedor.payment.entities;

import kotlin.jvm.internal.Intrinsics;

import j.a.d0.i1;
import j.a.d0.r;
import j.a.d0.w;
import j.a.d0.x0;

public enum PackageType {
    PACKAGE("package"),
    PROPS("props"),
    RSS("rss");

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

        public PackageTypeCompanion(i.c0.d.j_2 marker) {
            this();
        }

        /**
         * Empty and unrecognised text both fall back to PACKAGE. The needle is lower-cased first,
         * so "Props" gives PROPS.
         */
        public final PackageType parse(String needle) {
            Intrinsics.checkNotNullParameter(needle, "needle");
            if (needle.length() == 0) {
                return PackageType.PACKAGE;
            }
            for (PackageType packageType : PackageType.values()) {
                if (Intrinsics.areEqual(packageType.getValue(), needle.toLowerCase())) {
                    return packageType;
                }
            }
            return PackageType.PACKAGE;
        }
    }

    public static final class PackageTypeSerializer implements w {
        private static final j.a.n_2 descriptor;
        public static final PackageTypeSerializer INSTANCE = new PackageTypeSerializer();

        private PackageTypeSerializer() {
        }

        static {
            // Names and count must follow the enum's declaration order, because entries are
            // written and read as ordinals.
            x0 enumDescriptor = new r("games.damo.albedor.payment.entities.PackageType", 3);
            enumDescriptor.i("PACKAGE", false);
            enumDescriptor.i("PROPS", false);
            enumDescriptor.i("RSS", false);
            descriptor = enumDescriptor;
        }

        // Entries are written by their ordinal.
        public void b(j.a.g_2 encoder, PackageType value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            encoder.s(descriptor, value.ordinal());
        }

        @Override
        public void b(j.a.g_2 encoder, Object value) {
            b(encoder, (PackageType) value);
        }

        @Override
        public PackageType e(j.a.c_2 decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            // An ordinal outside 0..2 makes this array lookup throw
            // ArrayIndexOutOfBoundsException. Reordering constants changes which entry earlier
            // data decodes to.
            return PackageType.values()[decoder.x(descriptor)];
        }

        @Override
        public j.a.n_2 a() {
            return descriptor;
        }

        public PackageType patch(j.a.c_2 decoder, PackageType old) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            Intrinsics.checkNotNullParameter(old, "old");
            w.a.a(this, decoder, old);
            throw null;
        }

        @Override
        public j.a.i_2<?>[] c() {
            return new j.a.i_2[]{i1.b};
        }

        @Override
        public Object d(j.a.c_2 decoder, Object old) {
            patch(decoder, (PackageType) old);
            throw null;
        }
    }
}
