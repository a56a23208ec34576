/*
 * Starts the register applet on session S1, which the shared server maps to M1001, with maker MK7,
 * and registers the Right Index finger with the image for seed 1. The server must then hold the
 * template, the maker and result "S" under S1. A second click with the same member, hand and
 * finger must get the duplicate refusal and set the result to "F".
 */
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** FM220SDKGUIDemo registers a finger for the member of the logged-in session. */
class RegisterSessionMemberTest {

    @Test
    void registersTheSessionMemberOnceAndRefusesTheSameHandAndFingerAgain() throws Exception {
        JApplet applet = Applets.start("FM220SDKGUIDemo", "JSESSIONID=S1", "makerId=MK7");
        // The member field already holds M1001 before anything is typed, so the applet filled it
        // from the server's session entry for S1.
        assertEquals("M1001", Applets.all(applet, JTextField.class).get(0).getText());
        Applets.member(applet, "M1001", "Right", "Index");
        Applets.finger(1);

        List<String> shown = Applets.click(applet, "Register");
        assertTrue(shown.contains("Member Registration Is Successfull"), shown::toString);
        // The server keys templates by member/hand/finger, so this is the one stored by the first
        // click.
        assertEquals(512, Applets.SERVER.templates.get("M1001/Right/Index").length);
        assertEquals("MK7", Applets.SERVER.makers.get("M1001/Right/Index"));
        assertEquals("S", Applets.SERVER.results.get("S1"));

        // The key already exists, so the server's putIfAbsent keeps the first template and answers
        // "1111".
        shown = Applets.click(applet, "Register");
        assertTrue(shown.contains("Member's hand and figure combination is already registered"), shown::toString);
        assertEquals("F", Applets.SERVER.results.get("S1"));
    }
}
