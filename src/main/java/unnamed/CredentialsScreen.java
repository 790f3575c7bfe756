/*
 * Credentials form with three layouts that share one Form: a mode choice first, then either a
 * registration form or a sign-in form, rebuilt by clearing the items and appending a new set. OK
 * on the choice picks the layout. Back from either form returns to the choice, and Back from the
 * choice shows the previous screen. Submitting through the OK command or FIRE on the action button
 * starts a thread that runs run(). run() checks the input, calls registerAccount or signIn on the
 * controller, and goes back to the previous screen on a null result, or shows the returned text in
 * a status label at the top.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * This screen lets the user either create a new account or sign in to an
 * existing one.
 *
 */
public class CredentialsScreen extends Form implements ParentScreen, Runnable {

    /**
     * Screen shown on Back from the choice layout and after a submission returns null.
     */
    SizeListener parent;

    TextComponent statusLabel;

    /**
     * At most one of signInMode and createMode is set; both false means the choice layout is
     * shown.
     */
    boolean signInMode;

    boolean createMode;

    ChoiceList modeChoice;

    TextInput emailField;

    TextInput signInPasswordField;

    TextInput firstNameField;

    TextInput familyNameField;

    ChoiceList genderChoice;

    TextInput yearField;

    TextInput registerPasswordField;

    IconItem actionButton;

    LabeledCommand okCommand;

    LabeledCommand backCommand;

    /**
     * Guards run so a second submission returns at once while one is still in progress.
     */
    boolean busy;

    public CredentialsScreen(SizeListener previousScreen) {
        super(null, Constants.FORM_STYLE);
        okCommand = new LabeledCommand("OK", 1, 1);
        backCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 51), 2, 1);
        busy = false;
        parent = previousScreen;
        statusLabel = new TextComponent(null, "");
        firstNameField = new TextInput("First name", null, 40, TextField.INITIAL_CAPS_WORD);
        familyNameField = new TextInput("Family name", null, 40, TextField.INITIAL_CAPS_WORD);
        genderChoice = new ChoiceList(null, Choice.EXCLUSIVE);
        genderChoice.appendItem("male", null);
        genderChoice.appendItem("female", null);
        yearField = new TextInput("Year of birth", "1970", 40, TextField.DECIMAL);
        // On the registration form this field is the confirmation, compared with
        // signInPasswordField in run.
        registerPasswordField = new TextInput("Password:", "", 40, TextField.PASSWORD);
        emailField = new TextInput("Email address:", "", 40, TextField.EMAILADDR);
        // Used by both forms: it holds the sign-in password and also the first password on the
        // registration form.
        signInPasswordField = new TextInput("Password:", "", 40, TextField.PASSWORD);
        modeChoice = new ChoiceList(null, Choice.EXCLUSIVE, Constants.CHOICE_STYLE);
        modeChoice.appendItem("Create new Nearbo account", null);
        modeChoice.appendItem("Sign in to existing account", null);
        // Index 0 is preselected, so OK without a change opens the registration form.
        modeChoice.setSelected(0, true);
        buildChoiceForm();
        actionButton = new IconItem("OK", null);
        // The action button carries okCommand, the same command object that onCommand tests for.
        actionButton.setCommand(okCommand);
        addCommand(backCommand);
        setListener(this);
    }

    /**
     * Appends to whatever items exist, so callers clear first; it also adds okCommand back after
     * the other two layouts removed it.
     */
    private void buildChoiceForm() {
        addText("Please enter your Nearbo credentials to get access to personalized channels, like your Facebook friends in vicinity and many more.");
        appendItem(modeChoice);
        addCommand(okCommand);
    }

    private void buildSignInForm() {
        appendItem(emailField);
        appendItem(signInPasswordField);
        appendItem(actionButton);
        // OK leaves the command list here; the action button is the way to submit.
        removeCommand(okCommand);
    }

    private void buildRegisterForm() {
        appendItem(emailField);
        appendItem(firstNameField);
        appendItem(familyNameField);
        appendItem(genderChoice);
        appendItem(yearField);
        appendItem(signInPasswordField);
        appendItem(registerPasswordField);
        appendItem(actionButton);
        removeCommand(okCommand);
    }

    public void paint(Graphics g) {
        super.paint(g);
        ValtevoMidlet.drawHeader(g);
    }

    public boolean handleKeyPressed(int key, int action) {
        // FIRE on the focused action button submits on a new thread and consumes the key; every
        // other key goes to the form's own handling.
        if (actionButton.focused && action == Canvas.FIRE) {
            (new Thread(this)).start();
        } else {
            return super.handleKeyPressed(key, action);
        }
        return true;
    }

    //
    // Handles the OK and back commands.
    //
    public void onCommand(LabeledCommand c, SizeListener d) {
        if (c == backCommand) {
            // Inside a form, Back resets both flags and rebuilds the choice layout rather than
            // leaving the screen.
            if (signInMode || createMode) {
                signInMode = false;
                createMode = false;
                clearItems();
                buildChoiceForm();
            } else {
                ValtevoMidlet.display.show(parent);
            }
        } else if (c == okCommand) {
            // Both modes start the same thread; run itself chooses between register and sign-in
            // from the flags.
            if (signInMode || createMode) {
                if (signInMode) {
                    (new Thread(this)).start();
                } else if (createMode) {
                    (new Thread(this)).start();
                }
            } else {
                // Selection 0 is the create option and any other index is sign-in, matching the
                // order the two items were appended.
                if (modeChoice.getSelectedIndex() == 0) {
                    createMode = true;
                    clearItems();
                    buildRegisterForm();
                } else {
                    signInMode = true;
                    clearItems();
                    buildSignInForm();
                }
            }
        }
    }

    public void run() {
        // The flag is set here and cleared at the end of run, so repeated FIRE presses during a
        // request do nothing.
        if (busy) {
            return;
        }
        busy = true;
        // The status label is inserted once at the top and reused by later runs.
        if (getItem(0) != statusLabel) {
            insertItem(0, statusLabel);
        }
        statusLabel.setText("Connecting...");
        String s = null;
        // A password mismatch sets the message before any call to the controller, so nothing is
        // sent.
        if (createMode && !signInPasswordField.getText().equals(registerPasswordField.getText())) {
            s = "The two passwords differ.";
        } else if (createMode) {
            // Gender index 0 or 1 is sent as 1 or 2. A year that is not numeric is sent as -1,
            // which leaves the year out.
            int year = -1;
            try {
                year = Integer.parseInt(yearField.getText());
            } catch (NumberFormatException e) {
            }
            s = PushPluginController.getInstance().registerAccount(emailField.getText(), signInPasswordField.getText(), firstNameField.getText(), familyNameField.getText(), (byte) (genderChoice.getSelectedIndex() + 1), year);
        } else if (signInMode) {
            s = PushPluginController.getInstance().signIn(emailField.getText(), signInPasswordField.getText());
        }
        // A null result is success; any other string is shown as the status text and the form
        // stays open for another try.
        if (s == null) {
            ValtevoMidlet.display.show(parent);
        } else {
            statusLabel.setText(s);
        }
        busy = false;
    }
}
