package unnamed;

/**
 * Derives from a location fix the units (accepts: metric) and the language.
 */
public interface FixFilter {

    boolean accepts(LocationFix fix);

    byte detectLanguage(LocationFix fix);
}
