/*
 * Compares two Service objects by getCode, then by getNodeId, returning -1, 0 or 1 as a byte.
 */
package unnamed;

/**
 * Orders services by their sort code, then by id.
 */
class PriorityComparator implements ByteComparator {
    private final Service node;

    PriorityComparator(Service node) {
        this.node = node;
    }

    public byte compare(Object o1, Object o2) {
        Service a = (Service) o1, b = (Service) o2;
        if (a.getCode() != b.getCode()) return (byte) (a.getCode() < b.getCode() ? -1 : 1);
        // Only equal code and equal node id give 0.
        return (byte) (a.getNodeId() < b.getNodeId() ? -1 : (a.getNodeId() == b.getNodeId() ? 0 : 1));
    }
}
