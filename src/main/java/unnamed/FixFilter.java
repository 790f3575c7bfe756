package unnamed;

/**
 * Decides which location fixes are accepted and what priority each one gets.
 */
public interface FixFilter {

    boolean accepts(LocationFix fix);

    byte detectLanguage(LocationFix fix);
}
