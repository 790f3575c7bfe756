package unnamed;

/**
 * The channel directory of the user and the loading and adding of channels.
 */
public interface ChannelStore {
    ItemContainer getChannelDirectory();

    void loadChannel(TreeNode node);

    void addChannel(TreeNode node, Descriptor service, ItemContainer container, ChannelCallback callback);
}
