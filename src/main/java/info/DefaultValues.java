/*
 * Declares an empty interface with no constants or methods.
 */
package info;

public interface DefaultValues {
}
