/*
 * Thrown by AppInitializer when a component class cannot be loaded, built or created.
 */
package app.startup;

public final class InitializationException extends RuntimeException {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
