/*
 * Stands in for the browser and its Java plug-in, which host the applet on a web page and which
 * no machine here runs. It does the browser's part and no more: it puts a new varlist in a
 * window, hands it the page's URL and the applet parameters, calls init() and start(), and
 * stop() when the window is closed. showDocument has no browser to go to: it prints the URL.
 *     java -cp target/classes stubs/AppletHost.java PAGE-URL [name=value ...]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class AppletHost implements AppletStub, AppletContext
{
    public varlist applet = new varlist();

    public Frame frame = new Frame("varlist");

    /** the last URL given to showDocument */
    public URL shown;

    URL base;

    Hashtable params = new Hashtable();

    public AppletHost(String[] args) throws MalformedURLException {
        base = new URL(args[0]);
        for(int i = 1; i < args.length; i++) {
            int idx = args[i].indexOf('=');
            params.put(args[i].substring(0, idx), args[i].substring(idx + 1));
        }

        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                System.exit(0);
            }
        });
        frame.add(applet);
        applet.setStub(this);
        applet.init();
        frame.setVisible(true);
        applet.start();
    }

    public static void main(String[] args) throws MalformedURLException {
        new AppletHost(args);
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return (String)params.get(name); }
    public AppletContext getAppletContext() { return this; }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        frame.pack();
    }

    public void showDocument(URL url) {
        System.out.println("> showDocument " + url);
        shown = url;
    }

    public void showDocument(URL url, String target) { showDocument(url); }

    // not used by the applet
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration getApplets() { return null; }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator getStreamKeys() { return null; }
}
