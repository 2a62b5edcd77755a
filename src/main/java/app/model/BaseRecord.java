/*
 * Abstract BaseObject subtype with no members; only subclasses can be instantiated.
 */
package app.model;

import app.core.BaseObject;

public abstract class BaseRecord extends BaseObject {

}
