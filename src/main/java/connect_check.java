import java.net.Socket;
import java.util.Vector;

/**
 * Opens outgoing connections on its own thread; queue and sub_queue hold address and port at
 * matching indexes.
 */
class connect_check implements Runnable{
	Thread th;
	Vector ip = new Vector();
	Vector sock = new Vector();
	Vector queue = new Vector();
	Vector sub_queue = new Vector();

	public void start(){
		if(th == null)
		{
			th = new Thread(this);
			th.start();
		}
	}

	public void run()
	{
		try
		{
			while(true)
			{
				while(queue.size() != 0)
				{
					try
					{
					 	// The port is stored as text and parsed here; a bad number or failed
					 	// connect drops only this request.
					 	Socket s = new Socket((String)queue.get(0),Integer.parseInt((String)sub_queue.get(0)));
						ip.add((String)queue.get(0));
						sock.add(s);
					}
					catch(Exception e)
					{
						System.err.println("connect_check:"+e);
					}
					// Both queues drop the taken request together to keep their indexes paired.
					queue.remove(0);
					sub_queue.remove(0);
				}
				th.sleep(100);
			}
		}
		catch(Exception e)
		{
			System.err.println("server_accept_check"+e);
		}
	}

	//接続したいIPAddressと使いたいポート番号
	public void entry(String ip_addr,int port)
	{
		entry(ip_addr,port+"");
	}
	public void entry(String ip_addr,String port)
	{
		// An address already queued or already connected is ignored, so duplicates are never
		// queued.
		for(int i = 0; i < queue.size(); i++)
		{
			if (((String)queue.get(i)).equals(ip_addr))
			{
				return ;
			}
		}
		for(int i = 0; i < ip.size(); i++)
		{
			if ( ((String)ip.get(i)).equals(ip_addr) )
			{
				return ;
			}
		}
		// The port goes in first, so a request seen in queue always has its port.
		sub_queue.add(port);
		queue.add(ip_addr);
	}

	//つながったか確認
	public boolean connection(int i)
	{
		if(sock.size() <= i)
		{
			return false;
		}
		if(i < 0)
		{
			return false;
		}
		if(((Socket)sock.get(i)).isConnected())
		{
			return true;
		}
		return false;
	}

	/**
	 * Removes the socket so the next caller sees the rest shifted down.
	 */
	public Socket get_socket(int i)
	{

		Socket so = (Socket)sock.get(i);
		sock.remove(i);
		return so;
	}

	public int connect_num()
	{
		return sock.size();
	}

	public void close()
	{
		th = null;
	}
}
