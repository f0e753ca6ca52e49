package app.player;

import app.async.TaskScope;
import games.damo.albedor.entities.AppConfig;
import i.c0.c.Function2;
import i.c0.d.Intrinsics;
import i.c0.d.Lambda;
import j.a.e0.f_2;

/**
 * Stateless mapper shared through INSTANCE. It turns the response handed to then into an AppConfig
 * and has no side effects.
 */
final class ConfigurationMapper extends Lambda<AppConfig> implements Function2<TaskScope, f_2, AppConfig> {
    public static final ConfigurationMapper INSTANCE = new ConfigurationMapper();

    ConfigurationMapper() {
        super(2);
    }

    @Override
    public final AppConfig invoke(TaskScope receiver, f_2 it) {
        Intrinsics.f(receiver, "$receiver");
        Intrinsics.f(it, "it");
        return new AppConfig(it);
    }
}
