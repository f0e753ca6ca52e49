package app.zenvario;

import app.net.http.RestfulClient;

import kotlin.jvm.internal.Intrinsics;

public abstract class EngineHolder {
    private final kotlin.Lazy helper;
    private final SdkEngine engine;

    public EngineHolder(SdkEngine engine) {
        // A null engine is rejected here rather than later, when the REST client is first built.
        Intrinsics.checkNotNullParameter(engine, "engine");
        this.engine = engine;
        // The REST client is created lazily from the engine's HTTP engine.
        this.helper = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<RestfulClient>() {
            @Override
            public RestfulClient invoke() {
                // The HTTP engine is read when the client is built, not when the holder is
                // constructed.
                return new RestfulClient(EngineHolder.this.getEngine().getHttpEngine());
            }
        });
    }

    public final SdkEngine getEngine() {
        return this.engine;
    }

    public final RestfulClient getHelper() {
        return (RestfulClient) this.helper.getValue();
    }
}
