/*
 * Owns a Network_IO on port 3991 with 50 slots, started as soon as it is built, plus a thread that
 * appends every received address:text line to the output view once a second. connect queues an
 * outgoing connection by address, and send_message writes the text once to each distinct listed
 * address.
 */
import com.apple.cocoa.application.NSTextView;

import java.util.Arrays;
import java.util.Vector;

class dammymesse_cntl implements Runnable
{
    Network_IO t_net;
    Thread th;
    //テキスト達
    NSTextView output_field;
    
    
    public dammymesse_cntl(NSTextView output_message_field)
    {
        output_field = output_message_field;
        t_net = new Network_IO(3991,50);
        
        //すべるを開始
        t_net.start();
    }
    public void start()
    {
        if(th == null)
        {
            th = new Thread(this);
            th.start();
        }
        System.out.println("Controller finish launching");
    }
    
    public void connect(String s)
    {
        t_net.connect(s);
    }
    
    public void send_message(String s)
    {
        String[] ip_list = t_net.get_list();
        for(int i = 0; i < ip_list.length; i++)
        {
            // Free slots hold empty strings and are skipped, as is an address listed earlier, which
            // send_message would reach over that earlier slot once more.
            if(!ip_list[i].equals("") && Arrays.asList(ip_list).indexOf(ip_list[i]) == i)
            {
                System.out.println(ip_list[i]);
                // A newline is added so the receiver's readLine sees one line per message.
                t_net.send_message(ip_list[i],s+"\n");
            }
        }
        
    }
    
    public void run()
    {
        try
        {
            while(true)
            {
                
                Vector mes = t_net.get_message();
                System.out.print(mes.size());
                for(int i = 0; i < mes.size() ; i++)
                {
                    // insertText adds at the insertion point, so earlier lines stay in the view.
                    output_field.insertText((String)mes.get(i) + "\n");
                }
                // This one-second wait sets how quickly received lines appear; any exception ends
                // the loop.
                th.sleep(1000);
                System.out.print("run");
            }
        }
        catch(Exception e)
        {
            System.err.println(e);
        }
    }
}
