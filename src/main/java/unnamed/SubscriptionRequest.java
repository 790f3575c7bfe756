/*
 * Request step whose base URL carries a descriptor's node id. buildUrl later appends the user name
 * and session values, and perform passes a failed response's error text to the handler.
 */
package unnamed;

public class SubscriptionRequest extends AbstractStep {

  private ChannelCallback errorHandler;
  private ChannelNode successCallback;

  public SubscriptionRequest(Descriptor descriptor, ChannelCallback errorHandler) {
    String v = StringTable.getInstance().describeByte((byte) 26) + '?'+ "subscId" +'='+ descriptor.getNodeId();
    setBaseUrl(v);
    this.errorHandler = errorHandler;
  }

  public void perform(JobQueue queue, Response data) throws ProtocolException {
    boolean succ = data.getBoolean("resp-succ");
    if (successCallback != null) {
      // Runs on every response, success or failure, whenever a success callback is set.
      successCallback.setStatus((byte) 0);
    }
    if (!succ && errorHandler != null) {
      errorHandler.onError(data.getString("resp-err"));
    }
  }

  public String buildUrl() {
    String[] n = ((PushPluginController) PushPluginController.getInstance()).obtainSession();

    // No URL is built unless the session has exactly two parts and a non-empty first part.
    if (n == null || n.length!=2) {
        return null;
    }
    if ("".equals(n[0])) {
        return null;
    }

    String v=getBaseUrl();
    v+='&'+"traxUsername"+'='+((PushPluginController)PushPluginController.getInstance()).getUserName();
    v+='&'+"hashedNonce"+'='+n[0];
    v+='&'+"sessionId"+'='+n[1];

    return v;
  }

}
