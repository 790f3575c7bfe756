package unnamed;

/**
 * The local job store: jobs by handle and id, and services asked of this node.
 */
public interface ServiceProvider2 {
    void addJob(IdentifiedHandle job);

    void removeJob(String handleId, String jobId);

    Service2 getService(String serviceId, Context query);
}
