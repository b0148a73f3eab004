package deploy;

/**
 * Abstract base that leaves both OaidListener methods to subclasses.
 */
public abstract class OaidBase implements OaidListener {

}
