/*
 * A callback that receives a single TreeNode message to handle.
 */
package unnamed;

public interface MessageHandler
{
	public void handle(TreeNode message);
}
