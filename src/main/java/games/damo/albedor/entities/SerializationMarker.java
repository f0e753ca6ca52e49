/*
 * Abstract class with no members, state or behavior.
 */
package games.damo.albedor.entities;

public abstract  class SerializationMarker  {

}
