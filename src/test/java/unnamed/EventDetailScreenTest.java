/*
 * Tests the shared EventDetailScreen against hand-built event sets: eventSet makes a service
 * holding NearbyItem records, each wrapping a UserEvent with a label and an optional action, and
 * setEventSet gives it to the screen. Tests then step the selection with keys, remove records,
 * change an event's flags, or fire commands whose actions must log a URL through TestDevice.
 * getInstance returns the same screen in every test, so each test sets its own event set first.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valtevo.me.j2me_client.ValtevoMidlet;

public class EventDetailScreenTest {
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.start();
    }

    static NearbyItem event(String label, AbstractEntry action) {
        UserEvent e = new UserEvent();
        e.setLabel(label);
        e.setOnExecute(action);
        // Uses 300, the same number eventSet gives its service.
        return new NearbyItem(e, 300, PushPluginController.getInstance());
    }

    static Service eventSet(int events, AbstractEntry action) {
        Service s = TestDevice.service(300, 1);
        for (int i = 0; i < events; i++) s.addRecord(event("event " + i, action));
        return s;
    }

    @Test
    public void leftAndRightStepThroughTheEventsAndStopAtTheEnds() {
        EventDetailScreen screen = EventDetailScreen.getInstance();
        Service set = eventSet(3, null);
        screen.setEventSet(set);
        Item[] events = set.getAttributes();
        assertSame(events[0], screen.getSelectedEvent());
        // LEFT on the first event and RIGHT past the last keep the selection; with three events it
        // stays within indexes 0 to 2.
        screen.handleKeyPressed(0, Canvas.LEFT);
        assertSame(events[0], screen.getSelectedEvent());
        screen.handleKeyPressed(0, Canvas.RIGHT);
        assertSame(events[1], screen.getSelectedEvent());
        screen.handleKeyPressed(0, Canvas.RIGHT);
        screen.handleKeyPressed(0, Canvas.RIGHT);
        assertSame(events[2], screen.getSelectedEvent());
        screen.handleKeyPressed(0, Canvas.LEFT);
        assertSame(events[1], screen.getSelectedEvent());
    }

    @Test
    public void keysOnAnEmptyEventSetShowNothing() {
        EventDetailScreen screen = EventDetailScreen.getInstance();
        screen.setEventSet(eventSet(0, null));
        screen.handleKeyPressed(0, Canvas.RIGHT);
        screen.handleKeyPressed(0, Canvas.LEFT);
        screen.handleKeyPressed(0, Canvas.FIRE);
        // The keys and the pin command must all be accepted with no event, leaving the selection
        // null.
        screen.onCommand(screen.pinButton, screen);
        assertNull(screen.getSelectedEvent());
    }

    @Test
    public void removingTheLastEventLeavesNoneSelected() {
        EventDetailScreen screen = EventDetailScreen.getInstance();
        Service set = eventSet(1, null);
        screen.setEventSet(set);
        // The record is removed from the service only; the screen already showing it must notice
        // on its own.
        set.removeRecord((NearbyItem) set.getAttributes()[0]);
        assertNull(screen.getSelectedEvent());
    }

    static boolean shows(Component c, String text) {
        if (c instanceof TextComponent && text.equals(((TextComponent) c).getText())) return true;
        // Depth-first: a TextComponent matches on its text, a ChildContainer is searched child by
        // child, anything else fails.
        for (int i = 0; c instanceof ChildContainer && i < ((ChildContainer) c).size(); i++)
            if (shows(((ChildContainer) c).get(i), text)) return true;
        return false;
    }

    @Test
    public void anEventReadAfterItIsShownShowsItsStatus() {
        EventDetailScreen screen = EventDetailScreen.getInstance();
        Service set = eventSet(1, null);
        Item event = set.getAttributes()[0];
        ((NearbyItem) event).getContent().setFlags((byte) 0);
        screen.setEventSet(set);
        ((NearbyItem) event).getContent().setFlags((byte) 0x20);
        screen.handleEventChanged(event, set);
        boolean shown = false;
        for (int i = 0; i < screen.getItemCount(); i++) shown |= shows(screen.getItem(i), event.getSummary());
        assertTrue(shown);
    }

    @Test
    public void theSecondWebCommandOpensTheSecondWebAction() throws Exception {
        WebAction first = new WebAction(), second = new WebAction();
        first.setUrl("http://first.example/");
        second.setUrl("http://second.example/");
        ActionGroup both = new ActionGroup();
        both.setActions(new AbstractEntry[] { first, second });
        EventDetailScreen screen = EventDetailScreen.getInstance();
        screen.setEventSet(eventSet(1, both));
        // webButtonAlt must open the ActionGroup's second WebAction, not its first.
        screen.onCommand(screen.webButtonAlt, screen);
        assertTrue(TestDevice.logged("URL: http://second.example/"));
    }

    @Test
    public void sendSmsAsksThePhoneForAnSmsUrl() throws Exception {
        SmsActionItem sms = new SmsActionItem();
        // The sms: URL carries just the number.
        sms.setNumber("5550123");
        EventDetailScreen screen = EventDetailScreen.getInstance();
        screen.setEventSet(eventSet(1, sms));
        screen.onCommand(screen.smsButton, screen);
        assertTrue(TestDevice.logged("URL: sms:5550123"));
    }
}
