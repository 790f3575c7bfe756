package unnamed;

/**
 * The local record of a type-2 service, shown in front of its events. Its event id is the
 * service's id and its headline the service's name until a server record is copied in.
 */
class EventIdStub extends NearbyItem {
    EventIdStub(Service owner, PushPluginController controller) {
        super(controller);
        setStamp(owner.getNodeId());
        setLabel(String.valueOf(owner.getNodeId()));
        setContent(new SmsContent("", owner.getLabel(), ""));
        setReady(true);
    }
}
