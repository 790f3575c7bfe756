package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valtevo.me.j2me_client.ValtevoMidlet;

/** Issue 9, jobs 7, 9, 10, 16: the screens on the controller as the MIDlet starts it, on the stand-ins on loopback. */
public class UserJobsTest {
    private StandInRun run;
    private PushPluginController c;
    private Object before;

    @Before
    public void start() throws Exception {
        run = new StandInRun("{}");
        c = instance(run.start(null));
        StandInRun.await(() -> c.getPluginState().isBusy());
    }

    @After
    public void stop() throws Exception {
        c.reset();
        instance(before);
        run.stop();
    }

    /** The screens reach the controller through PushPluginController.getInstance(), as in the MIDlet. */
    private PushPluginController instance(Object controller) throws Exception {
        Field f = PushPluginController.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (before == null) before = f.get(null);
        f.set(null, controller);
        return (PushPluginController) controller;
    }

    private static void type(TextInput input, String text) {
        input.handleKey(-5, Canvas.FIRE);
        TextInputScreen editor = (TextInputScreen) ValtevoMidlet.display.getCurrentScreen();
        editor.setString(text);
        input.onCommand(input.okCommand, editor);
    }

    private static void select(Form s, int index) {
        s.basePane.focus(s.getItem(index), Canvas.DOWN);
    }

    @Test
    public void signInAndRegisterFromTheCredentialsScreenShowTheServersRefusal() {
        Form back = new Form("", Constants.FORM_STYLE);
        CredentialsScreen in = new CredentialsScreen(back);
        ValtevoMidlet.display.show(in);
        in.modeChoice.setSelected(1, true);
        in.onCommand(in.okCommand, in);
        type(in.emailField, "demo@example.org");
        type(in.signInPasswordField, "wrong");
        in.run();
        assertEquals("unknown email or password", in.statusLabel.getText());
        type(in.signInPasswordField, "web-pass");
        in.run();
        assertSame(back, ValtevoMidlet.display.getCurrentScreen());

        for (int i = 0; i < 2; i++) {
            CredentialsScreen reg = new CredentialsScreen(back);
            ValtevoMidlet.display.show(reg);
            reg.onCommand(reg.okCommand, reg);
            type(reg.emailField, "new@example.org");
            type(reg.firstNameField, "Ada");
            type(reg.familyNameField, "Lovelace");
            type(reg.signInPasswordField, "secret");
            reg.run();
            assertEquals(i == 0 ? null : "email already registered", i == 0 ? null : reg.statusLabel.getText());
            if (i == 0) assertSame(back, ValtevoMidlet.display.getCurrentScreen());
        }
    }

    @Test
    public void theChannelStoreBrowsesAddsAndRemovesAndTheDeckFollows() throws Exception {
        final ChannelScreen store = new ChannelScreen("Channel Store", null, null, Constants.CHANNEL_SCREEN_ATTRIBUTES);
        StandInRun.await(() -> store.children.length == 2);
        assertEquals("Friends", store.children[1].getTitle());
        final ChannelScreen friends = new ChannelScreen("", store.children[1], store, Constants.CHANNEL_SCREEN_ATTRIBUTES);
        StandInRun.await(() -> friends.children.length == 1);
        assertEquals("People you know", ((IconLabel) friends.getItem(1)).getText());
        assertEquals("City chat", friends.children[0].getTitle());

        select(friends, friends.headerCount);
        friends.onCommand(friends.addCommand, friends);
        StandInRun.await(() -> c.findNode(102) != null);
        assertTrue(((IconLabel) friends.getItem(friends.headerCount)).getText().startsWith("Added"));

        ((ServiceManager) c.getSession()).putChannel(c.findNode(102), null);
        StandInRun.await(() -> c.findNode(102) == null);
        assertNull(c.findNode(102));
    }
}
