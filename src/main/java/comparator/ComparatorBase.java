/*
 * Abstract class with no members, usable only as a base type.
 */
package comparator;

public abstract class ComparatorBase {
}
