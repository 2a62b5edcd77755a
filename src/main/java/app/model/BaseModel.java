/*
 * Adds nothing to BaseObject; being abstract, it needs a concrete subclass.
 */
package app.model;

import app.core.BaseObject;

public abstract class BaseModel extends BaseObject {

}
