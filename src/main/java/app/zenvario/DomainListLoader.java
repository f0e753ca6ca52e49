/*
 * Builds the list of domain strings that DomainPicker loads lazily on first use. It reads the
 * session's domain config as a JSON object, takes its "mdata_domain" entry as a JSON array, and
 * collects each element's primitive content in array order.
 */
package app.zenvario;

import app.config.SdkSession;

import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DomainListLoader extends Lambda<List<String>> implements kotlin.jvm.functions.Function0<List<String>> {
    public static final DomainListLoader INSTANCE = new DomainListLoader();

    DomainListLoader() {
        super(0);
    }

    @Override
    public final List<String> invoke() {
        List<String> domains = new ArrayList<>();
        // The conversions throw if the config is not a JSON object, the entry is missing or not an
        // array, or an element is not a primitive.
        Iterator<JsonElement> iterator = JsonElementKt.getJsonArray(JsonElementKt.getJsonObject(SdkSession.INSTANCE.getDomainConfig()).get("mdata_domain")).iterator();

        while (iterator.hasNext()) {
            domains.add(JsonElementKt.getJsonPrimitive(iterator.next()).getContent());
        }

        return domains;
    }
}
