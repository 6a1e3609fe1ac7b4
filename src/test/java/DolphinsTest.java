/*
 * Each test starts a fresh Dolphins MIDlet in MicroEmulator's headless host, then drives it the
 * way a user would through its commands and menu. Texts the host reports through its Message
 * listener are collected in one shared list, and the Go To checks read the links from it. Commands
 * are queued to the event thread, so every action is followed by a polling wait for its visible
 * effect. The helpers read the current screen's commands, and the soft-key and menu paths choose
 * among them by label.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.impl.ui.CommandManager;
import org.microemu.device.ui.CommandUI;

/** Runs Dolphins in MicroEmulator's headless host and drives it through its commands. */
public class DolphinsTest {

    /**
     * A synchronized Vector, because the host thread appends to it while the test thread reads
     * sizes and entries.
     */
    private static final List<String> messages = new Vector<String>();
    static {
        // The listener is registered once per class load, so repeated tests do not each add
        // another listener that would record every text again.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
    }

    private MIDletAccess access;
    private DisplayAccess display;

    @Before
    public void start() {
        // The arguments make the host load the Dolphins class through the system class loader,
        // which is the test classpath.
        Headless.main(new String[] {"--appclassloader", "system", "Dolphins"});
        access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        display = access.getDisplayAccess();
        // Cleared after startup, so the message counts awaited in a test cover only what that test
        // caused.
        messages.clear();
    }

    /** Commands and screen changes run on the emulator's event thread, so wait for their effect. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds, before the final assert turns a
        // timeout into a failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private Displayable shown(Class<?> type) throws InterruptedException {
        await(() -> type.isInstance(display.getCurrent()));
        return display.getCurrent();
    }

    private List<CommandUI> commands() {
        // Both this list and labels() keep the host's order, and pick relies on that to pair a
        // label with its command by index.
        return new ArrayList<CommandUI>(display.getCurrentUI().getCommandsUI());
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<String>();
        for (CommandUI ui : commands()) {
            labels.add(ui.getCommand().getLabel());
        }
        return labels;
    }

    /** Picks a command on the emulator's event thread, as its soft keys do. */
    private void pick(String label) {
        // An unknown label gives index -1, so get throws and the test fails.
        Command command = commands().get(labels().indexOf(label)).getCommand();
        // Captured before queuing, so the command is delivered with the screen it was picked on,
        // even if the screen changes first.
        Displayable current = display.getCurrent();
        // Returns before the command runs, so callers must await its effect.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> display.commandAction(command, current));
    }

    /** Picks a command from the emulator's Menu, as a person does for all but Go To. */
    private void pickFromMenu(String label) throws InterruptedException {
        CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
        javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) shown(javax.microedition.lcdui.List.class);
        // If no entry matches, the earlier selection stays. If several match, the last one wins.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getString(i).equals(label)) {
                menu.setSelectedIndex(i, true);
            }
        }
        pick("Select");
    }

    private ChoiceGroup applications(Form form) {
        // Expects the chooser to be the form's first item. Anything else throws
        // ClassCastException.
        return (ChoiceGroup) form.get(0);
    }

    @Test
    public void startShowsTheListIconTickerAndCommands() throws Exception {
        Form form = (Form) shown(Form.class);
        assertEquals("ExampleSoft.Apps", form.getTitle());
        assertEquals("Example Soft Systems : examplesoft.example", form.getTicker().getString());
        ChoiceGroup group = applications(form);
        assertEquals("Mobile Applications", group.getLabel());
        assertEquals(8, group.size());
        assertEquals("Ultimate Smart Phone Application Suite", group.getString(0));
        assertEquals("Shakespeare Sonnets", group.getString(7));
        assertEquals(0, group.getSelectedIndex());
        assertNotNull(((ImageItem) form.get(1)).getImage());
        assertEquals(Arrays.asList("Go To", "Help", "About", "Exit"), labels());
    }

    @Test
    public void goToHandsTheSelectedEntrysLinkToThePlatform() throws Exception {
        Form form = (Form) shown(Form.class);
        // Each pick waits for its message before the next one, so messages 0 and 1 belong to
        // entries 3 and 7 in that order.
        applications(form).setSelectedIndex(3, true);
        pick("Go To");
        await(() -> messages.size() == 1);
        applications(form).setSelectedIndex(7, true);
        pick("Go To");
        await(() -> messages.size() == 2);
        assertTrue(messages.get(0), messages.get(0).endsWith("http://store.ovi.mobi/content/230669"));
        assertTrue(messages.get(1), messages.get(1).endsWith("http://store.ovi.mobi/content/230737"));
        assertSame(form, display.getCurrent());
    }

    @Test
    public void helpAndAboutShowAlertsUntilDismissed() throws Exception {
        Form form = (Form) shown(Form.class);
        for (String label : new String[] {"Help", "About"}) {
            pickFromMenu(label);
            Alert alert = (Alert) shown(Alert.class);
            Thread.sleep(100); // the host's return from its menu must not cover the alert
            assertSame(alert, display.getCurrent());
            assertTrue(alert.getString().startsWith(label));
            // FOREVER keeps the alert up until OK is picked, so the wait in shown cannot race a
            // timeout.
            assertEquals(Alert.FOREVER, alert.getTimeout());
            pick("OK");
            assertSame(form, shown(Form.class));
        }
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        shown(Form.class);
        pickFromMenu("Exit");
        await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Dolphins));
    }

    @Test
    public void resumeRebuildsTheFormWithTheFirstEntrySelected() throws Exception {
        Form before = (Form) shown(Form.class);
        applications(before).setSelectedIndex(5, true);
        // Pausing and then starting the same MIDlet simulates a resume. The new form is a
        // different instance, and entry 0 is selected again even though entry 5 was chosen before.
        access.pauseApp();
        access.startApp();
        await(() -> display.getCurrent() != before);
        assertEquals(0, applications((Form) shown(Form.class)).getSelectedIndex());
    }
}
