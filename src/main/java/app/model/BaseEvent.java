/*
 * Memberless abstract subclass of BaseObject; instances come only from concrete subclasses.
 */
package app.model;

import app.core.BaseObject;

public abstract class BaseEvent extends BaseObject {

}
