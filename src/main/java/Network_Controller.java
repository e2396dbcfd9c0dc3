/*
 * Polls a Network_IO on its own thread every REFRESH_TIME milliseconds, showing received lines in
 * a text view, and sends outgoing text to every listed address. Lines with a colon at index 2 or
 * later are also kept in system_message until get_system_message hands them over.
 */
import com.apple.cocoa.application.NSTextView;

import java.util.Vector;

class Network_Controller implements Runnable
{
 	NSTextView output_message_view;
 	Network_IO  network_io;
 	Thread th;
 	int REFRESH_TIME = 100;
 	Vector system_message = new Vector();

 	Network_Controller(Network_IO net,NSTextView tv)
 	{
 		network_io = net;
 		output_message_view = tv;
 	}

 	public void start()
 	{
 		if(th == null)
 		{
 			th = new Thread(this);
 			th.start();
 		}
 	}

 	public void run()
 	{
 		while(true)
 		{
 			try
 			{
 				flow_network_message_analize();
 				th.sleep(REFRESH_TIME);
 				
 			}
 			catch(Exception e)
 			{
 				System.err.println("Network_Controller:" + e);
 			}
 		}
 	}

 	public void flow_network_message_analize()
 	{
 		Vector v = network_io.get_message();
 		if(v.size() != 0)
 		{
			for(int i = 0; i < v.size(); i++)
 			{
 				String buf = (String)v.get(i);
 				System.out.println(buf);
 				String ip = buf.substring(0,buf.indexOf(":"));
 				if(buf.indexOf(":",2) != -1)
 				{
 					system_message.add(buf);
 					// The message keeps its leading colon, and setString replaces the view's
 					// contents, so only the last line of a batch stays visible.
 					String message = buf.substring(buf.indexOf(":"),buf.length());
 					output_message_view.setString(ip + "\n" + message);
 				}
 				else
 				{
 					String message = buf.substring(buf.indexOf(":"),buf.length());
 					output_message_view.setString(ip + "\n" + message);
 				}
 			}
 		}
 	}
	public Vector get_system_message()
	{
		// Swapping in a fresh Vector gives the caller the whole batch while later lines collect in
		// the new one.
		Vector v = system_message;
		system_message = new Vector();
		return v;
	}

	public void send_message(String s)
	{
		for(int i = 0 ; i < network_io.IP_LIST.length; i++)
 		{
 			if(network_io.IP_LIST[i] != null && !network_io.IP_LIST[i].equals("")){
 				network_io.send_message(network_io.IP_LIST[i],s+"\n");
 			}
		}
	}
 }
