package unnamed;

public abstract class NamedJob extends IdentifiedHandle implements StringHolder {

    private String target;
    private String label = null;

    public NamedJob(String jobId, String handleId, String target) {
        super(jobId, handleId);
        this.target = target;
    }

    protected NamedJob() {
    }

    /**
     * Returns the target node given to the constructor or setValue, possibly null.
     */
    public String getValue() {
        return target;
    }

    public void setValue(String target) {
        this.target = target;
    }
}
