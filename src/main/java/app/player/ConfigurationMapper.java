/*
 * Turns a successful JSON response into an AppConfig. GameApi.fetchConfigurations passes this
 * shared instance to then, so its result resolves the task returned to the caller. The task scope
 * argument is only null-checked and otherwise unused.
 */
package app.player;

import app.async.TaskScope;
import games.damo.albedor.entities.AppConfig;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonElement;

final class ConfigurationMapper extends Lambda<AppConfig> implements Function2<TaskScope, JsonElement, AppConfig> {
    public static final ConfigurationMapper INSTANCE = new ConfigurationMapper();

    ConfigurationMapper() {
        super(2);
    }

    @Override
    public final AppConfig invoke(TaskScope receiver, JsonElement it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AppConfig(it);
    }
}
