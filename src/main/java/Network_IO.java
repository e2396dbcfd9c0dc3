/*
 * Keeps up to CONNECTION_MAX TCP connections in parallel slot arrays (socket, reader, writer,
 * address) that share one index. start opens a ServerSocket with a server_accept_check thread,
 * then runs its own polling thread and a connect_check thread; every 100 ms run moves accepted and
 * newly dialed sockets into free slots. Callers read with get_message, which gathers ready lines
 * tagged with the sender's address, and write with send_message by address. A free slot holds null
 * in connect and an empty string in IP_LIST.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

class Network_IO implements Runnable
{
	int PORT_NO;
	int CONNECTION_MAX;
	ServerSocket server;
	Socket connect[];
	server_accept_check checker;
	connect_check comm = new connect_check();
	BufferedReader socket_in[];
	OutputStreamWriter socket_out[];

	String IP_LIST[];
	Thread th;
	boolean server_flag = false;

	public Network_IO(int port_no,int connection_max)// constructor
	{
		PORT_NO = port_no;
		CONNECTION_MAX = connection_max;
		connect = new Socket[CONNECTION_MAX];
		socket_in = new BufferedReader[CONNECTION_MAX];
		socket_out = new OutputStreamWriter[CONNECTION_MAX];
		IP_LIST = new String[CONNECTION_MAX];
		for(int i = 0; i < CONNECTION_MAX; i++)
		{
			// Starting every entry empty lets callers compare addresses with equals without
			// checking for null.
			IP_LIST[i] = "";
		}
	}

	public String[] get_list()
	{
		return IP_LIST;
	}

	public void start()
	{
		if(!server_flag)
		{
			// If the server socket cannot be opened, no thread starts and a later call tries
			// again.
			if((server_flag = server_start()) != true)return ;
			System.out.println("Server_launching");

		}
		if(th == null)
		{
			th = new Thread(this);
			th.start();
			comm.start();
		}
	}
	public boolean server_start()
	{	//scoket_server launch
		try
		{
			server = new ServerSocket(PORT_NO);//SERVER_LAUNCH
			checker = new server_accept_check(server);
			checker.start();
			return true;
		}
		catch(Exception e)
		{
			System.err.println("server_start" + e);
			return false;
		}

	}

	public void run()
	{
		int i = 0;
		// Any exception ends this loop, after which no further connections are registered.
		try
		{
			while(true)
			{
				if(checker.connection())
				{
					// register an accepted incoming connection
					add_socket(checker.get_socket());
					System.out.println("Connected completed");
				}
				if((i = comm.connect_num()) != 0)
				{
					// register outgoing connections; get_socket removes the taken entry
					for(int n = 0; n < i; n++)
					{
						// Index 0 each time: with i sockets counted, i takes empty the list from
						// the front.
						add_socket(comm.get_socket(0));
					}
				}

				th.sleep(100);
			}
		}
		catch(Exception e)
		{
			System.err.println("run_Network_IO" + e);
		}
	}

	public void refresh(){
		try{
			for(int i = 0; i < CONNECTION_MAX; i++){
				if(connect[i] != null){
					if(connect[i].isConnected() == true){
						IP_LIST[i] = connect[i].getInetAddress().toString();
						IP_LIST[i] = IP_LIST[i].substring(1,IP_LIST[i].length());
					}else{
						if(connect[i].isClosed() == true){
							System.out.println(IP_LIST[i] + "is closed");
							IP_LIST[i] = "";
						}
					}
				}
			}
		}catch(Exception e){System.err.println("refresh:"+e);}
	}

	public boolean add_socket(Socket s)
	{
		int i = 0;
		try
		{
			for(i = 0; i < CONNECTION_MAX; i++)
			{
				if(connect[i] == null)
				{
					connect[i] = s;
					socket_in[i] = new BufferedReader(new InputStreamReader(connect[i].getInputStream()));
					socket_out[i] = new OutputStreamWriter(connect[i].getOutputStream());
					IP_LIST[i] = connect[i].getInetAddress().toString();
					IP_LIST[i] = IP_LIST[i].substring(IP_LIST[i].indexOf("/")+1,IP_LIST[i].length());
					return true;
				}
			}
			// With every slot taken the socket is closed and false is returned.
			s.close();
		}
		catch(Exception e)
		{
			System.err.println("add_socket:"+e);
		}
		return false;
	}

	public void connect(String ip_addr)
	{
		connect(ip_addr,PORT_NO);
	}

	public void connect(String addr,int port_no)
	{
		try{
			comm.entry(addr,port_no);
		}catch(Exception e){
			System.err.println("connect:" + e);
		}
	}

	//切断
	public void disconnect(String ip_addr){
		//接続ipリストの中から対象を見つける
		try{
			// Every slot whose address matches is closed, not just the first.
			for(int i = 0; i < CONNECTION_MAX; i++){
				if(IP_LIST[i].equals(ip_addr)){
					//接続中
					ignore_iplist(i);
				}
			}
		}catch(Exception e){
			System.err.println(e);
		}
	}

	public void send_message(String ip_addr,String s)
	{
		int i = 0;
		try
		{
			for(i = 0; i < CONNECTION_MAX; i++)
			{
				if(IP_LIST[i] != null && IP_LIST[i].equals(ip_addr))
				{
					//データ送信
					socket_out[i].write(s);
					// Flushing at once pushes the text out instead of leaving it in the writer's
					// buffer.
					socket_out[i].flush();
					// Only the first slot holding this address is written to.
					return ;
				}
			}
		}
		catch(Exception e)
		{
			// On a write error the slot reached is torn down, so later sends to that address find
			// no slot.
			ignore_iplist(i);
			System.err.println("send_message:" + e);
		}
	}

	public void ignore_iplist(int i)
	{
		try
		{
			// A failure partway through is swallowed and leaves the rest of the slot unchanged.
			connect[i].close();
			socket_in[i].close();
			socket_in[i] = null;
			socket_out[i].close();
			socket_out[i] = null;
			// The address may be connected again, and the slot taken by a new socket.
			comm.ip.remove(IP_LIST[i]);
			IP_LIST[i] = "";
			connect[i] = null;
		}
		catch(Exception e){}
	}

	public Vector get_message()
	{
		Vector v = new Vector();
		try
		{
			for(int i = 0; i < CONNECTION_MAX; i++)
			{
				// Checking ready() first keeps the poll from blocking on a quiet connection.
				if((socket_in[i] != null) && (socket_in[i].ready()))
				{
					String s = "";
					while(socket_in[i].ready())
					{
						s = socket_in[i].readLine();
						v.add(IP_LIST[i] + ":" + s);
					}
				}
			}
		}
		catch(Exception e)
		{
			// An exception stops the scan; lines already gathered are still returned, and later
			// slots wait for the next call.
			System.err.println("get_message:"+e);
		}
        System.out.println(v.size());
		return v;
	}
	public void close()
	{
		try
		{
			th = null;
			// Closing the server socket makes the pending accept in server_accept_check throw,
			// which ends that thread.
			server.close();
			checker.close();
			for(int i = 0; i < CONNECTION_MAX; i++)
			{
				if(connect[i] != null)
				{
					connect[i].close();
					socket_in[i].close();
					socket_out[i].close();
				}
			}
			checker = null;
		}
		catch(Exception e)
		{
			System.err.println(e);
		}

	}
}
