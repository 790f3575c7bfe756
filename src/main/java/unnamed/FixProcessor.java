package unnamed;

/**
 * Persistable job that maps one location fix to another.
 */
public interface FixProcessor extends Persistable {

    LocationFix process(LocationFix m);

    /**
     * Metres left until a fix at p would pass (the smallest over all jobs goes to the providers).
     */
    int score(CoordinateSystem sys, Vector3 p);

    /**
     * Milliseconds until a fix would pass on time alone.
     */
    long nextTime();
}
