/*
 * Runs an empty body on its own thread once start is called; only the text view is stored, not the
 * Network_IO.
 */
import com.apple.cocoa.application.NSTextView;

class Recieve_Controller implements Runnable
{
    NSTextView output_message_view;
    Thread th;
    
    Recieve_Controller(Network_IO net,NSTextView tv)
    {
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
        
    }
}
