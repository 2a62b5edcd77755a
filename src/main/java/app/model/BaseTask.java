/*
 * Abstract extension of BaseObject, empty, so it cannot be instantiated directly.
 */
package app.model;

import app.core.BaseObject;

public abstract class BaseTask extends BaseObject {

}
