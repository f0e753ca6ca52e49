/*
 * Applies a language code to a Context's resources and returns a wrapper around that context. wrap
 * picks the Locale, giving "tw" the fixed Taiwan locale and any other code the current country,
 * then wrapWithLocale writes it into the configuration. The static wrap and the Companion instance
 * are two entry points to the same code.
 */
package app.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import games.damo.albedor.logging.LogKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

/**
 * 讓某個 Context 使用指定的 Locale
 */
public final class LocaleContextWrapper extends ContextWrapper {

    protected LocaleContextWrapper() {
        super(null);
    }

    public static final Companion Companion = new Companion();

    /** Companion.wrap as a static, for Kotlin callers. */
    public static ContextWrapper wrap(Context context, String language) {
        return Companion.wrap(context, language);
    }


    /**
     * Companion
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The locale is set on the context's own Configuration object and pushed with
         * updateConfiguration, so the change lands on the passed context's Resources. The returned
         * ContextWrapper delegates getResources to that context, so it sees the same updated
         * Resources.
         */
        private final ContextWrapper wrapWithLocale(Context context, Locale locale) {
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.setDefault(configuration.getLocales());
                configuration.setLocales(configuration.getLocales());
            }
            // Before API 17 only the public locale field exists, so it is assigned directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            ContextWrapper context2 = new ContextWrapper(context);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            context2.getResources().flushLayoutCache();
            return context2;
        }

        public final ContextWrapper wrap(Context context, String language) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(language, "language");

            LogKt.debug("AlbeDorContextWrapper wrap " + language);
            /*
             * 台湾 Locale 與系统有差，需要指定
             * 其他语言 country 一律使用系統預設
             * */
            ContextWrapper newContext;
            // Only the exact lowercase string "tw" takes this branch; "TW" or "zh-TW" fall through
            // and are used as a language code paired with the current country.
            if (Intrinsics.areEqual(language, "tw")) {
                newContext = wrapWithLocale(context, Locale.TAIWAN);
            } else {
                newContext = wrapWithLocale(context, new Locale(language, context.getResources().getConfiguration().locale.getCountry()));
            }
            return newContext;
        }
    }
}
