/*
 * Tests the DammyMesse chat instance by starting it as the host would, then driving it with
 * loopback client sockets on port 3991. Each peer binds its own 127.0.0.x address, so the
 * instance's peer list can tell peers apart by address. The tests check listing, connecting,
 * sending to every peer, showing received lines and closing. Tests that use d must call start()
 * first. The @After method shuts the instance, waits until port 3991 refuses connections so the
 * next test can bind it, and then closes every peer.
 */
import static org.junit.Assert.*;

import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

public class DammyMesseTest
{
	/**
	 * Stays null in full_slots_close_new_socket, which never calls start(), so close() checks for
	 * null.
	 */
	DammyMesse d;
	Vector peers = new Vector();

	// Joins DammyMesse as the host does: outlets set, then applicationDidFinishLaunching.
	void start()
	{
		d = new DammyMesse();
		d.ip_field_dummy = new NSTextField();
		d.recieve_message_field = new NSTextView();
		d.send_message_field = new NSTextView();
		d.applicationDidFinishLaunching(null);
	}

	Socket peer(String local_addr) throws Exception
	{
		Socket s = new Socket();
		s.bind(new InetSocketAddress(local_addr, 0));
		s.connect(new InetSocketAddress("127.0.0.1", 3991));
		s.setSoTimeout(5000);
		peers.add(s);
		return s;
	}

	/**
	 * Counts matches rather than testing presence, so a duplicate entry for one address shows up
	 * as 2 and fails the tests that expect exactly 1.
	 */
	int listed(String addr)
	{
		int n = 0;
		String[] list = d.controller.t_net.get_list();
		for(int i = 0; i < list.length; i++)
		{
			if(list[i].equals(addr)) n++;
		}
		return n;
	}

	static void wait_until(BooleanSupplier c) throws Exception
	{
		// Polls up to 100 times at 50 ms, about 5 seconds, then asserts once more, so a condition
		// that never holds fails the test instead of hanging it.
		for(int i = 0; i < 100 && !c.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(c.getAsBoolean());
	}

	// Closing the listening socket finishes once its accept thread wakes, so this waits for it.
	static boolean refused()
	{
		try
		{
			new Socket("127.0.0.1", 3991).close();
			return false;
		}
		catch(Exception e)
		{
			// Only ConnectException counts as refused; any other error returns false, so
			// wait_until keeps polling.
			return e instanceof ConnectException;
		}
	}

	@After
	public void close() throws Exception
	{
		if(d != null) d.close();
		wait_until(DammyMesseTest::refused);
		for(int i = 0; i < peers.size(); i++) ((Socket)peers.get(i)).close();
	}

	@Test
	public void start_listens_on_3991_and_polls() throws Exception
	{
		start();
		assertEquals(3991, d.controller.t_net.server.getLocalPort());
		assertTrue(d.controller.th.isAlive());
		assertTrue(d.controller.t_net.th.isAlive());
	}

	@Test
	public void accepted_peer_enters_list() throws Exception
	{
		start();
		peer("127.0.0.2");
		wait_until(() -> listed("127.0.0.2") == 1);
	}

	@Test
	public void connect_opens_connection_once() throws Exception
	{
		start();
		// A refused request leaves the connector working, and its address may be tried again.
		ServerSocket refusing = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		refusing.close();
		d.controller.t_net.connect("127.0.0.2", refusing.getLocalPort());
		// An empty queue shows the refused request has been handled before the real connects
		// begin.
		wait_until(() -> d.controller.t_net.comm.queue.size() == 0);
		// The instance listens on every loopback address, so it connects to itself here.
		d.ip_field_dummy.setStringValue("127.0.0.2");
		d.connect_dummy(null);
		d.connect_dummy(null);
		wait_until(() -> listed("127.0.0.2") == 1);
		d.connect_dummy(null);
		// The 500 ms pause gives the third connect time to add a duplicate, if it were going to,
		// before the count is checked.
		Thread.sleep(500);
		assertEquals(1, listed("127.0.0.2"));
		// Once dropped, the address may be connected again.
		d.controller.t_net.disconnect("127.0.0.2");
		d.connect_dummy(null);
		wait_until(() -> listed("127.0.0.2") == 1);
	}

	@Test
	public void send_reaches_every_peer_and_clears_field() throws Exception
	{
		start();
		Socket a = peer("127.0.0.2");
		Socket b = peer("127.0.0.3");
		wait_until(() -> listed("127.0.0.2") == 1 && listed("127.0.0.3") == 1);
		d.send_message_field.setString("hello");
		d.send(null);
		assertEquals("hello", new BufferedReader(new InputStreamReader(a.getInputStream())).readLine());
		assertEquals("hello", new BufferedReader(new InputStreamReader(b.getInputStream())).readLine());
		assertEquals("", d.send_message_field.string());
	}

	@Test
	public void received_lines_shown_with_address() throws Exception
	{
		start();
		OutputStreamWriter out = new OutputStreamWriter(peer("127.0.0.2").getOutputStream());
		out.write("hi\nthere\n");
		out.flush();
		// Each received line is prefixed with the sender's address and a colon, in the order the
		// lines arrived.
		wait_until(() -> d.recieve_message_field.string().equals("127.0.0.2:hi\n127.0.0.2:there\n"));
	}

	@Test
	public void close_ends_peers_and_listening() throws Exception
	{
		start();
		Socket a = peer("127.0.0.2");
		wait_until(() -> listed("127.0.0.2") == 1);
		d.close();
		// A read result of -1 is end of stream, meaning the instance has closed its end of the
		// connection.
		assertEquals(-1, a.getInputStream().read());
		wait_until(DammyMesseTest::refused);
	}

	@Test
	public void full_slots_close_new_socket() throws Exception
	{
		Network_IO net = new Network_IO(3991, 1);
		ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Socket c1 = new Socket("127.0.0.1", ss.getLocalPort());
		Socket c2 = new Socket("127.0.0.1", ss.getLocalPort());
		assertTrue(net.add_socket(ss.accept()));
		Socket second = ss.accept();
		// With 1 as the second constructor argument, the first socket is accepted and the second
		// is turned away and closed.
		assertFalse(net.add_socket(second));
		assertTrue(second.isClosed());
		assertEquals("127.0.0.1", net.get_list()[0]);
		c1.close();
		c2.close();
		ss.close();
	}
}
