/*
 * Talks to a fixed set of server CGI programs over HTTP, one request per call. Each public method
 * checks its arguments, then a private helper builds the URL from protocol, host, a program path
 * under /cgi-bin and a query, and cgi or cgi_ reads the whole answer as text. The answer is
 * returned as is, parsed as an integer, or compared with "1" for a boolean. Failures do not throw:
 * they come back as a string starting with "!", as -1, or as false. The host field, set once by a
 * constructor, is the per-instance state every request shares.
 */
import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DataServ3
{
    /**
     * Base address without protocol, set by a constructor, e.g. "h:8080/app"; each request URL is
     * built as protocol + "//" + host + "/cgi-bin/...".
     */
    public String host = "";

    public String protocol = "http:";

    /**
     * Shared by all instances; when true, each call and each URL with its answer are printed to
     * standard output.
     */
    public static boolean debug = false;

    public static final int DEFAULT_HTTP_PORT = 80;


    /**
    * constructor.
    */
    public DataServ3(String Host) {
        if(Host == null ) {
            return;
        }

        // Every '/' becomes a space and trim removes the ends, so "example.org/" gives
        // "example.org"; a slash inside, as in "a/b", stays as a space.
        host = Host.replace( '/',' ');
        host=host.trim();
    }

    /**
    * uses the host, port and directory of the applet's document base
    */
    public DataServ3(Applet a) {
        this(a.getDocumentBase().getHost());

        String PortValue = "";
        // getPort answers -1 when the document base URL names no port, and then nothing is
        // appended.
        int port = a.getDocumentBase().getPort();
        if( port != -1) {
            PortValue = ":" + String.valueOf(port);
        }

        host += PortValue;
        System.out.println("Host  : " + host);

        String dir = a.getDocumentBase().getFile();
        System.out.println("File  : " + dir);

        String subDir = "";
        int lastSlash = dir.lastIndexOf( '/');

        if( lastSlash > 0) {
            subDir = dir.substring(0,lastSlash);
        }

        host += subDir;
    }

    /**
    * return the value of "varName" as answered by the readVal cgi
    */
    public String readValue(String varName) {
        // Null and empty names return the same text; it starts with "!" like the failure strings
        // from cgi, so callers that test for a leading "!" treat it as a failure too.
        if( varName == null ) {
            return( "! varName is null");
        }

        if( varName.length() == 0 ) {
            return( "! varName is null");
        }

        if(debug) {
            System.out.println("--->  readValue(" + varName + ")");
        }

        return(cgiReadValue(varName));
    }

    /**
    * write the value of "varName" through the writeVal cgi
    */
    public int writeValue(String varName, String varValue) {
        // -1 comes back for any invalid argument, and also from cgiWriteValue when the answer is
        // not an integer.
        if( varName == null ) {
            return(-1);
        }

        if( varName.length() == 0 ) {
            return(-1);
        }

        if( varValue == null ) {
            return(-1);
        }

        if(debug) {
            System.out.println("--->  writeValue(" + varName + ", "
                + varValue + ")");
        }

        return(cgiWriteValue(varName, varValue));
    }

    /**
    * only checks its argument; always returns null for a valid name
    */
    public String getHostName(String name) {
        // Null or empty names give the same "!" message as readValue.
        if( name == null ) {
            return( "! varName is null");
        }

        if( name.length() == 0 ) {
            return( "! varName is null");
        }

        if(debug) {
            System.out.println("--->  getHostName(" + name + ")");
        }

        return(null);
    }

    /**
    * return the content answered by the ReadFile cgi for "varName"
    */
    public String readFile(String varName) {
        if( varName == null ) {
            return( "! fileName is null");
        }

        if( varName.length() == 0 ) {
            return( "! fileName is null");
        }

        if(debug) {
            System.out.println("--->  readFile(" + varName + ")");
        }

        // Unlike the other requests this goes through cgi_, which takes no lock, so file reads are
        // not serialized with other calls on the same instance.
        return(cgiReadFile(varName));
    }

    /**
    * same as readFile(name)
    */
    public String readFileAtChange(String varName) {
        if( varName == null ) {
            return( "! fileName is null");
        }

        if( varName.length() == 0 ) {
            return( "! fileName is null");
        }

        if(debug) {
            System.out.println("--->  readFileAtChange(" + varName + ")");
        }

        return(cgiReadFile(varName));
    }

    /**
    * Order variables; true only if the cgi answers "1".
    */
    public boolean orderValues(String varName) {
        if( varName == null ) {
            return( false );
        }

        if( varName.length() == 0 ) {
            return( false );
        }

        if(debug) {
            System.out.println("--->  orderValues(" + varName + ")");
        }

        // cgi never returns null, so equals is safe; only an answer of exactly "1" counts, so "1"
        // followed by a newline or any "!" failure string gives false.
        if( cgiOrderValues( varName ).equals("1")) {
            return true;
        }

        return false;
    }

    /**
    * Refresh variables; true only if the cgi answers "1".
    */
    public boolean refreshValues(String varName) {
        if( varName == null ) {
            return( false );
        }

        if( varName.length() == 0 ) {
            return( false );
        }

        if(debug) {
            System.out.println("--->  refreshValues(" + varName + ")");
        }

        if( cgiRefreshValues( varName ).equals("1")) {
            return true;
        }

        return false;
    }

    /**
    * return the next value of "varName" as answered by the nextVal cgi
    */
    public String nextValue(String varName) {
        if( varName == null ) {
            return( "! varName is null");
        }

        if( varName.length() == 0 ) {
            return( "! varName is null");
        }

        if(debug) {
            System.out.println("--->  nextValue(" + varName + ")");
        }

        return(cgiNextValue(varName));
    }

    /**
    * Append the string "varValue" to "varName" through the appendVal cgi.
    */
    public int appendValue(String varName, String varValue) {
        if( varName == null ) {
            return(-1);
        }

        if( varName.length() == 0 ) {
            return(-1);
        }

        if( varValue == null ) {
            return(-1);
        }

        if(debug) {
            System.out.println("--->  appendValue(" + varName + ", "
            + varValue + ")");
        }

        return(cgiAppendValue(varName, varValue));
    }

    private String cgiReadValue(String query) {
        // The query is appended as given, without URL encoding; readValue("v") requests
        // .../cgi-bin/readVal.exe?v.
        return cgi(protocol +"//"+ this.host+"/cgi-bin/readVal.exe?"
            + query);
    }

    private int cgiWriteValue(String varName, String varValue) {
        String answer="", encodedValue;
        int ret = -1;

        // The value is URL-encoded: spaces become '+', and '+', '&', '#' or '%' are sent as %XX.
        // Name and value are joined by '+', e.g. ("v", "a b") requests writeVal.exe?v+a+b.
        encodedValue = URLEncoder.encode(varValue, StandardCharsets.ISO_8859_1);

        answer = cgi(protocol + "//" + this.host + "/cgi-bin/writeVal.exe?" +
                       varName+"+"+ encodedValue);
        try {
            // The whole answer must be a plain integer; surrounding whitespace, an empty answer or
            // a "!" failure string makes parseInt throw, giving -1.
            ret = Integer.parseInt(answer);
        } catch(Exception e) {
            ret = -1;
        }
        return ret;
    }

    private String cgiReadFile(String query) {
        // Goes through cgi_ rather than cgi; the file content comes back as text, or as a "!"
        // message on failure.
        return cgi_(protocol + "//" + this.host + "/cgi-bin/ReadFile.exe?"
                      + query);
    }

    private String cgiOrderValues(String query) {
        return cgi(protocol + "//" + this.host + "/cgi-bin/OrderValues.exe?"
                      + query);
    }

    private String cgiRefreshValues(String query) {
        return cgi(protocol + "//" + this.host + "/cgi-bin/RefreshValues.exe?"
                      + query);
    }

    private String cgiNextValue(String query) {
        return cgi(protocol +"//"+ this.host+"/cgi-bin/nextVal.exe?" +
                       query);
    }

    private int cgiAppendValue(String varName, String varValue) {
        String answer="", encodedValue;
        int ret = -1;

        // Encoded as in cgiWriteValue, so appending "x y" to "n" requests appendVal.exe?n+x+y.
        encodedValue = URLEncoder.encode(varValue, StandardCharsets.ISO_8859_1);

        answer = cgi(protocol + "//" + this.host + "/cgi-bin/appendVal.exe?" +
                       varName+"+"+ encodedValue);
        try {
            ret = Integer.parseInt(answer);
        } catch(Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
    * reads the whole answer of the given url; on failure returns
    * a message starting with "!"
    */
    private synchronized String cgi(String url) {
        // The synchronized modifier locks this instance, so only one cgi request per DataServ3
        // runs at a time; cgi_ does not take that lock.
        InputStream in = null;
        StringBuffer ret = new StringBuffer();
        int c;
        String back = "!";

        try {
            if(debug) {
                System.out.println("> " + url);
            }
            URL u = new URL(url);

            in = u.openStream();

            // Reads one byte at a time until read returns -1 and casts each byte to a char, so
            // byte 0xE9 becomes character U+00E9; multi-byte sequences are not combined.
            while ((c = in.read()) >= 0) {
                ret.append((char)c);
            }

            in.close();

            back = new String(ret);

            if(debug) {
                System.out.println("> cgi(" + url + ") done:\n" + back);
            }
        } catch(Exception e) {
            System.err.println( "! cgi command failed (" + url + ").");
            // Any failure, from a malformed URL to a read error, ends here; the answer then starts
            // with "! Exception, " followed by the exception message, which may print as "null".
            back = "! Exception, " + e.getMessage();
            System.err.println( back );
            // in is still null when the failure came before openStream returned, and closing is
            // then skipped.
            if(in != null) {
                try { in.close(); } catch(Exception ex) { /* ignored */ }
            }
        }

        return(back);
    }

    /**
      * same as cgi, but not synchronized
      */
    private String cgi_(String url) {
        // Same steps as cgi, without the instance lock.
        InputStream in = null;
        StringBuffer ret=new StringBuffer();
        int c;
        String back = "!";

        try {
            if(debug) {
                System.out.println("> " + url);
            }
            URL u = new URL(url);

            in = u.openStream();

            while ((c = in.read()) >= 0) {
                ret.append((char)c);
            }

            in.close();

            back = new String(ret);

            if(debug) {
                System.out.println( "> cgi(" + url + ") done:\n" + back);
            }

        } catch(Exception e) {
            System.err.println("! cgi command failed ("+url+").");
            back = "! Exception, " + e.getMessage();
            System.err.println(back);
            if(in != null) {
                try { in.close(); } catch(Exception ex) { /* ignored */ }
            }
        }

        return(back);
    }

}
