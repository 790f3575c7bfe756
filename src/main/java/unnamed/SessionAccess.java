package unnamed;

/**
 * Marker type of the ignored second parameter of SessionStopTask's package constructor.
 */
final class SessionAccess {
}
