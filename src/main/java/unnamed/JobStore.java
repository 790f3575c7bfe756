package unnamed;

/**
 * The local job store: jobs by handle and id, and services asked of this node.
 */
public interface JobStore {
    void addJob(IdentifiedHandle job);

    void removeJob(String handleId, String jobId);

    Reply getService(String serviceId, Context query);
}
