package unnamed;

/**
 * Marker type of the ignored second parameter of CallbackRunner's package constructor.
 */
final class SessionAccess {
}
