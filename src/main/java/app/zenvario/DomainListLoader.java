package app.zenvario;

import app.config.SdkSession;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a new list with one string per mdata_domain entry, in iteration order. Duplicates are
 * kept, so a repeated domain is picked more often.
 */
final class DomainListLoader extends Lambda<List<String>> implements kotlin.jvm.functions.Function0<List<String>> {
    public static final DomainListLoader INSTANCE = new DomainListLoader();

    DomainListLoader() {
        super(0);
    }

    @Override
    public final List<String> b() {
        List<String> domains = new ArrayList<>();
        Iterator<j.a.e0.f_2> iterator = SdkSession.instance.getDomainConfig().o().J("mdata_domain").iterator();

        while (iterator.hasNext()) {
            domains.add(j.a.e0.j_2.b(iterator.next()));
        }

        return domains;
    }
}
