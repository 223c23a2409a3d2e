package unnamed;

/**
 * Implements the listener with no overrides, so it adds no behavior of its own.
 */
public class NoOpCallback implements ListenerRegistry.Listener {

}
