/*
 * Declares an empty abstract type with no members or behaviour.
 */
package delete;

public abstract class AccessMarker {
}
