/*
 * Stand-in for the recognition server at SysConstants.EQRA_IP, which can't be had here. It takes
 * RecognizerSocket's chunked upload (a WAV header, then 16 kHz mono 16-bit PCM) for the surah and
 * ayah asked, and grades each word of that ayah, taken from the sample page data in stubs/data,
 * from the audio it received: half a second of audio a word, in reading order. The pitch of that
 * half second gives the word's result: about 440 Hz is read right ("normal"); 550, 660, 770 and
 * 880 Hz are read with a vowel error ("reciting" with Fateh, Damma, Kaser or Sukun); 1200 Hz, or
 * no sound, is a wrong word. It sends a partial result for each word as its audio comes in, and
 * the final result once the upload ends, with the URL where it serves that upload back.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each connection gets its own thread and serves one request. A POST to /recognize grades a word
 * once 16000 bytes of its audio have arrived, and writes NDJSON lines for those words only when
 * continuous=true. After the zero-length chunk it grades the remaining words from whatever audio
 * is left, where short or quiet audio becomes wrong. It then keeps the rebuilt WAV in recordings
 * under a random id, which a later GET to /recordings/ returns. Pitch is half the zero crossings
 * per second, and only counts when mean energy exceeds 250000. An unknown ayah still reads the
 * whole upload first.
 */
public final class RecognitionServer
{
    public static final int PORT = 8080;
    private static final int WORD_BYTES = 16000;
    private static final int[] PITCHES = {440, 550, 660, 770, 880, 1200};
    private static final String[] ERRORS = {"", "Fateh", "Damma", "Kaser", "Sukun", ""};

    private final ServerSocket listener;
    private final Map<String, byte[]> recordings = new ConcurrentHashMap<>();

    private RecognitionServer(ServerSocket listener)
    {
        this.listener = listener;
    }

    /** Answers on the address stubs/hosts gives the app's server, until it is stopped. */
    public static RecognitionServer start() throws IOException
    {
        final RecognitionServer server = new RecognitionServer(new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.2")));
        Thread accept = new Thread(() -> {
            while (!server.listener.isClosed())
            {
                try
                {
                    final Socket client = server.listener.accept();
                    new Thread(() -> server.serve(client)).start();
                }
                catch (IOException e)
                {
                    // closed by stop()
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public void stop() throws IOException
    {
        listener.close();
    }

    private void serve(Socket client)
    {
        try (Socket socket = client)
        {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String[] request = readLine(in).split(" ");
            while (!readLine(in).isEmpty())
            {
                // headers: the upload is always chunked
            }
            String path = request[1].split("\\?")[0];
            if (request[0].equals("GET") && path.startsWith("/recordings/") && recordings.containsKey(path.substring(12)))
            {
                byte[] wav = recordings.get(path.substring(12));
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nContent-Length: " + wav.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(wav);
            }
            else if (request[0].equals("POST") && path.equals("/recognize"))
            {
                recognize(query(request[1]), in, out);
            }
            else
            {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
        }
        catch (IOException | JSONException e)
        {
            // the app closed the connection
        }
    }

    private void recognize(Map<String, String> query, InputStream in, OutputStream out) throws IOException, JSONException
    {
        int surah = Integer.parseInt(query.get("surah"));
        int ayah = Integer.parseInt(query.get("ayah"));
        boolean continuous = "true".equals(query.get("continuous"));
        List<String> words = words(surah, ayah);
        out.write("HTTP/1.1 200 OK\r\nContent-Type: application/x-ndjson\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        out.flush();

        ByteArrayOutputStream upload = new ByteArrayOutputStream();
        byte[] header = readChunk(in);
        JSONArray results = new JSONArray();
        for (byte[] chunk = readChunk(in); chunk.length > 0; chunk = readChunk(in))
        {
            upload.write(chunk);
            while (results.length() < words.size() && upload.size() >= (results.length() + 1) * WORD_BYTES)
            {
                JSONObject word = grade(surah, ayah, results.length() + 1, words.get(results.length()),
                        upload.toByteArray(), results.length() * WORD_BYTES);
                results.put(word);
                if (continuous)
                {
                    send(out, new JSONObject().put("tokens", new JSONArray().put(word)));
                }
            }
        }
        if (words.isEmpty())
        {
            send(out, new JSONObject().put("statusCode", 404).put("body",
                    new JSONObject().put("message", "Unknown ayah " + surah + ":" + ayah).put("status", "unknown_ayah")));
            return;
        }
        byte[] pcm = upload.toByteArray();
        for (int token = results.length() + 1; token <= words.size(); token++)
        {
            results.put(grade(surah, ayah, token, words.get(token - 1), pcm, (token - 1) * WORD_BYTES));
        }
        String id = UUID.randomUUID().toString();
        recordings.put(id + ".wav", wav(header, pcm));
        send(out, new JSONObject().put("statusCode", 200).put("body", new JSONObject().put("tokens", results)
                .put("wavUrl", "http://api.developer.example:" + PORT + "/recordings/" + id + ".wav")));
    }

    /** Grades one word from its half second of audio, starting at offset in the PCM. */
    private static JSONObject grade(int surah, int ayah, int token, String word, byte[] pcm, int offset) throws JSONException
    {
        int end = Math.min(pcm.length, offset + WORD_BYTES) & ~1;
        int crossings = 0;
        long energy = 0;
        int previous = 0;
        for (int i = offset; i < end; i += 2)
        {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            energy += (long) sample * sample;
            if ((sample >= 0) != (previous >= 0))
            {
                crossings++;
            }
            previous = sample;
        }
        int samples = Math.max(0, end - offset) / 2;
        int kind = PITCHES.length - 1;
        if (samples > 0 && energy / samples > 250000)
        {
            double pitch = crossings / 2.0 / (samples / 16000.0);
            for (int k = 0; k < PITCHES.length; k++)
            {
                if (Math.abs(pitch - PITCHES[k]) < Math.abs(pitch - PITCHES[kind]))
                {
                    kind = k;
                }
            }
        }
        String type = kind == 0 ? "normal" : kind == PITCHES.length - 1 ? "wrong" : "reciting";
        return new JSONObject().put("surah", surah).put("ayah", ayah).put("token", token).put("type", type)
                .put("word", type.equals("reciting") ? markLastLetter(word) : word).put("error", ERRORS[kind]);
    }

    /** The word with its last letter and that letter's marks between asterisks, e.g. "رَبِّ" as "رَ*بِّ*". */
    private static String markLastLetter(String word)
    {
        int last = word.length() - 1;
        while (last > 0 && (Character.getType(word.charAt(last)) == Character.NON_SPACING_MARK))
        {
            last--;
        }
        return word.substring(0, last) + "*" + word.substring(last) + "*";
    }

    /** The words of the ayah in reading order, from the sample page data. */
    private static List<String> words(int surah, int ayah) throws IOException, JSONException
    {
        Map<Integer, String> words = new HashMap<>();
        File[] pages = new File("stubs/data/qurandata/570-books-unified").listFiles();
        for (File page : pages == null ? new File[0] : pages)
        {
            JSONArray tokens = new JSONObject(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8)).getJSONArray("tokens");
            for (int i = 0; i < tokens.length(); i++)
            {
                String[] id = tokens.getJSONObject(i).getString("wordId").split("_");
                if (Integer.parseInt(id[0]) == surah && Integer.parseInt(id[1]) == ayah && Integer.parseInt(id[2]) > 0)
                {
                    words.put(Integer.parseInt(id[2]), tokens.getJSONObject(i).getString("content"));
                }
            }
        }
        List<String> ordered = new ArrayList<>();
        for (int token = 1; words.containsKey(token); token++)
        {
            ordered.add(words.get(token));
        }
        return ordered;
    }

    private static byte[] wav(byte[] header, byte[] pcm)
    {
        byte[] wav = new byte[header.length + pcm.length];
        System.arraycopy(header, 0, wav, 0, header.length);
        System.arraycopy(pcm, 0, wav, header.length, pcm.length);
        putInt(wav, 4, wav.length - 8);
        putInt(wav, 40, pcm.length);
        return wav;
    }

    private static void putInt(byte[] bytes, int at, int value)
    {
        for (int i = 0; i < 4; i++)
        {
            bytes[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static void send(OutputStream out, JSONObject message) throws IOException
    {
        out.write((message.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static Map<String, String> query(String target)
    {
        Map<String, String> query = new HashMap<>();
        if (target.contains("?"))
        {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&"))
            {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
        }
        return query;
    }

    private static byte[] readChunk(InputStream in) throws IOException
    {
        int size = Integer.parseInt(readLine(in).trim(), 16);
        byte[] chunk = new byte[size];
        for (int read = 0; read < size; )
        {
            int n = in.read(chunk, read, size - read);
            if (n < 0)
            {
                throw new IOException("the upload ended early");
            }
            read += n;
        }
        readLine(in);
        return chunk;
    }

    private static String readLine(InputStream in) throws IOException
    {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read())
        {
            if (c < 0)
            {
                throw new IOException("the connection closed");
            }
            if (c != '\r')
            {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
