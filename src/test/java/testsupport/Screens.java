package testsupport;

import com.welnofen.cpm.client.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the console as the README does (Main with its options) against the appliance stand-in, and
 * reads what its windows show: labels, text fields and every row of the trees as they are drawn.
 */
public class Screens {

    /** Starts the stand-in on a copy of STATE, then Main with ARGS; returns the stand-in. */
    public static StandInServer startConsole(String state, String... args) throws Exception {
        StandInServer s = standIn(state);
        // The windows Main opens are waited for afterwards with await.
        Main.main(args);
        return s;
    }

    /** Starts the stand-in on a copy of STATE for a console whose preferences go in a new folder (APPDATA_TOP). */
    public static StandInServer standIn(String state) throws Exception {
        // A new folder on every call, so preferences and documents from earlier tests never carry
        // over.
        File top = Files.createTempDirectory("console").toFile(); // preferences and documents go here
        System.setProperty("APPDATA_TOP", top.getPath());
        System.setProperty("APPDATA_COMMON_TOP", top.getPath());
        System.setProperty("APPDOCS_TOP", top.getPath());
        return StandInServer.standIn(state);
    }

    /** The first showing window of the given class, waiting up to 20 s for it. */
    public static <T extends Window> T await(Class<T> type) throws Exception {
        // 200 rounds × 100 ms = 20 s.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getSimpleName() + " shown");
    }

    /** Waits up to 30 s until the window shows all the texts; returns what it shows. */
    public static String awaitText(Window w, String... texts) throws Exception {
        String shown = "";
        // 300 rounds × 100 ms = 30 s; the text is read again each round because windows fill in
        // later.
        for (int i = 0; i < 300; i++) {
            shown = text(w);
            boolean all = true;
            for (String t : texts)
                all &= shown.contains(t);
            if (all)
                return shown;
            Thread.sleep(100);
        }
        throw new AssertionError("Not shown: " + String.join(", ", texts) + "\nShown:\n" + shown);
    }

    /** What the window shows, one text a line without HTML tags; trees are expanded and each row drawn. */
    public static String text(final Component c) throws Exception {
        final StringBuilder sb = new StringBuilder();
        SwingUtilities.invokeAndWait(() -> collect(c, sb));
        // Tags are stripped after collecting, so HTML labels compare as plain text; anything
        // between < and > is dropped.
        return sb.toString().replaceAll("<[^>]*>", "");
    }

    private static void collect(Component c, StringBuilder sb) {
        if (c instanceof JLabel)
            sb.append(((JLabel) c).getText()).append('\n');
        else if (c instanceof JTextComponent)
            sb.append(((JTextComponent) c).getText()).append('\n');
        else if (c instanceof AbstractButton)
            sb.append(((AbstractButton) c).getText()).append('\n');
        else if (c instanceof JTree) {
            JTree t = (JTree) c;
            // getRowCount is read on each pass, so rows uncovered by an expansion are expanded in
            // the same loop.
            for (int i = 0; i < t.getRowCount(); i++)
                t.expandRow(i);
            for (int i = 0; i < t.getRowCount(); i++) {
                Object v = t.getPathForRow(i).getLastPathComponent();
                // Uses the renderer's text, which is what the tree draws, and falls back to the
                // node's string when the renderer is not a JLabel.
                Component r = t.getCellRenderer().getTreeCellRendererComponent(t, v, false, t.isExpanded(i),
                    t.getModel().isLeaf(v), i, false);
                sb.append(r instanceof JLabel ? ((JLabel) r).getText() : String.valueOf(v)).append('\n');
            }
        }
        // Recursion also goes into labels and buttons, since they are containers too.
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, sb);
    }

    /** Clicks the first showing button of the window with that text, as a user would. */
    public static void click(Window w, String text) {
        // Returns at once; the click happens later on the event thread and does nothing if no
        // showing button has that text.
        SwingUtilities.invokeLater(() -> {
            AbstractButton b = button(w, text);
            if (b != null)
                b.doClick();
        });
    }

    private static AbstractButton button(Component c, String text) {
        // Hidden buttons with the same text are skipped.
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
            return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = button(child, text);
                if (b != null)
                    return b;
            }
        return null;
    }
}
