/*
 * Result type that carries its payload as plain text.
 */
package builder;

public class StringResult extends BaseResult {
    /////////////////////  原始数据 ////////////////////////////
    public String text;
}
