/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package custom;

public abstract class CustomBase {
}
