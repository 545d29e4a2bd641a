/*
 * Holds application-wide static state shared across classes: the applet in myApp, which the
 * dialogs use for parameters and repaint, the DataServ3 in data that carries each server call, the
 * Properties in propVar that ReadVal looks up, plus command paths and flags. getOrderList turns
 * the '+'-separated OrderList into a list with each name once.
 */
import java.applet.Applet;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
* This class shall contain the definitions used internaly to the application
*/
public class defines
{
    public static String OrderCommand  = "cgi-bin/OrderValues.exe?";
    public static String OrderList     = "";
    public static String CancelCommand = "cgi-bin/CancelValues.exe?";

    public static String ReadCommand = "cgi-bin/ReadFile.exe?";
    public static String ObjectName;

    public static String message = ".";
    public static int blockMessage = 0;

    public static boolean socketActive = false;

    public static Applet myApp          = null;
    public static Frame  myApplic       = null;
    public static String homeDir        = "Montage"; 
    public static String dbName         = "\\data\\db";
    public static boolean isPolling     = true;
    public static boolean isDummy       = false;
    public static boolean exitThread    = false;

    public static String RefreshCommand = "cgi-bin/RefreshValues.exe?";

	public static Properties propVar= new Properties();

    public static boolean debug = false;


    // The dataServ used for the CGI
    public static DataServ3 data = null;



    public static String getOrderList(){
        String StrList= "";

        // Collects the names of OrderList without duplicates
        Hashtable t = new Properties();

        StringTokenizer st = new StringTokenizer( OrderList, "+");
        while(st.hasMoreTokens()){
            String x = st.nextToken();

            // Each name is its own key, so repeats collapse to one entry; StringTokenizer skips
            // empty tokens, so "a++b" gives just a and b.
            t.put( x,x );
        }

        // Enumerates the hashtable
        for( Enumeration e = t.elements(); e.hasMoreElements();) {
            // Hashtable enumeration order is not insertion order, so "a+b+a" returns "+a+b" or
            // "+b+a"; an empty OrderList returns "".
            StrList += "+" + e.nextElement();
        }

        return StrList;
    }

}
