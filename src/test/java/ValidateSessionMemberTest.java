/*
 * Registers M3003 Left Middle with seed 3, then validates twice through the session applet on S3,
 * which the server maps to M3003. The image for seed 3 passes and records "S" under S3. The image
 * for seed 4 fails and records "F" under S3.
 */
import java.util.List;

import javax.swing.JApplet;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** FM220SDKGUIValidateDemo checks the finger of the member of the logged-in session. */
class ValidateSessionMemberTest {

    @Test
    void theRegisteredFingerPassesAndAnotherFails() throws Exception {
        Applets.register("M3003", "Left", "Middle", 3);
        JApplet applet = Applets.start("FM220SDKGUIValidateDemo", "JSESSIONID=S3");
        Applets.member(applet, "M3003", "Left", "Middle");

        // Applets.finger seeds Random with 3, so this image has the same bytes as the one
        // registered.
        Applets.finger(3);
        List<String> shown = Applets.click(applet, "Validate");
        assertTrue(shown.contains("Member Verification Is Successfull"), shown::toString);
        assertEquals("S", Applets.SERVER.results.get("S3"));

        Applets.finger(4);
        shown = Applets.click(applet, "Validate");
        assertTrue(shown.contains("Member Verification Is Failed"), shown::toString);
        assertEquals("F", Applets.SERVER.results.get("S3"));
    }
}
