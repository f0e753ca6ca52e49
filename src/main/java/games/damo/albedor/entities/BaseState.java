package games.damo.albedor.entities;

/**
 * Base of the start-up state values handed to the SDK (LanguageState); it holds nothing itself.
 */
public abstract class BaseState {
}
