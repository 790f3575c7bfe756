/*
 * Drives a password TextInput through its whole edit cycle on the emulated device, which
 * TestDevice starts once per JVM before any test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valtevo.me.j2me_client.ValtevoMidlet;

public class TextInputTest {
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.start();
    }

    @Test
    public void fireEditsTheValueOnATextBoxAndOkTakesItOver() {
        Form form = new Form("", Constants.FORM_STYLE);
        TextInput input = new TextInput("Password:", "", 40, TextField.PASSWORD);
        form.appendItem(input);
        ValtevoMidlet.display.show(form);

        // Key code -5 with the FIRE action opens a TextInputScreen as the current screen, so the
        // test takes the editor from the display instead of building one.
        input.handleKey(-5, Canvas.FIRE);
        TextInputScreen editor = (TextInputScreen) ValtevoMidlet.display.getCurrentScreen();
        editor.setString("secret");
        input.onCommand(input.okCommand, editor);

        assertEquals("secret", input.getText());
        // The field's shown text masks the value: the six-character value shows up as asterisks
        // and never in plain form.
        assertTrue(input.text.indexOf("******") >= 0 && input.text.indexOf("secret") < 0);
        // Taking OK also puts the form that holds the input back on the display.
        assertSame(form, ValtevoMidlet.display.getCurrentScreen());
    }
}
