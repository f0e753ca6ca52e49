/*
 * Holds a sandbox flag and a Language, fixed at construction, on top of BaseState; cached starts
 * as null.
 */
package games.damo.albedor.entities;

import app.config.Language;

public final class LanguageState extends BaseState {
    private Boolean cached;
    private final boolean sandbox;
    private final Language lang;

    public LanguageState(boolean sandbox, Language lang) {
        super();
        this.sandbox = sandbox;
        this.lang = lang;
    }

    public final Boolean getCached() {
        return this.cached;
    }

    public final Language getLang() {
        return this.lang;
    }

    public final boolean isSandbox() {
        return this.sandbox;
    }
}
