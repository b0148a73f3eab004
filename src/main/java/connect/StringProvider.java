/*
 * Supplier-style interface whose single method returns a String on demand.
 */
package connect;

public interface StringProvider {
    String get();
}
