// Stand-in for the reCAPTCHA client's executors (the vendored client's core.client): the thread its background work would run on.
package app.vendor.play.services.core.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ClientExecutors {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ClientExecutors() {
    }
}
