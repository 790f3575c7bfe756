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
    public void stepsOnAnEmptyEventSetShowNothing() {
        EventDetailScreen screen = EventDetailScreen.getInstance();
        screen.setEventSet(eventSet(0, null));
        screen.handleKeyPressed(0, Canvas.RIGHT);
        screen.handleKeyPressed(0, Canvas.LEFT);
        assertNull(screen.getSelectedEvent());
    }

    @Test
    public void sendSmsAsksThePhoneForAnSmsUrl() throws Exception {
        SmsActionItem sms = new SmsActionItem();
        sms.setNumber("5550123");
        EventDetailScreen screen = EventDetailScreen.getInstance();
        screen.setEventSet(eventSet(1, sms));
        screen.onCommand(screen.smsButton, screen);
        assertTrue(TestDevice.logged("URL: sms:5550123"));
    }
}
