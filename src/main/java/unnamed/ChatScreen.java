/*
 * Shows one conversation as a scrolling list of message lines above an editable input field, and
 * sends typed text through the push controller. The constructor builds both panes, fills the list
 * from the conversation's tags and registers the screen as a callback, so handleEventChanged
 * rebuilds the list when that conversation changes. handleKeyPressed first forwards the key to the
 * panes, then removes the placeholder, then acts on the key, and finally restores the block
 * command once the question is gone. blockQuestionShown links onCommand, which shows the question,
 * with the key handler that answers it.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ChatScreen extends MultiPaneScreen implements ParentScreen, Callback {

    private ChildContainer messageList;
    private ChildContainer inputForm;
    private InputField textField;
    private Item conversation;
    public int screenHeight = 480;
    public int screenWidth = 320;
    boolean blockQuestionShown = false;
    private int pendingCount = 0;
    private int tick = 0;
    /**
     * Incremented once per message on each rebuild; populateMessageScreen never resets it when the
     * list is refilled.
     */
    private int messageCount = 0;
    /**
     * Labelled with string 51; onCommand answers it by returning to the event detail screen.
     */
    LabeledCommand closeCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 51), 2, 1);
    /**
     * "Block chat" or "Unblock chat" by the conversation's state; choosing it asks the question
     * that handleKeyPressed answers. See offerBlockCommand.
     */
    LabeledCommand blockCommand = new LabeledCommand("", 1, 2);
    /**
     * Set once the placeholder has been cleared; from then on key presses skip the placeholder
     * check.
     */
    private boolean typingPromptRemoved = false;

    public ChatScreen(String title, Item conversation, AttributeSet as) {
        super(title, as);
        this.conversation = conversation;

        addCommand(closeCommand);  //adds the close command to the menu
        offerBlockCommand();
        setListener(this); //this screen handles its own commands

        //the conversation body
        messageList = new ChildContainer(true, Constants.CONTENT_PANE);
        basePane.setContent(messageList);

        //the form holding the text input field
        inputForm = new ChildContainer(true, Constants.INPUT_PANE);
        // The placeholder is real text in the field, which is why handleKeyPressed has to clear it
        // before typing starts.
        textField = new InputField(null, "-start typing-", 100, 0, Constants.INPUT_FIELD);
        inputForm.add(textField);
        textField.setSize(25, 220);
        textField.setStyle(InputField.STYLE_EDITABLE);
        textField.setStyle(InputField.STYLE_WRAPPED);
        attachPane(32, inputForm); //add 'inputForm' with the textField

        // The list is filled before the callback is registered, so the screen already shows the
        // stored messages when it first appears.
        populateMessageScreen();

        // The node is found by the conversation's timestamp; change events for it then reach
        // handleEventChanged.
        Descriptor event = PushPluginController.getInstance().findNode(conversation.getTimestamp());
        PushPluginController.getInstance().attachCallback(this, event);

    }

    public void paint(Graphics g) {
        super.paint(g);
        ValtevoMidlet.drawHeader(g);
    }

    public void sendMessage() {
        try {
            System.out.println("textField.getText()" + textField.getText());
            // Empty text sends nothing and leaves the field as it is.
            if (textField.getText().length() <= 0) return;

            System.out.println("sending msg-->" + textField.getText());
            PushPluginController.getInstance().sendChatText(conversation, textField.getText());
            // The field is cleared only after sendChatText returns; if that call throws, the text
            // stays for another try.
            textField.setText("");
        } catch (Exception e) {
            System.out.println("Error while sending" + e);
        }
    }

    public void populateMessageScreen() {
        try {

            // Each tag is cast to Labeled2; its name gives the text and its type picks the line
            // format.
            Vector messages = conversation.getTags();
            // The list is cleared and rebuilt on every call, so repeated change events do not
            // duplicate lines.
            messageList.removeAll();

            // An empty tag list shows one line of string 21 and scrolls to it; the last-line
            // scroll below would otherwise ask for index -1.
            if (messages.size() <= 0) {
                TextComponent noMessagesLine = new TextComponent(null, "");
                noMessagesLine.setText(StringTable.getInstance().describeShort((short) 21));
                messageList.add(noMessagesLine);
                basePane.scrollTo(6, noMessagesLine);
                System.out.println("cMain.size()" + messageList.size());
            } else {
                System.out.println("messages.size()" + messages.size());
                for (int i = 0; i < messages.size(); i++) {
                    String txt;
                    String suffix;

                    Labeled2 l = (Labeled2) messages.elementAt(i);
                    txt = l.getName();
                    System.out.println("txt-(" + i + ")-> " + txt);

                    // Every type except 0 gets string 25 and ': ' as a prefix; type 0 lines get
                    // the conversation body as the prefix instead.
                    if (l.getType() != 0) {
                        suffix = StringTable.getInstance().describeShort((short) 25);
                        txt = suffix + ": " + txt;
                    }

                    // Example: a type 2 message named 'hi' becomes string 25 + ': hi' + string 23.
                    // Types 3 to 5 share string 24 as the suffix, and unknown types keep only the
                    // prefix.
                    switch (l.getType()) {
                        case 0:
                            TextComponent receivedLine = new TextComponent(null, "");
                            receivedLine.setText(conversation.getBody() + ": " + txt);
                            messageList.add(receivedLine);
                            break;

                        case 1:
                            TextComponent sentLine = new TextComponent(null, "");
                            sentLine.setText(txt);
                            messageList.add(sentLine);
                            break;

                        case 2:
                            suffix = StringTable.getInstance().describeShort((short) 23);
                            txt = txt + suffix;
                            TextComponent sendingLine = new TextComponent(null, "");
                            sendingLine.setText(txt);
                            messageList.add(sendingLine);
                            break;

                        case 3:
                        case 4:
                        case 5:
                            suffix = StringTable.getInstance().describeShort((short) 24);
                            txt = txt + suffix;
                            TextComponent failedLine = new TextComponent(null, "");
                            failedLine.setText(txt);
                            messageList.add(failedLine);
                            break;

                        default:
                            TextComponent otherLine = new TextComponent(null, "");
                            otherLine.setText(txt);
                            messageList.add(otherLine);
                            break;
                    }

                    messageCount = messageCount + 1;
                }
                // Scrolls to the last line added so the newest message is visible.
                basePane.scrollTo(6, messageList.get(messageList.size() - 1));
            }

        } catch (Exception e) {
            System.out.println("Error while populateMessageScreen" + e);
        }
    }

    public boolean handleKeyPressed(int key, int action) {
        boolean keyHandled = false;

        // With no focused target, a fixed (-2, 6) key goes to the superclass in place of the real
        // key.
        if (getCurrentTarget() == null) {
            //def handle event
            keyHandled = super.handleKeyPressed(-2, 6);
        } else {
            //give to child pane
            keyHandled = super.handleKeyPressed(key, action);
        }

        System.out.println("left is " + key + "action is" + action);
        try {
            String tmp = textField.getText();
            // The first key press while the placeholder shows clears the field. It then feeds an
            // extra (-3, 2) key, whose result becomes the return value.
            if (!typingPromptRemoved) {
                if (tmp.startsWith("-start typing-")) {
                    textField.setText("");
                    typingPromptRemoved = true;

                    keyHandled = super.handleKeyPressed(-3, 2);
                }
            }
        } catch (Exception e) {
        }


        // Key -5 sends the text. While blockQuestionShown is set, -5 instead sets the item's enabled
        // state to the inverse of its starred flag and clears the flag. Keys -6 and -7 return to
        // the event detail screen, and -8 clears blockQuestionShown.
        switch (key) {
            case -5:
                if (blockQuestionShown) {
                    PushPluginController.getInstance().setItemChatBlocked(conversation, !conversation.isChatBlocked());
                    blockQuestionShown = false;
                } else {
                    sendMessage();
                }
                break;

            case -6:
                ValtevoMidlet.display.show(EventDetailScreen.getInstance());          //backward command
                break;

            case -7:
                ValtevoMidlet.display.show(EventDetailScreen.getInstance());          //backward command
                break;

            case -8:
                if (blockQuestionShown) {
                    blockQuestionShown = false;
                }
                break;

            default:
                //do nothing
                break;
        }

        // The question is answered: it goes, and the command comes back labelled by the new state.
        if (!blockQuestionShown && inputForm.size() > 1) {
            // Index 1 is the question label, because the input field is the form's first child and
            // the question is added after it.
            inputForm.remove(1);
            offerBlockCommand();
        }

        return keyHandled;
    }

    /**
     * Offers the block command labelled string 8 "Block chat" or 9 "Unblock chat" by the
     * conversation's state.
     */
    private void offerBlockCommand() {
        blockCommand.setLabel(StringTable.getInstance().describeShort((short) (conversation.isChatBlocked() ? 9 : 8)));
        addCommand(blockCommand);
    }

    public void handleEventChanged(Item event, Descriptor eventService) {
        // Compares by identity, so events for any other item object are ignored.
        if (event != conversation) return;
        System.out.println("i am in event");
        // Holding the screen's lock keeps two change callbacks from interleaving their removeAll
        // and add calls.
        synchronized (this) {
            populateMessageScreen();
        }
    }

    /**
     * New, removed and bulk events need no action on this screen.
     */
    public void handleNewEvent(Item newEvent, Descriptor eventService) {
    }

    public void handleEventRemoved(Item removedEvent, Descriptor eventService) {
    }

    public void handleBulkEventChange(Descriptor eventService, Item[] newItems, Item[] removedItems) {
    }

    public void onCommand(LabeledCommand c, SizeListener l) {
        // Close goes to the event detail screen, the same target as keys -6 and -7.
        if (c == closeCommand) {
            ValtevoMidlet.display.show(EventDetailScreen.getInstance());
        } else if (c == blockCommand) {
            // The question shows below the input field until FIRE or the clear key answers it. It
            // takes no focus, so the keys stay with the field.
            IconLabel question = new IconLabel(c.getLabel(), ResourceManager.getInstance().getImage(conversation.isChatBlocked() ? "/unblock.png" : "/block.png"), Constants.LABEL_STYLE);
            question.setMode(0);
            inputForm.add(question);
            blockQuestionShown = true;
            // Withdrawn while the question is pending so it cannot be chosen twice;
            // offerBlockCommand adds it back.
            removeCommand(blockCommand);
        }

    }
}
