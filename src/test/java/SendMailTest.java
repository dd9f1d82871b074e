/*
 * Tests SendMail by running its constructor against a local GreenMail SMTP server and checking
 * what arrives or what gets printed. The shared send helper points the mail port at the test
 * server and captures standard output. Each test then asserts either on the received messages or
 * on an exception name in the printed text. The properties file is read from the working
 * directory, and one test rewrites it for a while.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class SendMailTest {

    @Test
    public void sendsTheGreetingOfTheProperties() throws Exception {
        Properties props = new Properties();
        props.load(new FileInputStream("birthday_details.properties"));
        GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
        greenMail.setUser("YOUR_USERNAME", "YOUR_PASSWORD");
        greenMail.start();
        try {
            send();
            MimeMessage[] received = greenMail.getReceivedMessages();
            assertEquals(1, received.length);
            assertEquals(props.getProperty("Name") + " <" + props.getProperty("To") + ">",
                    received[0].getHeader("To", null));
            assertEquals(props.getProperty("From"), received[0].getHeader("From", null));
            assertEquals(props.getProperty("Subject"), received[0].getSubject());
            assertEquals(props.getProperty("Message"), received[0].getContent());
        } finally {
            greenMail.stop();
        }
    }

    @Test
    public void printsTheExceptionWhenNoServerListens() {
        // No server is started here, so connecting to the port fails and the printed text is
        // expected to name an exception.
        assertTrue(send().contains("Exception"));
    }

    @Test
    public void logsInBeforeSending() {
        GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
        greenMail.start();
        try {
            // Unlike the first test, no user is registered, so the login is rejected and no
            // message may arrive.
            assertTrue(send().contains("AuthenticationFailedException"));
            assertEquals(0, greenMail.getReceivedMessages().length);
        } finally {
            greenMail.stop();
        }
    }

    @Test
    public void printsTheExceptionOfABadAddress() throws Exception {
        Path file = Paths.get("birthday_details.properties");
        byte[] saved = Files.readAllBytes(file);
        // Properties keeps the last value of a repeated key, so this appended line replaces From
        // with an address that lacks its closing bracket.
        Files.write(file, "\nFrom=<greetings\n".getBytes(), StandardOpenOption.APPEND);
        try {
            assertTrue(send().contains("AddressException"));
        } finally {
            // Writes back the saved bytes even when the assertion fails, so later tests read the
            // unchanged file.
            Files.write(file, saved);
        }
    }

    private static String send() {
        // 3025 is the SMTP port of GreenMail's ServerSetupTest setup, so mail goes to the test
        // server.
        System.setProperty("mail.smtp.port", "3025");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out));
        try {
            new SendMail(null);
        } finally {
            // Restored in finally, so an error thrown by SendMail does not leave System.out
            // redirected for later tests.
            System.setOut(stdout);
        }
        // Holds everything printed during the constructor call, decoded with the platform's
        // default charset.
        return out.toString();
    }
}
