/*
 * Runs the varlist applet in an AppletHost window against a DataServer on a temporary directory,
 * and drives it with posted AWT events while a second DataServ3 client reads and writes the same
 * server's values. The applet, host, server and client are static and shared by every test, so
 * each test first opens the page it needs with open(), and any test that changes PasswordLevel or
 * defines.myApp puts it back before it ends. Page files exist only for pages 1 and 2, so pages 3
 * and 4 start empty. The list is rebuilt by a periodic refresh, so checks on rows poll through
 * assertRows and do not read the list once.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpContext;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applet's jobs, with varlist started by its host stand-in against the data server stand-in.
 * The user's actions are posted as the AWT events that a click or an Enter sends.
 */
public class VarlistTest
{
    static Path dir;
    static DataServer server;
    static String base;
    static AppletHost host;
    static varlist app;
    /** the test's own client, to look at and change the server's values */
    static DataServ3 data;

    @BeforeClass
    public static void start() throws Exception {
        // Level1 has no free text, so its row shows the variable name, as "Level1 = 80".
        dir = Files.createTempDirectory("varlist");
        Files.writeString(dir.resolve("varlist1.txt"), "Temp1=Boiler temperature\nLevel1=\n");
        Files.writeString(dir.resolve("varlist2.txt"), "Press1=Line pressure\n");
        Files.writeString(dir.resolve("vars.properties"),
            "PasswordLevel=4\nTemp1=71.5\nLevel1=80\nPress1=2.4\nFlow1=12\n");
        // Port 0 lets the system pick a free port, which is read back on the next line.
        server = new DataServer(dir.toFile(), 0);
        String hostPort = "localhost:" + server.server.getAddress().getPort();
        base = "http://" + hostPort + "/varlist.html";
        data = new DataServ3(hostPort);
        // The name=value arguments become the applet parameters; the two dialog labels are checked
        // in valueDialogWritesTheTypedValue.
        host = new AppletHost(new String[] { base, "Period=100",
            "PPODisplayR.bOk=Apply", "PPODisplayR.bCancel=Close" });
        app = host.applet;
    }

    @AfterClass
    public static void stop() {
        app.stop();
        host.frame.dispose();
        server.server.stop(0);
    }

    static boolean waitFor(BooleanSupplier ok) throws InterruptedException {
        // Polls at most 50 times, 100 ms apart, about five seconds, then reports the final check.
        for(int i = 0; i < 50 && !ok.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return ok.getAsBoolean();
    }

    /** a refresh rebuilds the list row by row, so a second look may find it half built */
    static void assertRows(varlist a, String... rows) throws InterruptedException {
        // On a timeout the assertion is made again so that the failure message shows both arrays.
        if( !waitFor(() -> Arrays.equals(rows, a.list1.getItems())) ) {
            assertArrayEquals(rows, a.list1.getItems());
        }
    }

    static String v(String name) {
        return data.readValue(name);
    }

    /** posts the event as the toolkit does and waits until it is handled */
    static void send(AWTEvent e) throws Exception {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
        // The empty task is queued behind the posted event, so returning from the wait means the
        // event has been dispatched.
        EventQueue.invokeAndWait(() -> { });
    }

    static void click(Component c) throws Exception {
        send(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
    }

    static void select(int row) throws Exception {
        app.list1.select(row);
        // Selecting by code sends no ItemEvent in AWT, so the event the user's click would send is
        // posted by hand.
        send(new ItemEvent(app.list1, ItemEvent.ITEM_STATE_CHANGED, row, ItemEvent.SELECTED));
    }

    static void doubleClick(int row) throws Exception {
        app.list1.select(row);
        // The action command is the row's text, as a double click on a list sends it.
        send(new ActionEvent(app.list1, ActionEvent.ACTION_PERFORMED, app.list1.getItem(row)));
    }

    /**
     * loads page n afresh: its button is disabled while it is the current page. The wait lets the
     * refresh rebuild the new list once before the test selects in it.
     */
    static void open(int n) throws Exception {
        Button[] pages = { app.bPage1, app.bPage2, app.bPage3, app.bPage4 };
        if( !pages[n - 1].isEnabled() ) {
            // A disabled button can't be clicked, so another page is loaded first: n % 4 is the
            // index of the next page, and for n = 4 it is bPage1.
            click(pages[n % 4]);
        }
        click(pages[n - 1]);
        Thread.sleep(300);
    }

    /** holds the server's answers to the cgi program until the gate opens */
    static HttpContext hold(String program, CountDownLatch gate) {
        // The more specific context takes these requests from the catch-all one, and each is
        // answered on its own thread so other requests go on while it waits.
        return server.server.createContext("/cgi-bin/" + program, ex -> new Thread(() -> {
            try { gate.await(); } catch(InterruptedException e) { }
            server.handle(ex);
        }).start());
    }

    @Test
    public void startShowsPageOneAndEnablesSaveByPasswordLevel() throws Exception {
        // PasswordLevel 4 from vars.properties enables Save; a second applet is started at level 3
        // to see it disabled.
        assertTrue(app.bSave.isEnabled());

        data.writeValue("PasswordLevel", "3");
        AppletHost low = new AppletHost(new String[] { base });
        try {
            assertRows(low.applet, "Boiler temperature = " + v("Temp1"), "Level1 = " + v("Level1"));
            assertFalse(low.applet.bSave.isEnabled());
        } finally {
            low.applet.stop();
            low.frame.dispose();
            data.writeValue("PasswordLevel", "4");
        }
    }

    @Test
    public void liveRefreshShowsAValueWrittenOnTheServer() throws Exception {
        open(1);
        // A value that is not a number is shown as written.
        data.writeValue("Level1", "81 high");
        assertRows(app, "Boiler temperature = " + v("Temp1"), "Level1 = 81 high");

        // a value written just before a row is added, ahead of the refresh's next read, shows too
        CountDownLatch gate = new CountDownLatch(1);
        HttpContext read = hold("ReadFile.exe", gate);
        // The pause lets the refresh reach its held read before the value changes and the row is
        // added.
        Thread.sleep(300);
        data.writeValue("Level1", "82");
        app.tfVarName.setText("Press1");
        app.tfFreeText.setText("");
        click(app.bAdd);
        gate.countDown();
        // Later ReadFile requests go back to the catch-all handler.
        server.server.removeContext(read);
        // Both the value written while the read was held and the added row must show.
        assertRows(app, "Boiler temperature = " + v("Temp1"), "Level1 = 82", "Press1 = " + v("Press1"));
    }

    @Test
    public void addOrdersTheVariableCutsLongTextsAndStopsAtTheLimit() throws Exception {
        open(4);
        app.tfVarName.setText("Flow1");
        // Forty characters are longer than LENGTH_MAX; the row shows the text cut to that length
        // in place of the name.
        app.tfFreeText.setText("x".repeat(40));
        click(app.bAdd);
        // The variable is added to the object the applet orders, so the server now returns its
        // value.
        assertTrue(data.readFile("varlist").contains("Flow1=12"));

        app.tfVarName.setText("Level1");
        app.tfFreeText.setText("");
        // Enter in the free-text field adds a row just as the Add button does.
        send(new ActionEvent(app.tfFreeText, ActionEvent.ACTION_PERFORMED, ""));

        String[] rows = new String[varlist.LIST_SIZE_MAX];
        rows[0] = "x".repeat(varlist.LENGTH_MAX) + " = 12";
        rows[1] = "Level1 = " + v("Level1");
        app.tfVarName.setText("Flow1");
        app.tfFreeText.setText("Flow");
        // Rows 0 and 1 are already there, so this loop fills the list to LIST_SIZE_MAX.
        for(int i = 2; i < rows.length; i++) {
            rows[i] = "Flow = 12";
            click(app.bAdd);
        }
        assertRows(app, rows);

        app.tfVarName.setText("Temp1");
        // One more add at the limit leaves the rows as they were.
        click(app.bAdd);
        assertRows(app, rows);
    }

    @Test
    public void selectFillsBothFieldsAndDeleteRemovesTheRow() throws Exception {
        open(1);
        select(0);
        assertEquals("Temp1", app.tfVarName.getText());
        assertEquals("Boiler temperature", app.tfFreeText.getText());

        click(app.bDelete);
        assertRows(app, "Level1 = " + v("Level1"));

        // a row selected on the page before is no selection on this one
        open(2);
        click(app.bDelete);
        assertRows(app, "Line pressure = " + v("Press1"));
    }

    @Test
    public void pageButtonsLoadTheirFiles() throws Exception {
        open(2);
        assertRows(app, "Line pressure = " + v("Press1"));
        assertFalse(app.bPage2.isEnabled());
        assertTrue(app.bPage1.isEnabled());

        click(app.bPage4);
        assertRows(app);
        assertEquals("Page 4", app.tfPageNr.getText());

        // while page 1 reloads, held up at its order, the refresh waits instead of showing the rows
        CountDownLatch gate = new CountDownLatch(1);
        HttpContext order = hold("OrderValues.exe", gate);
        // Posted without send, so the test can look at the list while the load is held.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
            new ActionEvent(app.bPage1, ActionEvent.ACTION_PERFORMED, ""));
        Thread.sleep(1000);
        String[] during = app.list1.getItems();
        gate.countDown();
        server.server.removeContext(order);
        // Page 4 was empty; an empty list while page 1's order is held shows the refresh did not
        // show page 1's rows early.
        assertArrayEquals(new String[0], during);
        assertRows(app, "Boiler temperature = " + v("Temp1"), "Level1 = " + v("Level1"));
    }

    @Test
    public void saveStoresThePageFileOnTheServer() throws Exception {
        open(3);
        app.tfVarName.setText("Press1");
        app.tfFreeText.setText("Line pressure");
        click(app.bAdd);
        click(app.bSave);

        Path file = dir.resolve("varlist3.txt");
        // The page is POSTed and written to the directory on the server's side, so the test polls
        // for the file.
        assertTrue(waitFor(() -> read(file).equals("Press1=Line pressure\n")));
    }

    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch(IOException e) {
            // A file not yet written reads as empty, so waitFor keeps polling.
            return "";
        }
    }

    @Test
    public void valueDialogWritesTheTypedValue() throws Exception {
        open(1);
        doubleClick(0);
        // The dialog is found among all open windows as the visible PPODisplayR.
        PPODisplayR dlg = (PPODisplayR)Arrays.stream(Window.getWindows())
            .filter(w -> w instanceof PPODisplayR && w.isVisible()).findFirst().get();
        assertEquals(v("Temp1"), dlg.textfield.getText());
        assertEquals("Apply", dlg.bOk.getLabel());
        assertEquals("Close", dlg.bCancel.getLabel());

        dlg.textfield.setText("");
        click(dlg.bOk);
        // An empty value leaves the dialog open and writes nothing.
        assertTrue(dlg.isVisible());

        // '+', '&', '%' and '#' all need encoding in the query, and the value must come back
        // unchanged.
        dlg.textfield.setText("+72 deg C & 5% #2");
        click(dlg.bOk);
        assertFalse(dlg.isVisible());
        assertEquals("+72 deg C & 5% #2", v("Temp1"));

        doubleClick(0);
        dlg.textfield.setText("0");
        // Close drops the typed 0, and the value stays as it was.
        click(dlg.bCancel);
        assertFalse(dlg.isVisible());
        assertEquals("+72 deg C & 5% #2", v("Temp1"));
    }

    @Test
    public void backAsksTheHostForTheSiteRoot() throws Exception {
        click(app.bBack);
        // Back shows the site root of the page's URL.
        assertEquals("http://localhost:" + server.server.getAddress().getPort() + "/",
            host.shown.toString());
    }

    @Test
    public void dataServCallsThatVarlistDoesNotMake() throws Exception {
        data.writeValue("Note", "a");
        // "a" plus " b c" is "a b c", and appendValue returns its length, 5.
        assertEquals(5, data.appendValue("Note", " b c"));
        // A missing counter counts from 0, so the first nextValue gives 1 and the second gives 2.
        assertEquals("1", data.nextValue("Count"));
        assertEquals("2", data.nextValue("Count"));

        // Refresh fails until the object has been ordered.
        assertFalse(data.refreshValues("obj"));
        // The server skips the first two ordered names, here dummy and 100, so the object's file
        // holds only Note and Count.
        assertTrue(data.orderValues("obj+dummy+100+Note+Count"));
        assertTrue(data.refreshValues("obj"));
        Properties p = new Properties();
        p.load(new StringReader(data.readFile("obj")));
        assertEquals("a b c", p.getProperty("Note"));
        assertEquals("2", p.getProperty("Count"));
    }

    @Test
    public void varDisplayShowsAndWritesTheValue() throws Exception {
        // the applet that opens it sets defines.myApp; leave it as found for the value dialog's test
        java.applet.Applet old = defines.myApp;
        // The dialog reaches the server through defines.myApp.
        defines.myApp = app;
        VarDisplayR dlg = new VarDisplayR("Value :");
        // setParam loads the variable's current value into the text field.
        dlg.setParam("Press1", "");
        assertEquals(v("Press1"), dlg.textfield.getText());

        dlg.show();
        dlg.textfield.setText("+2.5 bar");
        click(dlg.bOk);
        assertFalse(dlg.isVisible());
        assertEquals("+2.5 bar", v("Press1"));
        dlg.dispose();
        defines.myApp = old;
    }
}
