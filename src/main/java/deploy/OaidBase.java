package deploy;

/**
 * Abstract base that leaves both OaidCallback methods to subclasses.
 */
public abstract class OaidBase implements OaidCallback {

}
