package eldenix.fatiha.com.eqra.android.moallem.recognition.webservice;

import eldenix.fatiha.com.eqra.android.moallem.recognition.audio.WavHeader;
import eldenix.fatiha.com.eqra.android.moallem.recognition.util.RecognizerTypes;
import eldenix.fatiha.com.eqra.android.moallem.recognition.util.URLBean;
import eldenix.fatiha.com.eqra.android.moallem.utility.SysConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Streams a recording to the recognition server at SysConstants.EQRA_IP and hands on its results.
 * The request is an HTTP/1.1 POST to /recognize with a chunked body: the WAV header as the first
 * chunk (WavHeader.writeSocketWavHeader), then one chunk for each microphone buffer, and the last
 * chunk on flushOStream. The server answers with one JSON object a line: partial results (a
 * top-level "tokens" array) while the audio comes, then the final result
 * ({"statusCode":…,"body":…}) once the upload has ended.
 */
public class RecognizerSocket
{
    private static final int PORT = 8080;
    private static final String PATH = "/recognize";

    private final RecognizerSocketListener listener;
    private Socket socket;
    private OutputStream outputStream;
    private volatile boolean isKilled;

    public RecognizerSocket(RecognizerSocketListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns at once; the connection is made on its own thread, which then reads the results.
     */
    public void openConnection(final URLBean url, final RecognizerTypes recognizerTypes)
    {
        isKilled = false;
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(SysConstants.EQRA_IP, PORT), 5000);
                    socket.setSoTimeout(SysConstants.TIME_OUT_RESULT_S);
                    outputStream = socket.getOutputStream();
                    String request = "POST " + PATH + "?" + url.toQuery() + "&continuous=" + recognizerTypes.isContinuous()
                            + " HTTP/1.1\r\nHost: " + SysConstants.EQRA_IP + "\r\nContent-Type: audio/wav\r\n"
                            + "Transfer-Encoding: chunked\r\n\r\n";
                    synchronized (RecognizerSocket.this)
                    {
                        outputStream.write(request.getBytes("UTF-8"));
                        if (!new WavHeader().writeSocketWavHeader(outputStream))
                        {
                            throw new IOException("the request could not be sent");
                        }
                        outputStream.flush();
                    }
                    listener.onOpenConnection();
                    readResults();
                }
                catch (SocketTimeoutException e)
                {
                    error("Time out");
                }
                catch (IOException e)
                {
                    error(e.getMessage());
                }
                finally
                {
                    close();
                    listener.onCloseConnection();
                }
            }
        }.start();
    }

    private void readResults() throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        String line = reader.readLine();
        if (line == null || !line.startsWith("HTTP/1.1 200"))
        {
            throw new IOException("the server answered " + line);
        }
        // the headers end with an empty line
        while ((line = reader.readLine()) != null && !line.isEmpty())
        {
        }
        while ((line = reader.readLine()) != null)
        {
            if (line.contains("\"" + SysConstants.STATUS_CODE_JSON + "\""))
            {
                listener.onFinalResult(line);
                return;
            }
            if (!line.isEmpty())
            {
                listener.onPartialResult(line);
            }
        }
        throw new IOException("the server closed the connection");
    }

    /**
     * Sends one chunk of the recording.
     */
    public synchronized void writeStreaming(byte[] buffer, int offset, int length)
    {
        if (outputStream == null || isKilled || length <= 0)
        {
            return;
        }
        try
        {
            outputStream.write((Integer.toHexString(length) + "\r\n").getBytes("UTF-8"));
            outputStream.write(buffer, offset, length);
            outputStream.write("\r\n".getBytes("UTF-8"));
            outputStream.flush();
        }
        catch (IOException e)
        {
            error(e.getMessage());
        }
    }

    /**
     * Ends the upload; the server then sends the final result.
     */
    public synchronized void flushOStream()
    {
        if (outputStream == null || isKilled)
        {
            return;
        }
        try
        {
            outputStream.write("0\r\n\r\n".getBytes("UTF-8"));
            outputStream.flush();
        }
        catch (IOException e)
        {
            error(e.getMessage());
        }
    }

    /**
     * Closes the connection quietly: no error is reported for a connection that was killed.
     */
    public void killConnection()
    {
        isKilled = true;
        close();
    }

    private void error(String message)
    {
        if (!isKilled)
        {
            listener.onErrorConnection(message);
        }
    }

    private void close()
    {
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            // already closed
        }
    }

    public interface RecognizerSocketListener
    {
        void onOpenConnection();

        void onPartialResult(String message);

        void onFinalResult(String message);

        void onCloseConnection();

        void onErrorConnection(String message);
    }
}
