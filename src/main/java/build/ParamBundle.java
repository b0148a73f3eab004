/*
 * Holds a key, a value list, a separator character and a flag.
 */
package build;

import java.util.List;

public class ParamBundle {

    public String key;

    public List values;

    public char separator = 0;

    public boolean enabled = false;
}
