/*
 * Serves later launches on the bound socket forever, one connection at a time. For each connection
 * it sends the identifier first, then reads the user name and program lines, then reads the
 * remaining lines as arguments until the sender closes. The listener is called only when both
 * header lines match.
 */
package dorvira;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

class SingleInstanceServer implements Runnable
{
    final SingleInstance owner;
    
    SingleInstanceServer(SingleInstance owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        while (true)
        {
            try
            {
                Socket socket = owner.serverSocket.accept();
                socket.setSoTimeout(100);
                // Connections from other hosts are closed without an answer.
                if (!socket.getInetAddress().isLoopbackAddress())
                {
                    socket.close();
                    continue;
                }
                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), Charset.forName("UTF-8")));                    
                // Written before anything is read, because the sender waits for this reply before
                // it closes.
                out.print(owner.identifier);
                out.flush();
                
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charset.forName("UTF-8")));
                ArrayList args = new ArrayList();
                boolean allow = false;
                String str = reader.readLine();
                if (owner.userName.equals(str))
                {
                    str = reader.readLine();
                    if (owner.appInfo.equals(str))
                    {
                        allow = true;
                    }
                }
                // Arguments are read even when the header does not match, and are then dropped.
                while ((str = reader.readLine()) != null)
                {
                    args.add(str);
                }
                out.close();
                reader.close();
                socket.close();
                if (allow)
                    owner.listener.onArgumentsReceived((String[])args.toArray(new String[args.size()]));
            }
            catch (IOException e)
            {
                // Any error, including the 100 ms read timeout, ends this connection's handling;
                // the short sleep keeps a repeatedly failing accept from spinning.
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e1)
                {
                }
            }
        }
    }
}
