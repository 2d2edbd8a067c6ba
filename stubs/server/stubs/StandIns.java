/*
 * Starts the stand-ins of stubs/ on this machine, once for the whole JVM, for the tests and the
 * app's start. stubs/hosts points the app's host names at 127.0.0.1.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

public final class StandIns
{
    private StandIns()
    {
    }

    public static synchronized void start() throws IOException
    {
        if (System.getProperty("stubs.started") != null)
        {
            return;
        }
        try
        {
            DataServer.start(new File("stubs/data"), 80);
        }
        catch (BindException e)
        {
            // already serving in this JVM, from another test sandbox
        }
        System.setProperty("stubs.started", "true");
    }
}
