package unnamed;

/**
 * The client's node on the push link, seen as the item index the content delivery fills.
 */
public interface NetworkNode extends ItemIndex {
}
