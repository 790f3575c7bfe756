package unnamed;

/**
 * The local job store: jobs by handle and id, and the requests this node answers itself.
 */
public interface JobStore {
    void addJob(IdentifiedHandle job);

    void removeJob(String handleId, String jobId);

    Reply answer(String serviceId, Context query);
}
