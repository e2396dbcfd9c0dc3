/*
 * Accepts incoming connections on its own thread, holding at most one accepted socket until
 * get_socket takes it. While a socket is held, run logs its address every 100 ms and accepts
 * nothing more; connection reports whether one is waiting.
 */
import java.net.ServerSocket;
import java.net.Socket;

class server_accept_check implements Runnable{
	ServerSocket server;
	Socket sock = null;
	Thread th;

	public server_accept_check(ServerSocket s)
	{
		server = s;
	}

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
				//繋がっていないなら繋げる
				if(sock == null)
				{
					sock = server.accept();
					continue;
				}
				else
				{
					System.out.println(sock.getInetAddress().toString());
				}
				th.sleep(100);
			}
		}
		catch(Exception e)
		{
			System.err.println("server_accept_check:run"+e);
		}
	}

	public boolean connection(){
		if(sock == null)
		{
			return false;
		}
		return true;
	}

	public Socket get_socket(){
		Socket s = sock;
		// Clearing the field lets run go back to accept for the next connection.
		sock = null;
		System.out.println("socket_is_getten");
		return s;
	}

	public void close()
	{
		th = null;
	}
}
