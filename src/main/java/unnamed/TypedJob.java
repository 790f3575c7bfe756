package unnamed;

/**
 * A position job the server sends (PeriodicJob 1, DistanceJob 2, ZoneJob 4, GridCellJob 5).
 */
public interface TypedJob extends Job {
}
