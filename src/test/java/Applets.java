import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the applets as the host stand-in does, against one bank server stand-in, and works their widgets. */
class Applets {

    static final BankServer SERVER;
    static {
        try {
            SERVER = new BankServer(0, "S1=M1001", "S3=M3003");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
    static final Path FINGER = Path.of(System.getenv("FM220_FINGER"));

    /** The applets keep their widgets in static fields, so each class is started once a JVM. */
    private static final Map<String, JApplet> STARTED = new HashMap<>();

    static JApplet start(String applet, String... params) throws Exception {
        if (!STARTED.containsKey(applet)) {
            String[] args = new String[params.length + 2];
            args[0] = applet;
            args[1] = "msg=localhost:" + SERVER.http.getAddress().getPort();
            System.arraycopy(params, 0, args, 2, params.length);
            STARTED.put(applet, AppletHost.start(args));
        }
        return STARTED.get(applet);
    }

    /** Puts a finger on the reader: a gray image of random ridges, the same for the same seed. */
    static void finger(int seed) throws IOException {
        ByteArrayOutputStream pgm = new ByteArrayOutputStream();
        pgm.write("P5\n96 120\n255\n".getBytes(StandardCharsets.US_ASCII));
        byte[] pixels = new byte[96 * 120];
        new Random(seed).nextBytes(pixels);
        pgm.write(pixels);
        Files.write(FINGER, pgm.toByteArray());
    }

    static void noFinger() throws IOException {
        Files.deleteIfExists(FINGER);
    }

    /** Types the member id and picks the hand and finger. */
    static void member(JApplet applet, String id, String hand, String finger) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            all(applet, JTextField.class).get(0).setText(id);
            all(applet, Choice.class).get(0).select(hand);
            all(applet, Choice.class).get(1).select(finger);
        });
    }

    /** Clicks the applet's visible button with that text and returns the labels' texts after it. */
    static List<String> click(JApplet applet, String button) throws Exception {
        JButton found = all(applet, JButton.class).stream()
                .filter(b -> b.isVisible() && b.getText().equals(button)).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(found::doClick);
        return texts(applet);
    }

    static List<String> texts(JApplet applet) {
        List<String> texts = new ArrayList<>();
        for (JLabel label : all(applet, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }

    /** The applet that registers typed member ids, in session S9 for maker MK1. */
    static JApplet registering() throws Exception {
        return start("FM220SDKGUIRegisterMultipleIdsDemo", "JSESSIONID=S9", "makerId=MK1");
    }

    /** Registers a finger through the applet that registers typed member ids. */
    static void register(String id, String hand, String finger, int seed) throws Exception {
        JApplet applet = registering();
        member(applet, id, hand, finger);
        finger(seed);
        assertTrue(click(applet, "Register").contains("Member Registration Is Successfull"));
    }

    static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }
}
