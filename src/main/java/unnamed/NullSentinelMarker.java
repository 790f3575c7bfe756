package unnamed;

/**
 * Marker type of NullSentinel's package constructor.
 */
final class NullSentinelMarker {
}
