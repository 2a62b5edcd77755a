/*
 * Declares no state or methods; subclasses get BaseObject's members only.
 */
package app.model;

import app.core.BaseObject;

public abstract class BaseNode extends BaseObject {

}
