/*
 * Sends one plain-text mail over SMTP through JavaMail. The class is its own Authenticator: send
 * passes it to Session.getInstance, and JavaMail calls getPasswordAuthentication for the user and
 * password given to the constructor. The setters must be called before send. If to was never set,
 * to.length throws NullPointerException before anything is sent.
 */
package mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail over SMTP with JavaMail. The server is a setting: the JavaMail
 * properties mail.smtp.host, mail.smtp.port, mail.smtp.auth and mail.smtp.starttls.enable, each
 * taken from the system properties when set there.
 */
public class Mail extends Authenticator {
	/**
	 * These defaults apply only when the matching system property is unset.
	 */
	private static final String DEFAULT_HOST = "smtp.sender.example";
	private static final String DEFAULT_PORT = "587";

	private String user;
	private String password;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void send() throws MessagingException {
		// The properties are rebuilt on every call, so a changed system property takes effect on
		// the next send.
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", DEFAULT_HOST));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", DEFAULT_PORT));
		props.put("mail.smtp.auth", System.getProperty("mail.smtp.auth", "true"));
		props.put("mail.smtp.starttls.enable", System.getProperty("mail.smtp.starttls.enable", "true"));

		// Passing this as the authenticator lets the session ask getPasswordAuthentication for
		// credentials when mail.smtp.auth is true.
		MimeMessage msg = new MimeMessage(Session.getInstance(props, this));
		msg.setFrom(new InternetAddress(from));
		InternetAddress[] addresses = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			// InternetAddress parses each address and throws AddressException, a
			// MessagingException, on a malformed one, so one bad recipient stops the whole send.
			addresses[i] = new InternetAddress(to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addresses);
		msg.setSubject(subject);
		msg.setText(body);
		msg.setSentDate(new Date());
		// Connects, sends and closes in one call; any failure reaches the caller as
		// MessagingException.
		Transport.send(msg);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
