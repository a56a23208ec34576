/*
 * Points java.io.tmpdir at a new empty folder, so the sensor wrapper must fail with
 * LibraryLoadFailedException caused by UnsatisfiedLinkError. FM220Deposit started after that must
 * hold no buttons.
 */
import java.nio.file.Files;

import javax.swing.JApplet;
import javax.swing.JButton;

import com.cynovia.fm220sdk.FM220SDKWrapper;
import com.cynovia.fm220sdk.LibraryLoadFailedException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Without the sensor's library in the STARTEK_FM220 folder no applet builds its form. */
class SensorLibraryTest {

    @Test
    void aMissingLibraryFailsTheWrapperAndLeavesTheAppletEmpty() throws Exception {
        // This must come before getInstance and before the applet starts.
        System.setProperty("java.io.tmpdir", Files.createTempDirectory("empty") + "/");
        LibraryLoadFailedException e = assertThrows(LibraryLoadFailedException.class, FM220SDKWrapper::getInstance);
        assertInstanceOf(UnsatisfiedLinkError.class, e.getCause());

        // Applets.start returns a cached applet, so the empty-form check holds only if
        // FM220Deposit was not started earlier in this JVM.
        JApplet applet = Applets.start("FM220Deposit", "JSESSIONID=S9");
        assertEquals(0, Applets.all(applet, JButton.class).size());
    }
}
