package unnamed;

/**
 * A named pair that shows the event's body cut to the given offsets, for events without the
 * reference flag; never serialized.
 */
public class ReferenceTranslatorContentBlock extends ReferenceContentBlock {
    public ReferenceTranslatorContentBlock(NearbyItem event, ShortArrayPairMessage offsets) {
        super(event, offsets);
    }
}
