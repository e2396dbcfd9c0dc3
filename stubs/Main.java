// Stand-in for the Cocoa host's start: creates DammyMesse with its outlets, calls
// applicationDidFinishLaunching, and turns typed lines into the window's actions.
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Main
{
	public static void main(String[] args) throws Exception
	{
		DammyMesse d = new DammyMesse();
		d.ip_field_dummy = new NSTextField();
		d.recieve_message_field = new NSTextView();
		d.send_message_field = new NSTextView();
		d.applicationDidFinishLaunching(null);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && !line.equals("close"))
		{
			if(line.startsWith("connect "))
			{
				d.ip_field_dummy.setStringValue(line.substring(8).trim());
				d.connect_dummy(null);
			}
			else
			{
				d.send_message_field.setString(line);
				d.send(null);
			}
		}
		d.close();
		System.exit(0);
	}
}
