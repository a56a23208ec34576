/*
 * Stand-in for the applets' host, a browser's Java plug-in: it makes the applet named by the
 * first argument, hands it the name=value parameters through an AppletStub, calls init() and
 * start(), and shows it in a window.
 * Usage: java -Djava.io.tmpdir=target/tmp/ -cp target/classes AppletHost FM220Deposit msg=localhost:8080 JSESSIONID=S1
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost {

    public static void main(String[] args) throws Exception {
        start(args);
    }

    /** Starts the applet as the plug-in does and returns it once its window shows. */
    public static JApplet start(String... args) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        JApplet applet = (JApplet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return null;
            }

            public URL getCodeBase() {
                return null;
            }

            public String getParameter(String name) {
                return params.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        applet.init();
        applet.start();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame(args[0]);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(applet);
            frame.pack();
            frame.setVisible(true);
        });
        return applet;
    }
}
