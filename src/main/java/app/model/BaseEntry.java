/*
 * Empty abstract class extending BaseObject; concrete subclasses supply all behavior.
 */
package app.model;

import app.core.BaseObject;

public abstract class BaseEntry extends BaseObject {

}
