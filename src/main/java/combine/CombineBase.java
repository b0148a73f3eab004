/*
 * Empty abstract class with no members; it only serves as a base type.
 */
package combine;

public abstract class CombineBase
{
}
