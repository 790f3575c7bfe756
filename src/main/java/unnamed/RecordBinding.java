package unnamed;

class RecordBinding implements Binding {
    private Item record;

    private final TreeWalker walker;

    RecordBinding(TreeWalker treeWalker) {
        this.walker = treeWalker;
    }

    public void setRecord(Item item) {
        this.record = item;
    }

    public void accept(Service service) {
        // The held record is fired only when the service finds a record for its getEventId value; a
        // null record throws.
        Item item = service.findRecord(record.getEventId());

        if (item != null) {
            service.fireRecordChanged(record);
        }
    }
}
