package unnamed;

/**
 * Builds the id of a chat room from the feed, the chat and the user token of the service.
 */
public class IdBuilder {
    /**
     * "feedId.chatId.usertoken"; the user token must be a number.
     *
     * @throws NumberFormatException if it is not (or missing)
     */
    public static String build(long feedId, long chatId, String usertoken) {
        return feedId + "." + chatId + "." + Long.parseLong(usertoken);
    }
}
