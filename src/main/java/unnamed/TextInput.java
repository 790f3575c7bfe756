/*
 * Builds its display text from label and value on every change. A FIRE key saves the current
 * screen, then opens an editor wired back to this input. onCommand later uses the saved screen to
 * return, taking the editor's string only for OK.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

/**
 * A labelled text entry of a form. It shows its label and value (masked for PASSWORD); FIRE edits
 * the value on a TextInputScreen and OK takes it over.
 */
public class TextInput extends TextComponent implements ParentScreen {
    private final String label;
    private final int maxSize;
    private final int constraints;
    private String value;
    private SizeListener returnScreen;
    final LabeledCommand okCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 72), 4, 1);
    private final LabeledCommand cancelCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 63), 3, 1);

    public TextInput(String label, String text, int maxSize, int constraints) {
        super(null, null);
        this.label = label;
        this.maxSize = maxSize;
        this.constraints = constraints;
        focusable = true;
        // A null text becomes empty so setValue never works on null.
        setValue(text == null ? "" : text);
    }

    public String getText() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
        String shown = value;
        // With PASSWORD set, "abc" is shown as "[***]", while getText still returns "abc".
        if ((constraints & TextField.PASSWORD) != 0) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < value.length(); i++) stars.append('*');
            shown = stars.toString();
        }
        // Label "Name" with value "x" gives the text "Name\n[x]"; with no label only "[x]" is
        // shown.
        setText(label == null ? "[" + shown + "]" : label + "\n[" + shown + "]");
    }

    protected boolean handleKey(int key, int action) {
        if (action != Canvas.FIRE) {
            return super.handleKey(key, action);
        }
        TextInputScreen editor = new TextInputScreen(label, value, maxSize, constraints);
        editor.addAction(okCommand);
        editor.addAction(cancelCommand);
        editor.setHandler(this);
        // The current screen is saved before the editor is shown so onCommand can go back to it.
        returnScreen = DeckCanvas.getInstance().getCurrentScreen();
        DeckCanvas.getInstance().show(editor);
        return true;
    }

    public void onCommand(LabeledCommand command, SizeListener source) {
        // Commands are told apart by identity; Cancel leaves the value as it was.
        if (command == okCommand) {
            setValue(((TextInputScreen) source).getString());
        }
        DeckCanvas.getInstance().show(returnScreen);
    }
}
