/*
 * Shows one level of a channel tree as a form of icon labels and lets the user open deeper levels
 * or add channels to the session. With no channel it lists the session's channel directory and
 * registers as a listener on it; with a channel it loads that channel, registers as its child, and
 * shows a title, a header with the description and the channel's children. Each handle callback
 * appends only entries beyond the previous children snapshot, and child i's label sits at item i +
 * headerCount. Back unregisters the screen before showing the previous one.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChannelScreen extends Form implements MessageHandler, ParentScreen, ItemContainerListener, ValueObserver
{
    ChannelScreen parentScreen;
    TreeNode channel;
    ItemContainer channelSource;
    TreeNode[] children;
    /**
     * Number of form items before the first child label: 0 for the directory list, 3 for a channel
     * (title, header, and the "This channel includes:" line).
     */
    int headerCount;
    LabeledCommand addCommand;

    public ChannelScreen(String title, TreeNode channel, ChannelScreen parentScreen, AttributeSet attributes)
    {
        super(title, attributes);
        this.children = new TreeNode[0];
        this.headerCount = 0;
        this.addCommand = new LabeledCommand("Add channel", 8, 1);
        this.parentScreen = parentScreen;
        this.channel = channel;

        if (channel == null)
        {
            this.appendItem(new TextComponent(null, "Loading.. ", Constants.LOADING_STYLE));
            this.channelSource = PushPluginController.getInstance().getSession().getChannelDirectory();
            // Lists the items already present before registering for later updates.
            this.handle(this.channelSource);
            this.channelSource.addItem(this);
        }
        else
        {
            PushPluginController.getInstance().getSession().loadChannel(channel);
            channel.addChild(this);
            this.addText(channel.getTitle());
            IconLabel header = new IconLabel(channel.getDescription(), (Image)PushPluginController.getInstance().getConfig().getIcon(channel.getKey()).getCurrent(), Constants.HEADER_STYLE);

            // An empty description means the channel details have not arrived yet;
            // handle(TreeNode) later replaces the text.
            if ("".equals(channel.getDescription()))
            {
                header.setText("loading..");
            }

            this.appendItem(header);
            header.setCommand(this.addCommand);
            this.headerCount = 3;
        }

        this.addCommand(new LabeledCommand("Back", 2, 1));
        this.setListener(this);
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        ValtevoMidlet.drawHeader(g);
    }

    public void handle(ItemContainer source)
    {
        TreeNode[] items = source.getItems();

        // On the first non-empty update the "Loading.." placeholder at item 0 is removed.
        if (this.children.length == 0 && items.length > 0)
        {
            this.deleteItem(0);
        }

        // Only entries past the old snapshot are appended, so earlier entries are taken as
        // unchanged; with 2 known and 5 received, labels for indices 2 to 4 are added.
        if (this.children.length < items.length)
        {
            for (int i = this.children.length; i < items.length; ++i)
            {
                TreeNode item = items[i];
                ObservableValue icon = PushPluginController.getInstance().getConfig().getIcon(item.getKey());
                // Observing the icon lets onValueReady swap in the image once it loads.
                icon.addObserver(this);
                this.appendItem(new IconLabel(item.getTitle(), (Image)icon.getCurrent(), Constants.ITEM_STYLE));
            }

            this.children = items;
        }
    }

    /**
     * Refreshes the header at item 1 with the loaded description and appends labels for new
     * children, each carrying the add command.
     */
    public void handle(TreeNode node)
    {
        ((IconLabel)this.getItem(1)).setText(node.getDescription());
        TreeNode[] nodeChildren = node.getChildren();

        if (this.children.length < nodeChildren.length)
        {
            if (this.children.length == 0)
            {
                // The intro line is added once, when the first children arrive, and becomes the
                // third header item.
                this.addText("This channel includes:");
            }

            for (int i = this.children.length; i < nodeChildren.length; ++i)
            {
                TreeNode child = nodeChildren[i];
                ObservableValue icon = PushPluginController.getInstance().getConfig().getIcon(child.getKey());
                icon.addObserver(this);
                IconLabel label = new IconLabel(child.getTitle(), (Image)icon.getCurrent(), Constants.ITEM_STYLE);
                this.appendItem(label);
                label.setCommand(this.addCommand);
            }

            this.children = nodeChildren;
        }
    }

    public void onItemSelected(int index)
    {
        super.onItemSelected(index);

        // Opens a child screen only for icon-label items not yet marked "Added" and, on a channel
        // screen, past the header items; selecting item 5 with headerCount 3 opens children[2].
        if (this.getItemType(index) == 8 && !((IconLabel)this.getSelectedItem()).getLabel().startsWith("Added") && (this.channel == null || this.getSelectedIndex() >= this.headerCount))
        {
            ChannelScreen screen = new ChannelScreen("", this.children[this.getSelectedIndex() - this.headerCount], this, Constants.CHANNEL_SCREEN_ATTRIBUTES);
            ValtevoMidlet.display.show(screen);
        }
    }

    public void onCommand(LabeledCommand command, SizeListener source)
    {
        if (command.getLabel().equals("Back"))
        {
            // Each branch detaches this screen from what the constructor registered it with before
            // leaving.
            if (this.channel == null)
            {
                this.channelSource.removeItem(this);
                ValtevoMidlet.display.show(ValtevoMidlet.currentDeckScreen);
            }
            else
            {
                this.channel.removeChild(this);
                ValtevoMidlet.display.show(this.parentScreen);
            }
        }
        else if (command == this.addCommand)
        {
            // Item 1 is the header, so the add applies to this channel itself; the screen then
            // returns to its parent, whose label for this channel is marked as added and loses the
            // add command.
            if (this.getSelectedIndex() == 1)
            {
                PushPluginController.getInstance().getSession().addChannel(this.channel, null, null, null);
                this.channel.removeChild(this);
                ValtevoMidlet.display.show(this.parentScreen);

                for (int i = 0; i < this.parentScreen.children.length; ++i)
                {
                    if (this.parentScreen.children[i] == this.channel)
                    {
                        IconLabel label = (IconLabel)this.parentScreen.getItem(i + this.parentScreen.headerCount);
                        label.setAlign(0);
                        label.setText("Added..");
                        label.removeCommand(this.addCommand);
                    }
                }
            }
            else if (this.getSelectedIndex() >= this.headerCount)
            {
                PushPluginController.getInstance().getSession().addChannel(this.children[this.getSelectedIndex() - this.headerCount], null, null, null);
                IconLabel label = (IconLabel)this.getSelectedItem();
                label.setAlign(0);
                label.setText("Added..");
                label.removeCommand(this.addCommand);
            }
        }
    }

    public void onValueReady(ObservableValue value)
    {
        // Stops observing the ready value, then reassigns every child's icon from the config, not
        // only the one that loaded.
        value.removeObserver(this);

        for (int i = 0; i < this.children.length; ++i)
        {
            TreeNode child = this.children[i];
            ObservableValue icon = PushPluginController.getInstance().getConfig().getIcon(child.getKey());
            ((IconLabel)this.getItem(i + this.headerCount)).setIcon((Image)icon.getCurrent());
        }
    }
}
