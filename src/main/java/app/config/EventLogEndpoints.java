/*
 * Chooses the base URL and path for posting event logs: the sandbox API domain with a versioned
 * path, or the picked live domain with the plain post path.
 */
package app.config;

import app.zenvario.DomainPicker;
import app.zenvario.SandboxDomains;

public final class EventLogEndpoints {
    public static final EventLogEndpoints INSTANCE = new EventLogEndpoints();

    private EventLogEndpoints() {
    }

    public final String getBaseUrl() {
        // The sandbox flag is read on every call, so both getters follow later setSandboxEnabled
        // changes.
        return SdkSession.INSTANCE.isSandboxEnabled() ? SandboxDomains.INSTANCE.getApiDomain() : DomainPicker.INSTANCE.pickDomain();
    }

    public final String getLogPath() {
        return SdkSession.INSTANCE.isSandboxEnabled() ? "/api/v3.1/event/mdata-event-log" : "/post.php";
    }
}
