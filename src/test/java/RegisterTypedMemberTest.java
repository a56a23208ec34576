/*
 * Works the typed-id register applet, which runs on session S9 with maker MK1. A typed id with a
 * finger image must be stored under its member/hand/finger key with maker MK1 and result "S". An
 * empty id must fail with "F" and leave no template. No image on the reader must fail and store
 * nothing. Applets starts this applet once per JVM, so each test types over the fields left by the
 * previous one before clicking.
 */
import java.util.List;

import javax.swing.JApplet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** FM220SDKGUIRegisterMultipleIdsDemo registers a finger for the member id typed in its field. */
class RegisterTypedMemberTest {

    @Test
    void registersTheTypedMember() throws Exception {
        JApplet applet = Applets.registering();
        Applets.member(applet, "M2002", "Left", "Thumb");
        Applets.finger(2);

        List<String> shown = Applets.click(applet, "Register");
        assertTrue(shown.contains("Member Registration Is Successfull"), shown::toString);
        assertEquals(512, Applets.SERVER.templates.get("M2002/Left/Thumb").length);
        assertEquals("MK1", Applets.SERVER.makers.get("M2002/Left/Thumb"));
        assertEquals("S", Applets.SERVER.results.get("S9"));
    }

    /**
     * With an empty id the server answers "01" before it touches the templates.
     */
    @Test
    void anEmptyMemberFieldIsRefused() throws Exception {
        JApplet applet = Applets.registering();
        Applets.member(applet, "", "Left", "Ring");
        Applets.finger(2);

        List<String> shown = Applets.click(applet, "Register");
        assertTrue(shown.contains("Member Registration is Failed"), shown::toString);
        assertEquals("F", Applets.SERVER.results.get("S9"));
        // A template stored for an empty member would have a key starting with "/", so none may
        // exist.
        assertArrayEquals(new String[0], Applets.SERVER.templates.keySet().stream().filter(k -> k.startsWith("/")).toArray());
    }

    /**
     * Deleting the image file leaves the reader without a finger, and the timeout bounds how long
     * the applet may wait for one.
     */
    @Test
    @Timeout(60)
    void noFingerOnTheReaderFailsTheRegistration() throws Exception {
        JApplet applet = Applets.registering();
        Applets.member(applet, "M2003", "Left", "Little");
        Applets.noFinger();

        List<String> shown = Applets.click(applet, "Register");
        assertTrue(shown.contains("Member Registration Is Failed"), shown::toString);
        // A null lookup means no template was stored under this member's key.
        assertEquals(null, Applets.SERVER.templates.get("M2003/Left/Little"));
    }
}
