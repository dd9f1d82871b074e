/*
 * Reads mail settings from birthday_details.properties in the working directory, then builds and
 * sends one plain-text email through an SMTP server that requires login. The host, sender,
 * recipient address and name, subject and body all come from that file. The nested authenticator
 * hands the same fixed username and password to the mail session whenever it is asked. Each
 * outcome and error is printed to standard output instead of being thrown.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail {

    public static void main(String[] args) {
        new SendMail(args.length > 0 ? args[0] : null);
    }

    public SendMail(String arg) {
        Properties props = new Properties();
        try {
            // If loading fails, the error is printed and props stays empty, so every later
            // getProperty call returns null.
            props.load(new FileInputStream("birthday_details.properties"));
        } catch (IOException ioe) {
            System.out.println(ioe.toString());
        }
        String smtpAddress = props.getProperty("Smtp_Address");
        try {
            Properties properties = System.getProperties();
            // Setup mail server
            PopupAuthenticator popup = new PopupAuthenticator();
            // These settings go into the JVM-wide system properties object, so they remain set
            // after this constructor returns.
            properties.put("mail.smtp.host", smtpAddress);
            properties.put("mail.smtp.auth", "true");

            // Because mail.smtp.auth is true, the session asks popup for credentials when the
            // transport connects.
            Session session = Session.getInstance(properties, popup);
            MimeMessage message = new MimeMessage(session);
            String to_address = props.getProperty("To");
            String to_name = props.getProperty("Name");
            System.out.println(to_name);
            String from_address = props.getProperty("From");
            System.out.println(from_address);
            String subject = props.getProperty("Subject");
            System.out.println(subject);
            String message_str = props.getProperty("Message");
            System.out.println(message_str);
            // construct message

            message.setFrom(new InternetAddress(from_address));
            // The two-argument InternetAddress encodes the display name and can throw
            // UnsupportedEncodingException, which the outer catch handles.
            message.addRecipient(Message.RecipientType.TO,
                    new InternetAddress(to_address, to_name));
            message.setSubject(subject);
            message.setText(message_str);
            // send email
            try {
                // Any send failure is caught here, so the outer MessagingException catch only
                // covers building the message.
                Transport.send(message);
                System.out.println("Message successfully sent to  " + to_address);
            } catch (Exception e) {
                System.out.println("Exception " + e);
            }
        } catch (MessagingException mex) {
            System.out.println(mex.toString());
        } catch (UnsupportedEncodingException ex) {
            System.out.println(ex.toString());
        }
    }

    static class PopupAuthenticator extends Authenticator {
        public PasswordAuthentication getPasswordAuthentication() {
            String username = "YOUR_USERNAME";
            String password = "YOUR_PASSWORD";
            return new PasswordAuthentication(username, password);
        }
    }
}
