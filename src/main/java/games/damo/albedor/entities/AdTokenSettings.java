package games.damo.albedor.entities;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdTokenSettings {

    /**
     * LinkedHashMap keeps entries in the order they are read.
     */
    private Map<String, String> adjustTokens = new LinkedHashMap();
    private Map<String, String> admobTokens = new LinkedHashMap();

    public AdTokenSettings() {
    }

    public AdTokenSettings(j.a.e0.f_2 element) {
        this();
        i.c0.d.p.f(element, "element");

        // Each level is optional: a missing "tokens", "adjust" or "admob" key leaves the matching
        // map empty instead of failing.
        if (element.o().e("tokens")) {
            j.a.e0.f_2 tokens = (j.a.e0.f_2) element.o().get("tokens");
            if (tokens != null) {
                if (tokens.o().e("adjust")) {
                    j.a.e0.f_2 adjust = (j.a.e0.f_2) tokens.o().get("adjust");
                    if (adjust != null) {
                        for (Map.Entry<String, j.a.e0.f_2> entry : adjust.o().entrySet()) {
                            // Each JSON value is converted to a string; keys are copied unchanged.
                            adjustTokens.put(entry.getKey(), j.a.e0.j_2.b(entry.getValue()));
                        }
                    } else {
                        i.c0.d.p.m();
                        throw null;
                    }
                }
                if (tokens.o().e("admob")) {
                    j.a.e0.f_2 admob = (j.a.e0.f_2) tokens.o().get("admob");
                    if (admob != null) {
                        for (Map.Entry<String, j.a.e0.f_2> entry2 : admob.o().entrySet()) {
                            admobTokens.put(entry2.getKey(), j.a.e0.j_2.b(entry2.getValue()));
                        }
                    } else {
                        i.c0.d.p.m();
                        throw null;
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this object.
     */
    public final Map<String, String> getAdjustTokens() {
        return this.adjustTokens;
    }
}
