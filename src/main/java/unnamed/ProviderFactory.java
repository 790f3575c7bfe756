package unnamed;

/**
 * Builds the position provider of one source type for the positioning engine.
 */
public interface ProviderFactory {

    /**
     * May return null when the source is not available on this device.
     */
    PositionProvider createProvider();
}
