package testsupport;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.welnofen.cpm.client.ClientConf;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DProfile;
import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.status.StatusManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * Runs an appliance action as the appliance window does, with a client Appliance object built from
 * what the server knows, and answers the dialogs it opens as a user would: the admin passphrase in
 * the read-write dialog, Yes/OK (or No) in confirmations. The messages shown are collected.
 */
public class ActionDriver {

    /**
     * Source of every ActionEvent that run fires.
     */
    public final CFrame frame = new CFrame("appliance");
    public String passphrase = "readwrite";
    public int confirmAnswer = JOptionPane.YES_OPTION;
    /** Called on the event thread with each other dialog that shows (the action's own window). */
    public Consumer<JDialog> other = d -> { };
    /** Title and text of each message or confirmation shown, as "title: text". */
    public final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    /**
     * ReadWriteOpDialogs already given the passphrase, so each prompt is filled only once.
     */
    private final Set<Window> answered = new HashSet<Window>();
    /**
     * Dialogs seen showing in an earlier round; a dialog is answered only from its second round
     * on.
     */
    private final Set<Window> seen = new HashSet<Window>();

    /** The client's Appliance object for the stand-in, filled as the appliance list fills it. */
    public static VclassAppliance clientAppliance(StandInServer s) throws Exception {
        long sid = StandInServer.serverSid();
        // Top is set up only when its session differs from the server's, so repeated calls keep
        // the first setup.
        if (Top.getSid() != sid) {
            ClientConf.loadClientConf();
            ManagerCenter.init();
            // Both methods are looked up with getDeclaredMethod and made accessible because they
            // are not public.
            Method set = Top.class.getDeclaredMethod("setSid", long.class), load = Top.class.getDeclaredMethod("loadPreference");
            set.setAccessible(true);
            set.invoke(null, sid);
            load.setAccessible(true);
            load.invoke(null); // as the program's start does
        }
        long did = SessionManager.getSDId(sid);
        VclassAppliance appl = new VclassAppliance(s.appl);
        appl.setMgmtSettings((DApplianceMgmtSettings) LightServer.getAgentManager().getApplMgmtSettings(sid, s.appl.getId()).getData());
        appl.setRTInfo(StatusManager.getInstance().getApplianceInfo(did, s.appl.getId()));
        appl.setRTStatus(StatusManager.getInstance().getApplianceStatus(did, s.appl.getId()));
        return appl;
    }

    /** Reads the policy profile (interfaces, policies) into APPL, as the appliance list does when it adds the appliance. */
    public static void readProfile(VclassAppliance appl) throws Exception {
        Method profile = Appliance.class.getDeclaredMethod("applianceProfileUpdated", DProfile.class);
        profile.setAccessible(true);
        // At most 100 tries, 100 ms apart after the first (about 10 s); stops as soon as any
        // interface has been read.
        for (int i = 0; i < 100 && appl.getPFInfCount() == 0; i++) { // once the server has read it, after its login
            Thread.sleep(i == 0 ? 0 : 100);
            profile.invoke(appl, new DProfile(appl.id, appl.rt_policyVersion.longValue()));
        }
    }

    /** An action that clicks the button. */
    public static AbstractAction click(AbstractButton b) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                b.doClick();
            }
        };
    }

    /** Runs the action off the event thread (as its own worker does) and waits for its messages. */
    public List<String> run(AbstractAction action, int messages) throws Exception {
        shown.clear();
        answered.clear();
        seen.clear();
        // Polls the event thread every 50 ms; only an interrupt ends it, so a failed round never
        // stops the answering.
        Thread answerer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    SwingUtilities.invokeAndWait(this::answer);
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // a dialog still being built: answer it on the next round
                }
            }
        });
        // Daemon, so a leftover answerer never keeps the JVM alive.
        answerer.setDaemon(true);
        answerer.start();
        // Run on its own thread so that a modal dialog blocking the action cannot block the test;
        // join gives it 30 s.
        Thread user = new Thread(() -> action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "")));
        try {
            user.start();
            user.join(30000);
            if (user.isAlive())
                throw new AssertionError("the action does not end: " + Arrays.toString(user.getStackTrace()));
            // After the action ends, waits at most 200 × 50 ms = 10 s more for late messages; the
            // list returned may still be short.
            for (int i = 0; i < 200 && shown.size() < messages; i++)
                Thread.sleep(50);
        } finally {
            // Interrupted in finally so the answerer also stops when the action times out.
            answerer.interrupt();
        }
        return shown;
    }

    /** Runs the action and checks that exactly these messages are shown, in this order. */
    public void shows(AbstractAction action, String... expected) throws Exception {
        // Exact list equality: an extra, missing or reordered message fails.
        org.junit.Assert.assertEquals(Arrays.asList(expected), run(action, expected.length));
    }

    // On the event thread: answers every dialog that is showing.
    private void answer() {
        for (Window w : Window.getWindows()) {
            // A hidden window is forgotten, so if it shows again it is treated as a new dialog.
            if (!w.isShowing()) {
                answered.remove(w);
                seen.remove(w);
            }
            if (!w.isShowing() || !(w instanceof JDialog))
                continue;
            // Answered from the next round on: once its show() has ended (the lock is free), what that
            // posted runs before the next round (a JOptionPane resets its value when shown).
            synchronized (w.getTreeLock()) {
                if (seen.add(w))
                    continue;
            }
            JDialog d = (JDialog) w;
            if (d instanceof ReadWriteOpDialog) {
                // a new prompt: type the passphrase and press OK (one filled from the management server
                // has its field disabled and presses OK itself)
                if (answered.add(d) && find(d, JPasswordField.class).isEnabled()) {
                    find(d, JPasswordField.class).setText(passphrase);
                    // Enabled first, since doClick on a disabled button does nothing.
                    d.getRootPane().getDefaultButton().setEnabled(true);
                    d.getRootPane().getDefaultButton().doClick();
                }
                continue;
            }
            JOptionPane pane = find(d, JOptionPane.class);
            if (pane != null) {
                shown.add(d.getTitle() + ": " + pane.getMessage());
                // A plain message gets OK, a confirmation gets confirmAnswer; setting the value
                // closes the pane's dialog.
                pane.setValue(pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : confirmAnswer);
            } else {
                other.accept(d);
            }
        }
    }

    public static <T> T find(Container c, Class<T> type) {
        return find(c, type, null);
    }

    /** The first TYPE in C (depth first) that, if TEXT is given, is a button with that text. */
    public static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            // When TEXT is given, every match of TYPE is cast to AbstractButton, so TYPE must be a
            // button type.
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }
}
