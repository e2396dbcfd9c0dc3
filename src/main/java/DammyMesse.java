/*
 * Cocoa application delegate linking the window's fields to a dammymesse_cntl: on launch it builds
 * and starts the controller with the receive view, then passes connect, send and close actions on
 * to it.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSNotification;

public class DammyMesse
{
	public dammymesse_cntl controller;
	public Thread th;
	public NSTextField ip_field_dummy;
	public NSTextView recieve_message_field;
	public NSTextView send_message_field;

	public void applicationDidFinishLaunching(NSNotification aNotification)
	{
		controller = new dammymesse_cntl(recieve_message_field);
		controller.start();
	}

	public void connect_dummy(Object sender)
	{
		controller.connect(ip_field_dummy.stringValue());
	}

	public void send(NSButton sender)
	{
		controller.send_message(send_message_field.string());
		// Clears the input after sending so the next message starts empty.
		send_message_field.setString("");
	}

	public void close()
	{
		controller.t_net.close();
	}
}
