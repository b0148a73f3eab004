/*
 * Abstract class with no members, so it cannot be instantiated itself.
 */
package combine;

public abstract class CombineHelper
{
}
