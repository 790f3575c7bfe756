package unnamed;

public abstract class NamedJob extends IdentifiedHandle implements StringHolder {

    private String name;
    private String label = null;

    public NamedJob(String handleId, String jobId, String summary) {
        super(handleId, jobId);
        this.name = summary;
    }

    protected NamedJob() {
    }

    /**
     * Returns the name given to the constructor or setValue, possibly null.
     */
    public String getValue() {
        return name;
    }

    public void setValue(String summary) {
        this.name = summary;
    }
}
