/*
 * Builds a Context whose resources resolve against the app's chosen language instead of the
 * device's. wrapContext reads the current language code from AlbeDorBridge and, on API 24 and up,
 * passes it to updateLocale, which maps the code to a Locale and returns a new configuration
 * context. On older versions the context comes back unchanged, and callers reach all of this
 * through the shared instance.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import app.config.Language;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

/**
 * Updates contexts to use specified locales
 */
public final class ContextLocaleUpdater {

    public static final ContextLocaleUpdater instance = new ContextLocaleUpdater();

    private ContextLocaleUpdater() {
    }

    // Update resources according to the specified language
    private Context updateLocale(Context context, String prefLocale) {
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        Locale locale = null;
        // The two Chinese codes map to fixed locales that carry both language and region. Any
        // other code keeps the current configuration's country, so a code "fr" on a device whose
        // country is US becomes fr_US.
        if (Intrinsics.areEqual(prefLocale, Language.CHINESE_TRADITIONAL.getCode())) {
            locale = Locale.TAIWAN;
            Intrinsics.checkNotNullExpressionValue(locale, "{\n                Locale.TAIWAN\n            }");
        } else if (Intrinsics.areEqual(prefLocale, Language.CHINESE_SIMPLIFIED.getCode())) {
            locale = Locale.SIMPLIFIED_CHINESE;
            Intrinsics.checkNotNullExpressionValue(locale, "{\n                Locale.SIMPLIFIED_CHINESE\n            }");
        } else {
            locale = new Locale(prefLocale, context.getResources().getConfiguration().locale.getCountry());
        }

        Configuration config = resources.getConfiguration();
        Intrinsics.checkNotNullExpressionValue(config, "resources.configuration");
        // Both the single locale and the locale list are set, so lookups through either API see
        // the same locale before createConfigurationContext builds the returned context.
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        context = context.createConfigurationContext(config);
        Intrinsics.checkNotNullExpressionValue(context, "context.createConfigurationContext(configuration)");
        return context;
    }

    public final Context wrapContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String prefLocale = AlbeDorBridge.instance.getCurrentLanguage().getCode();

        // Only API 24+ gets a locale-specific configuration context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = updateLocale(context, prefLocale);
        }
        return context;
    }
}
