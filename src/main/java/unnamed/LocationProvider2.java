package unnamed;

/**
 * Builds the position provider of one source type for the positioning engine.
 */
public interface LocationProvider2 {

    /**
     * May return null when the source is not available on this device.
     */
    PositionProvider createProvider();
}
