/*
 * Before all tests, registers M2002 Right Index with the image for seed 5. Each of five applets
 * must then pass that member with seed 5 and fail with seed 6 or for the unregistered M9999. Each
 * applet runs under a session named after it, so its results land under that session plus
 * "/M2002", the key the server uses for /ValidationMultipleServ. A further test removes the image
 * and expects validation to fail.
 */
import java.util.List;

import javax.swing.JApplet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The applets that check a typed member's finger before a bank transaction. */
class ValidateTypedMemberTest {

    /**
     * The key is M2002/Right/Index, which differs from RegisterTypedMemberTest's M2002/Left/Thumb.
     * The server keeps only the first template per key, so the two cannot collide.
     */
    @BeforeAll
    static void registerM2002() throws Exception {
        Applets.register("M2002", "Right", "Index", 5);
    }

    @ParameterizedTest
    @ValueSource(strings = {"FM220SDKGUIValidateMultipleIds", "FM220BalanceEnquiry", "FM220Deposit", "FM220Withdrawal", "FM220TxnHistory"})
    void theRegisteredFingerPassesAnotherFingerAndAnUnregisteredMemberFail(String applet) throws Exception {
        // With the class name as session, for example FM220Deposit, the expected result key
        // becomes "FM220Deposit/M2002".
        JApplet started = Applets.start(applet, "JSESSIONID=" + applet);
        Applets.member(started, "M2002", "Right", "Index");
        Applets.finger(5);
        List<String> shown = Applets.click(started, "Validate");
        assertTrue(shown.contains("Member Verification Is Successfull"), shown::toString);
        assertEquals("S", Applets.SERVER.results.get(applet + "/M2002"));

        Applets.finger(6);
        shown = Applets.click(started, "Validate");
        assertTrue(shown.contains("Member Verification Is Failed"), shown::toString);
        assertEquals("F", Applets.SERVER.results.get(applet + "/M2002"));

        // M9999 has no template, so the server answers an empty body for its key. No result is
        // checked for it.
        Applets.member(started, "M9999", "Right", "Index");
        shown = Applets.click(started, "Validate");
        assertTrue(shown.contains("Member Verification Is Failed"), shown::toString);
    }

    @Test
    @Timeout(60)
    void noFingerOnTheReaderFailsTheValidation() throws Exception {
        // The session matches the one the parameterized test uses, so a cached FM220Deposit stays
        // consistent either way.
        JApplet started = Applets.start("FM220Deposit", "JSESSIONID=FM220Deposit");
        Applets.member(started, "M2002", "Right", "Index");
        Applets.noFinger();
        List<String> shown = Applets.click(started, "Validate");
        assertTrue(shown.contains("Member Verification Is Failed"), shown::toString);
    }
}
