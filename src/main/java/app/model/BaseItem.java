/*
 * Abstract and memberless, this class inherits everything from BaseObject unchanged.
 */
package app.model;

import app.core.BaseObject;

public abstract class BaseItem extends BaseObject {

}
