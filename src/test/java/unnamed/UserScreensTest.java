/*
 * Runs the sign-in, registration, chat, channel-store and settings screens against a server run on
 * loopback, with each screen reaching its client through the PushPluginController singleton. Each
 * test gets a fresh run in @Before; phone() starts a client on it and waits until it is signed in.
 * instance() installs a client as the singleton and remembers the first one it replaced, so @After
 * can put that back before stopping the run. Keys go in as raw codes with their game actions, and
 * type() edits a TextInput the way a user would.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valtevo.me.j2me_client.ValtevoMidlet;

/**
 * Sign-in and registration, chat, the channel store, language and units: the screens on the controller as the
 * MIDlet starts it, on the stand-ins on loopback.
 */
public class UserScreensTest {
    private StandInRun run;
    private PushPluginController c;
    /**
     * The singleton in place before this test's first instance() call; null until then, and
     * restored in stop().
     */
    private Object before;

    @Before
    public void start() throws Exception {
        run = new StandInRun("{}");
    }

    /** The phone, logged in. */
    private void phone() throws Exception {
        c = instance(run.start(null));
        // The client signs in on its own threads, so the test polls until the state says signed in
        // before using any screen.
        StandInRun.await(() -> c.getPluginState().isSignedIn());
    }

    @After
    public void stop() throws Exception {
        instance(before);
        run.stop();
    }

    /** The screens reach the controller through PushPluginController.getInstance(), as in the MIDlet. */
    private PushPluginController instance(Object controller) throws Exception {
        Object old = StandInRun.instance(controller);
        // Only the first replacement is recorded, so a test that installs several clients still
        // restores the original singleton.
        if (before == null) before = old;
        return (PushPluginController) controller;
    }

    /**
     * FIRE opens the field's editor, the string is set on it, and OK hands the value back to the
     * field and returns to its form.
     */
    private static void type(TextInput input, String text) {
        input.handleKey(-5, Canvas.FIRE);
        TextInputScreen editor = (TextInputScreen) ValtevoMidlet.display.getCurrentScreen();
        editor.setString(text);
        input.onCommand(input.okCommand, editor);
    }

    private static void select(Form s, int index) {
        // Moving focus down onto the item makes it the form's selection, which the next command
        // then acts on.
        s.basePane.focus(s.getItem(index), Canvas.DOWN);
    }

    @Test
    public void signInAndRegisterFromTheCredentialsScreenShowTheServersRefusal() throws Exception {
        phone();
        Form back = new Form("", Constants.FORM_STYLE);
        CredentialsScreen in = new CredentialsScreen(back);
        ValtevoMidlet.display.show(in);
        // Choice 1 gives the sign-in path used here; the registration loop below keeps the default
        // choice.
        in.modeChoice.setSelected(1, true);
        in.onCommand(in.okCommand, in);
        type(in.emailField, "demo@example.org");
        type(in.signInPasswordField, "wrong");
        // run() does the request on the test's thread, so the server's refusal is already in the
        // status label when it returns.
        in.run();
        assertEquals("unknown email or password", in.statusLabel.getText());
        type(in.signInPasswordField, "web-pass");
        in.run();
        // A correct password leaves the screen and shows the form it was opened from.
        assertSame(back, ValtevoMidlet.display.getCurrentScreen());

        // Three registrations with one email: the first succeeds and returns to the back form, the
        // second is refused as already registered, and the third has two different passwords,
        // which the label reports.
        for (int i = 0; i < 3; i++) {
            CredentialsScreen reg = new CredentialsScreen(back);
            ValtevoMidlet.display.show(reg);
            reg.onCommand(reg.okCommand, reg);
            type(reg.emailField, "new@example.org");
            type(reg.firstNameField, "Ada");
            type(reg.familyNameField, "Lovelace");
            type(reg.signInPasswordField, "secret");
            type(reg.registerPasswordField, i < 2 ? "secret" : "secrte");
            // The year stays empty; the first registration still succeeds without it.
            type(reg.yearField, "");
            reg.run();
            if (i == 0) assertSame(back, ValtevoMidlet.display.getCurrentScreen());
            else assertEquals(i == 1 ? "email already registered" : "The two passwords differ.", reg.statusLabel.getText());
        }
    }

    /**
     * The first attribute of node 102 serves as its chat room; null until the node exists and has
     * one, so awaits can poll for it.
     */
    private static Item room(PushPluginController p) {
        Descriptor chat = p.findNode(102);
        return chat == null || chat.getAttributes().length == 0 ? null : chat.getAttributes()[0];
    }

    @Test
    public void chatFromAnEventSendsReceivesAndIsBlockedAndUnblocked() throws Exception {
        phone();
        // the other phone starts first: the record stores it shares with this one don't hold service 102 yet
        new StorageAdapter(RecordStoreHandler.getInstance(), null).setUserName("");
        final PushPluginController other = run.start(null);
        StandInRun.await(() -> other.getPluginState().isSignedIn());
        // Both accounts subscribe to service 102 on the server's model; its pushes then bring the
        // room to each client, which the next await waits for.
        run.world.setSubscribed(c.getUserName(), 102, true);
        run.world.setSubscribed(other.getUserName(), 102, true);
        StandInRun.await(() -> room(c) != null && room(other) != null);

        EventDetailScreen detail = EventDetailScreen.getInstance();
        detail.setEventSet(c.findNode(102));
        detail.onCommand(detail.chatButton, detail);
        ChatScreen chat = (ChatScreen) ValtevoMidlet.display.getCurrentScreen();
        chat.handleKeyPressed(-2, Canvas.DOWN); // the first key clears the "-start typing-" prompt
        // Block first asks for confirmation.
        chat.onCommand(chat.blockCommand, chat);
        chat.handleKeyPressed(-8, 0); // the clear key answers no: FIRE sends again
        chat.handleKeyPressed('h', 0);
        chat.handleKeyPressed('i', 0);
        // FIRE sends the typed "hi", which reaches the other client as the first line of its room.
        chat.handleKeyPressed(-5, Canvas.FIRE);
        StandInRun.await(() -> room(other).getTags().size() == 1);
        assertEquals("hi", ((Labeled2) room(other).getTags().elementAt(0)).getName());

        // The reply lands as the second line here, after this phone's own "hi".
        other.sendChatText(room(other), "hello");
        StandInRun.await(() -> room(c).getTags().size() == 2);
        assertEquals("hello", ((Labeled2) room(c).getTags().elementAt(1)).getName());

        chat.onCommand(chat.blockCommand, chat);
        // This time FIRE confirms, and the block command relabels itself.
        chat.handleKeyPressed(-5, Canvas.FIRE);
        assertEquals("Unblock chat", chat.blockCommand.getLabel());
        other.sendChatText(room(other), "blocked");
        StandInRun.await(() -> ((Labeled2) room(other).getTags().lastElement()).getType() == 1); // relayed
        // The relayed flag only shows that the server took the line; the pause lets a delivery
        // arrive if one were coming, so a count still at two shows the blocked line never reached
        // this phone.
        Thread.sleep(300);
        assertEquals(2, room(c).getTags().size());
        chat.onCommand(chat.blockCommand, chat);
        // Unblocking the same way lets the next line through as the third.
        chat.handleKeyPressed(-5, Canvas.FIRE);
        other.sendChatText(room(other), "unblocked");
        StandInRun.await(() -> room(c).getTags().size() == 3);
        assertEquals("unblocked", ((Labeled2) room(c).getTags().elementAt(2)).getName());
        detail.onCommand(detail.chatButton, detail); // opened again, the first key keeps the messages shown
        ChatScreen again = (ChatScreen) ValtevoMidlet.display.getCurrentScreen();
        again.handleKeyPressed('o', 0);
        // The pane holds one child per line so far: "hi", "hello" and "unblocked".
        assertEquals(3, ((ChildContainer) again.basePane.getContent()).size());
    }

    /**
     * Linear search of the deck's buttons for the one whose item has the node id; null when
     * absent, which the awaits poll for.
     */
    private static ServiceButton button(DeckChannelScreen deck, long id) {
        ChildContainer buttons = DeckChannelScreenTest.buttons(deck);
        for (int i = 0; i < buttons.size(); i++) if (((ServiceButton) buttons.get(i)).item.getNodeId() == id) return (ServiceButton) buttons.get(i);
        return null;
    }

    @Test
    public void theChannelStoreBrowsesAndAddsAndTheDeckRemovesARemovableService() throws Exception {
        final DeckChannelScreen deck = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        // The deck is made current before the client starts with the MIDlet object, so pushed
        // subscriptions land on it as buttons.
        ValtevoMidlet.currentDeckScreen = deck;
        c = instance(run.start(ValtevoMidlet.midObj));
        StandInRun.await(() -> c.getPluginState().isSignedIn());
        final ChannelScreen store = new ChannelScreen("Channel Store", null, null, Constants.CHANNEL_SCREEN_ATTRIBUTES);
        // The store fills asynchronously: two channel children, the second titled Friends.
        StandInRun.await(() -> store.children.length == 2);
        assertEquals("Friends", store.children[1].getTitle());
        // Friends opens as a child screen of the store; item 1 is its description label and its
        // only channel is City chat.
        final ChannelScreen friends = new ChannelScreen("", store.children[1], store, Constants.CHANNEL_SCREEN_ATTRIBUTES);
        StandInRun.await(() -> friends.children.length == 1);
        assertEquals("People you know", ((IconLabel) friends.getItem(1)).getText());
        assertEquals("City chat", friends.children[0].getTitle());

        // headerCount is the index of the first channel row, so the focus lands on City chat
        // before Add.
        select(friends, friends.headerCount);
        friends.onCommand(friends.addCommand, friends);
        StandInRun.await(() -> button(deck, 102) != null && button(deck, 101) != null);
        // The added row's label changes to one that starts with "Added".
        assertTrue(((IconLabel) friends.getItem(friends.headerCount)).getText().startsWith("Added"));

        // City chat's metadata says removable=false: its button offers no Remove; Cafes' does
        DeckChannelScreenTest.buttons(deck).focus(button(deck, 102), Canvas.RIGHT);
        assertFalse(deck.commands.contains(deck.removeCommand));
        DeckChannelScreenTest.buttons(deck).focus(button(deck, 101), Canvas.LEFT);
        // Looks the command up by its label, since Remove exists only while a removable button has
        // focus.
        final LabeledCommand remove = DeckChannelScreenTest.command(deck, "Remove");
        // The first Remove unsubscribes 101.
        deck.onCommand(remove, deck);
        deck.onCommand(remove, deck); // the account no longer holds it: the server refuses
        // the server's push takes the button, and the Remove it offered, away
        StandInRun.await(() -> button(deck, 101) == null && !deck.commands.contains(remove));
        assertNull(c.findNode(101));
        // The second Remove's refusal shows as the deck's first pane component.
        StandInRun.await(() -> "not subscribed".equals(((TextComponent) deck.basePane.get(0)).getText()));
    }

    @Test
    public void languageAndUnitsComeFromTheStoredSettingThenFromTheFirstFix() throws Exception {
        StorageAdapter stored = new StorageAdapter(RecordStoreHandler.getInstance(), null);
        // Language 2 and non-metric units go into the record stores before the client starts, so
        // its startup reads them.
        stored.setLocalLang((byte) 2);
        stored.setLocalMetric(false);
        System.clearProperty("location.lat"); // no fix yet
        try {
            c = instance(run.start(null));
            // The stored language is in force as soon as the client starts, before any fix.
            assertEquals("Zur\u00fcck", StringTable.getInstance().describeShort((short) 51));
            // formatDistance gets the negated METRIC_UNITS flag; with no fix yet, 800 is shown in
            // yards.
            assertTrue(TextUtils.formatDistance(800, !AppConstants.METRIC_UNITS).endsWith(" yd"));
            // Setting the property gives the location device's next report a fix.
            System.setProperty("location.lat", "52.52");
            // the first fix decides: the phone's filter (AcceptAllFilter) gives metric and keeps the language
            StandInRun.await(() -> c.getPluginState().isSignedIn());
            // After the first fix the units turn metric and are saved, while the stored language
            // stays.
            assertEquals("800 m", TextUtils.formatDistance(800, !AppConstants.METRIC_UNITS));
            assertTrue(stored.getLocalMetric());
            assertEquals("Zur\u00fcck", StringTable.getInstance().describeShort((short) 51));
        } finally {
            // Resets the global language and the table even when an assertion fails, so later
            // tests see language 0.
            AppConstants.LANGUAGE = 0;
            ((StringTable) StringTable.getInstance()).loadLanguage((short) 0);
        }
    }
}
