/*
 * Makes a launch either hand its arguments to an instance already running for the same user and
 * program, or become that instance itself. launch first tries sendArgsToPrimary on a loopback
 * port. A matching reply means another instance took the arguments, so this process exits.
 * Otherwise startServer binds the port and runs a SingleInstanceServer thread that answers later
 * launches.
 */
package dorvira;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

public final class SingleInstance 
{
    private int port = 53465;
    ServerSocket  serverSocket = null;
    ArgumentsListener listener;
    String userName;
    String appInfo;
    String identifier;
    
    public static void launch(ArgumentsListener listener, String[] args)
    {
        SingleInstance instance = new SingleInstance(listener);
        // Integer.parseInt throws if the property text is not a number.
        instance.setPort(Integer.parseInt(
                Application.getInstance().getProperty("single_instance_port_number")));
        // On a new instance serverSocket is still null, so the decision rests on whether a running
        // instance answered.
        if (instance.isServerBound() || !instance.sendArgsToPrimary(args))
        {
            instance.startServer();
        }
        else
        {
            BrowserLauncher.prepareExit();
            System.exit(0);
        }
    }
 
    private SingleInstance(ArgumentsListener listener)
    {
        this.listener = listener;
        userName = System.getProperty("user.name");
        appInfo = Application.getProgramName() + ' ' + Application.getProgramVersion();
        // This is the exact text that a running instance must send back for the handoff to count.
        identifier = userName + ' ' + appInfo;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    private void startServer()
    {
        try
        {
            serverSocket = new ServerSocket();
            // getByName(null) gives the loopback address, so only local processes can connect; a
            // bind failure is ignored and leaves no server running.
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName(null), port));
            Thread t = new Thread(new SingleInstanceServer(this));
            t.setName("Single Instance");
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
        catch (IOException e)
        {
        }
    }

    private boolean isServerBound()
    {
        return serverSocket != null && serverSocket.isBound();
    }

    private boolean sendArgsToPrimary(String[] args)
    {
        try
        {   Socket socket = new Socket();
            // Both the connect and the wait for the reply are limited to 100 ms, so a launch with
            // no running instance falls through quickly.
            socket.setSoTimeout(100);            
            socket.connect(new InetSocketAddress(InetAddress.getByName(null), port), 100);
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), Charset.forName("UTF-8")));
            // Wire order: a user name line, a program name and version line, then one line per
            // argument.
            out.println(userName);
            out.println(appInfo);
            for (String arg : args)
                out.println(arg);
            out.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charset.forName("UTF-8")));
            char[] aid = new char[identifier.length()];
            // A reply that is shorter or differs makes the result false, as does any I/O error.
            reader.read(aid, 0, aid.length);
            out.close();
            reader.close();
            socket.close();
            return identifier.equals(new String(aid));
        }
        catch (UnknownHostException e)
        {
        }
        catch (IOException e)
        {
        }
        return false;
    }
}
