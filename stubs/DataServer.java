/*
 * Stand-in for the process data server that the applet talks to, which can't be had here. It is
 * the web server of the applet's page: it serves the page files (varlist1.txt ... varlist4.txt)
 * from DIR, stores a page that Save Configuration POSTs, and answers the cgi-bin programs that
 * DataServ3 calls. Variables are kept in memory, first loaded from DIR/vars.properties. It binds
 * to 127.0.0.1 only:
 *     java stubs/DataServer.java DIR PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class DataServer
{
    File dir;

    Properties vars = new Properties();

    /** the names that OrderValues ordered, by object name */
    Hashtable orders = new Hashtable();

    public HttpServer server;

    public DataServer(File dir, int port) throws IOException {
        this.dir = dir;
        File f = new File(dir, "vars.properties");
        if( f.exists() ) {
            try (FileInputStream in = new FileInputStream(f)) {
                vars.load(in);
            }
        }

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("> DataServer on port " + server.getAddress().getPort() + ", files in " + dir);
    }

    public static void main(String[] args) throws IOException {
        new DataServer(new File(args[0]), Integer.parseInt(args[1]));
    }

    void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        File file = new File(dir, path);
        byte[] answer = null;
        int code = 200;

        try {
            if( path.startsWith("/cgi-bin/") ) {
                String s = cgi(path.substring(9), ex.getRequestURI().getRawQuery());
                if( s != null ) {
                    answer = s.getBytes(ISO_8859_1);
                }
            } else if( ex.getRequestMethod().equals("POST") ) {
                // Save Configuration sends the page and reads no reply
                Files.write(file.toPath(), ex.getRequestBody().readAllBytes());
                answer = new byte[0];
            } else if( file.isFile() ) {
                answer = Files.readAllBytes(file.toPath());
            }

            if( answer == null ) {
                code = 404;
                answer = new byte[0];
            }
        } catch(Exception e) {
            System.out.println("! DataServer, " + e.toString());
            code = 500;
            answer = new byte[0];
        }

        try {
            ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
            ex.getResponseBody().write(answer);
        } catch(IOException e) {
            // the client may have gone without reading
        }
        ex.close();
    }

    /**
     * Answers a cgi program, or null for an unknown program, name or object. The query is
     * "NAME" or "NAME+TEXT", with the spaces of TEXT sent as '+'.
     */
    String cgi(String program, String query) throws IOException {
        int plus = query.indexOf('+');
        String name = URLDecoder.decode(plus < 0 ? query : query.substring(0, plus), ISO_8859_1);
        String text = plus < 0 ? "" : URLDecoder.decode(query.substring(plus + 1), ISO_8859_1);
        String value = vars.getProperty(name);

        if( program.equals("readVal.exe") ) {
            return value;
        }
        if( program.equals("writeVal.exe") ) {
            vars.setProperty(name, text);
            return String.valueOf(text.length());
        }
        if( program.equals("appendVal.exe") ) {
            value = (value == null ? "" : value) + text;
            vars.setProperty(name, value);
            return String.valueOf(value.length());
        }
        if( program.equals("nextVal.exe") ) {
            value = String.valueOf((value == null ? 0 : Long.parseLong(value)) + 1);
            vars.setProperty(name, value);
            return value;
        }
        if( program.equals("OrderValues.exe") ) {
            // OBJECT+MAGIC+PERIOD+NAME+NAME...
            orders.put(name, text.split(" "));
            return "1";
        }
        if( program.equals("RefreshValues.exe") ) {
            return orders.containsKey(name) ? "1" : "0";
        }
        if( program.equals("ReadFile.exe") ) {
            String[] ordered = (String[])orders.get(name);
            if( ordered == null ) {
                return null;
            }
            Properties p = new Properties();
            for(int i = 2; i < ordered.length; i++) {
                if( vars.getProperty(ordered[i]) != null ) {
                    p.setProperty(ordered[i], vars.getProperty(ordered[i]));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            p.store(out, null);
            return out.toString(ISO_8859_1);
        }
        return null;
    }
}
