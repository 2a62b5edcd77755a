/*
 * Common root of the app.model base classes; it adds nothing to Object.
 */
package app.core;

public abstract class BaseObject {
}
