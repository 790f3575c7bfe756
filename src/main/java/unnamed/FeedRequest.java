/*
 * Request step for one feed. The constructor builds the base URL from a string-table entry plus
 * the feed id and sets the feed status to 2. buildUrl appends the user name, an optional position
 * node id and the two session values, and returns null without a usable session. perform sets the
 * status back to 0 on failure and passes the error text to the callback when one is set.
 */
package unnamed;

public class FeedRequest extends AbstractStep {
    private final ChannelCallback callback;
    private final Descriptor position;
    private final ChannelNode feed;

    public FeedRequest(ChannelNode feed, Descriptor position, ChannelCallback callback) {
        this.feed = feed;
        this.position = position;
            
        setBaseUrl(StringTable.getInstance().describeByte((byte)25) + "?" + "feedId" + "=" + feed.getId());
        feed.setStatus((byte)2);
        this.callback = callback;
    }

    public void perform(JobQueue queue, Response response) throws ProtocolException {
        boolean success = response.getBoolean("resp-succ");
        if (!success) 
            this.feed.setStatus((byte)0);

        if (!success && this.callback != null) {            
            this.callback.onError(response.getString("resp-err"));
        }
    }

    public String buildUrl() {
        String[] session = ((PushPluginController)PushPluginController.getInstance()).obtainSession();
        // Requires exactly two session entries with a non-empty first one. session[0] becomes
        // hashedNonce and session[1] becomes sessionId.
        if (session != null && session.length == 2 && !"".equals(session[0])) {
            String q = getBaseUrl();
            q = q + "&" + "traxUsername" + "=" + ((PushPluginController)PushPluginController.getInstance()).getUserName();

            if (this.position != null) {
                q = q + "&" + "p" + "=" + this.position.getNodeId();
            }

            q = q + "&" + "hashedNonce" + "=" + session[0];
            q = q + "&" + "sessionId" + "=" + session[1];

            return q;
        } else {
            return null;
        }
    }
}
