package unnamed;

/**
 * A map image loaded in the background: its current value is a placeholder until the image has
 * arrived, then the image; the listener hears when it arrives.
 */
public interface MapImage extends ObservableValue {
}
