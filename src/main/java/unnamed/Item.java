package unnamed;

import java.util.Date;
import java.util.Vector;

/**
 * An event of a service as the screens and the controller see it.
 */
public interface Item {
    boolean isPinned();

    Date getDate();

    /** read by the user */
    boolean isActive();

    /** pinned to its service, kept across list updates */
    boolean isEnabled();

    boolean isRead();

    /** chat blocked */
    boolean isChatBlocked();

    /** the event id */
    String getEventId();

    /** the id of the owning service */
    long getTimestamp();

    AbstractEntry getRecipient();

    String getBody();

    String getSummary();

    String getCategory();

    String getUrl();

    Vector getTags();

    ContentBlocks getMedia();

    Vector3 getLocation();
}
