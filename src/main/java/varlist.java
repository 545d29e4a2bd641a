import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Applet displays a list of "description = value".
 *  Parameter 'Period' sets the refresh period in milliseconds
 *  (default 5000).
 *
 *  Applet can read and write the varlist# file.
 *
 *  Attributes in HTML parameter:
 *  <pre>
 *  debug = {on, off}
 *  Period = int
 *  AppletName = name used for data orders (default varlist)
 *  </pre>
 */
public class varlist extends Applet implements Runnable 
{
	
	/** Maximum characters for variable name or free text. */
	public static final int LENGTH_MAX = 31;
	/** Maximum variables to show on the panel */
	public static final int LIST_SIZE_MAX = 16;
	
	/** Path opened by the 'Back' button, relative to the document base. */
	public static final String BACK = "/";
	
	/** Prefix to .txt file name *(without extension)* */
	public static final String VARLIST_FILE = "varlist";
	
	public static final String VARLIST_EXT = ".txt";
	
	/** Dialog for setting a variable's value */
	private static PPODisplayR valDlg;
	
	private DataServ3 data;
	
  private Frame frame;//applet's main frame
	
	private static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	
	private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
/**
 * List of variables which are shown in the list display 
 */
	private Vector vlist = new Vector();
	
	private int page = 1;
	
	// main thread
	private volatile Thread myThread;
	
	// ================================================================
	//    objects, variables
	
	ReadVal rv = new ReadVal();
	
	/** Applet's refresh period, milliseconds */
	int period = 5000;
	
	/** if true, then output of debug messages */
	boolean debug = false;
	
	/**
	 * Set to 1 by the refresh loop and to 2 while the list is reloaded.
	 */
	int from;
	
	/** If the value is at least 4, then writable. */
	int passwordLevel;
	
	int currentIndex = -1;
	
	// ================================================================
	//    GUI components, variables
 
  Label label1;
  Label label2;
  Label label3;
  TextField tfFreeText;
  TextField tfVarName;
  Button bAdd;
  Button bDelete;
  Button bSave;
  Button bPage1;
  Button bPage2;
  Button bPage3;
  Button bPage4;
  Button bBack;
  List list1;
  TextField tfPageNr;
  Label labelVer;
	
	// ----------------------------------------------------------------
	//  Previous Values (list)
	Vector vOld = new Vector();
	
  public void init()
  {
    // Create components, set their attributes
    setLayout(null);
    setSize(452,493);
    
    setFont(new Font("Helvetica", Font.PLAIN, 12));
    setBackground(Color.lightGray);
    
    label1 = new Label("Variable Name :");
    label1.setBounds(20,110,167,20);
    add(label1);
    
    label2 = new Label("Free Text :");
    label2.setBounds(20,50,167,20);
    add(label2);
    
    label3 = new Label("Variable Page - Online View");
    label3.setBounds(20,10,226,30);
    label3.setFont(new Font("Helvetica", Font.BOLD, 16));
    add(label3);
    
    tfFreeText = new TextField();
    tfFreeText.setBounds(20,70,250,30);
    add(tfFreeText);
    
    tfVarName = new TextField();
    tfVarName.setBounds(20,130,250,30);
    add(tfVarName);
    
    bAdd = new Button();
    bAdd.setActionCommand("button");
    bAdd.setLabel("Add to List");
    bAdd.setBounds(310,50,90,30);
    add(bAdd);
    
    bDelete = new Button();
    bDelete.setActionCommand("button");
    bDelete.setLabel("Delete");
    bDelete.setBounds(310,90,90,30);
    add(bDelete);
    
    bSave = new Button();
    bSave.setActionCommand("button");
    bSave.setLabel("Save Configuration");
    bSave.setBounds(290,130,140,30);
    add(bSave);
    
    bPage1 = new Button();
    bPage1.setActionCommand("button");
    bPage1.setLabel("Page 1");
    bPage1.setBounds(20,440,70,30);
    add(bPage1);
    
    bPage2 = new Button();
    bPage2.setActionCommand("button");
    bPage2.setLabel("Page 2");
    bPage2.setBounds(100,440,70,30);
    add(bPage2);
    
    bPage3 = new Button();
    bPage3.setActionCommand("button");
    bPage3.setLabel("Page 3");
    bPage3.setBounds(180,440,70,30);
    add(bPage3);
    
    bPage4 = new Button();
    bPage4.setActionCommand("button");
    bPage4.setLabel("Page 4");
    bPage4.setBounds(260,440,70,30);
    add(bPage4);
    
    bBack = new Button();
    bBack.setActionCommand("button");
    bBack.setLabel("Back");
    bBack.setBounds(360,440,70,30);
    add(bBack);
    
    list1 = new List(0, false);
    add(list1);
    list1.setBounds(20,170,410,250);
    list1.setBackground(Color.white);
    
    tfPageNr = new TextField();
    tfPageNr.setEditable(false);
    tfPageNr.setBounds(310,10,92,29);
    add(tfPageNr);
    
    labelVer = new Label("(ver.1.03)");
    labelVer.setBounds(247,15,63,24);
    add(labelVer);
  
    SymAction action = new SymAction();
    bAdd.addActionListener(action);
    bDelete.addActionListener(action);
    bSave.addActionListener(action);
    bPage1.addActionListener(action);
    bPage2.addActionListener(action);
    bPage3.addActionListener(action);
    bPage4.addActionListener(action);
    bBack.addActionListener(action);
    
    SymItem item = new SymItem();
    list1.addItemListener(item);
    
    tfFreeText.addActionListener(action);
    // A double-click in an AWT List fires an ActionEvent, which SymAction sends to
    // list1_DblClicked.
    list1.addActionListener(action);
		
    System.out.println("> Start varlist applet ver. 1.03");
		
    initMore();
  }
	
	/**
	 * Initilization
	 */
	public void initMore()
	{
		String str;
		
		println("\n> INIT initMore()..."); //debug
		
		str = getParameter("debug");
		if(str != null)
		{
			if( (str.equalsIgnoreCase("on"))
						|| (str.equalsIgnoreCase("true")) )
				debug = true;
			else
				debug = false;
			
		}
		defines.debug = debug;
		
		println("Read HTML parameter 'Period' ");
		period = 5000;
		try
		{
			// parseInt throws on a missing or non-numeric parameter, so period keeps its default
			// of 5000.
			period = Integer.parseInt(getParameter("Period"));
		}
		catch(Exception e){
			println("!----------------------------------------------");
			println("! IMaster.run() - HTML Parameter 'Period' not found, "+e.toString());
			println("! Now period = "+period+" ms");
			println("!----------------------------------------------");
		}
		
		println("Read HTML parameter 'AppletName' ");
		defines.ObjectName = getParameter("AppletName");
		if(defines.ObjectName == null)
			defines.ObjectName = "varlist";
		
		try
		{
			data = new DataServ3(this);
			DataServ3.debug = debug;
			defines.data = data;
		}
		catch(Exception e){
			// When creation fails, data stays null and the methods that use it return early.
			System.err.println("! Can not create DataServ3 object, "+e.toString());
		}
		
		//   Check password level
		passwordLevel = 0;
		try
		{
			// Save stays disabled unless the server reports PasswordLevel 4 or more. A non-numeric
			// reply leaves the level at 0.
			bSave.setEnabled(false);
			
			if(data != null)
			{
				str = data.readValue("PasswordLevel");
				passwordLevel = Integer.parseInt(str);
				if(passwordLevel >= 4)
					bSave.setEnabled(true);
			}
		}
		catch(Exception e){
			System.err.println("! Can not read variable 'PasswordLevel' from Dataserver, "
						+e.toString());
		}
		println("> Password Level : "+passwordLevel);
		
		println("> END initMore()..."); //debug
	}
	
	
	/**
	 * Thread function
	 */
	public void run()
	{
		// read the values from the server
		// and update the list when they have changed
		
		println("\n> RUN()..."); //debug 
		
		long time = System.currentTimeMillis();
		
		Thread thread = Thread.currentThread();
		// The loop ends when stop() clears myThread or start() installs a different thread.
		while(myThread == thread) 
		{
			
			if(!defines.OrderList.equals(""))
			{
				
				readFile(defines.ObjectName);
				
				// Holding vlist keeps button handlers from adding or removing rows during the
				// comparison.
				synchronized(vlist)
				{
					from = 1;
					if ( hasChanged() )
						updateList();
				}
			}
			
			// Wait one period before the next refresh
			
			try
			{
				Thread.sleep(period);
			}
			catch(InterruptedException e)
			{
				System.err.println("! run() failed, "+e.toString());
			}
			
		}
	}
	
	
	/**
	 * Start thread
	 */
	public void start()
	{
		// Page 1 is loaded before the refresh thread starts.
		println("\nSTART()\n");
		
		// Sets page number to 1
		bPage1_Action(null);
		
		// stop() clears myThread, so each start() after a stop creates a new Thread. A Thread can
		// be started only once.
		if(myThread == null)
		{
			myThread = new Thread(this);
		}
		myThread.start();
	}
	
	/**
	 * Stop thread
	 */
	public void stop()
	{
		println("\nSTOP()\n");
		
		myThread = null;
	}
	
	
	/**
	 * Send the data order to DataServ3
	 */
	public void Order()
	{
		if(data == null) return;
		
		try
		{
			// "ObjectName+MAGIC+period+variable list"
			String ss = defines.getOrderList();
			
			if( ss == null ) return;
			if( ss.length() == 0 ) return;
			
			String magic = "dummy";
			
			// Entries are appended to the order list as "+name", so the list part carries its own
			// leading '+'. With ObjectName varlist, period 5000 and list "+A+B", the order is
			// "varlist+dummy+5000+A+B".
			ss = defines.ObjectName+"+"+magic+"+"+(period)+ss;
			data.orderValues(ss);
			
		}
		catch(Exception e){
			System.err.println("! Order values failed, "+e.toString());
		}
	}
	
	
	/**
	 * Read the values of the given object from the server into defines.propVar
	 */
  public void readFile(String id)
	{
		String ss;
		StringBufferInputStream tbis;
		
		if(defines.data == null) return;
		
		try
		{
			println("> ReadFile("+id+") ...");
			
			String cString = defines.data.readFileAtChange(id);
			if( cString.startsWith("! Exception") )
			{
				defines.propVar.clear();
				return;
			}
			
			tbis = new StringBufferInputStream (cString);
			
			if(defines.propVar == null)
				defines.propVar = new Properties ();
			
			// Properties.load adds to the existing keys without clearing them. Values from earlier
			// reads stay until the next "! Exception" reply clears them.
			defines.propVar.load (tbis);
		}
		catch (IOException e)
		{
			System.err.println ("!!! readFile failed, "+e.toString());
			System.err.println ("!!! with file name: "+id);
			e.printStackTrace();
			return;
		}
	}
	
	
	/**
	 * Add the entered item to the list, when press Return on a text field
	 */
	void tfFreeText_EnterHit(ActionEvent event)
	{
		bAdd_Action(event);
	}
	
	
	/**
	 * Add variable name & its description to the list
	 */
	void bAdd_Action(ActionEvent event)
	{
		try
		{
			synchronized(vlist)
			{
				// The limit counts display rows. vlist and list1 hold one entry per variable in
				// the same order.
				if(list1.getItemCount() >= LIST_SIZE_MAX)
				{
					System.out.println("!!! The number max of items has been reached !!!");
					return;
				}
				
				// The text of the variable-name field is the value read, ordered and passed as the
				// second Field argument. The free-text field is passed third.
				String desc = tfVarName.getText();
				String sName = tfFreeText.getText();
				// Both texts are cut to LENGTH_MAX characters. A 40-character entry keeps its
				// first 31.
				if(desc.length() > LENGTH_MAX)
					desc = desc.substring(0, LENGTH_MAX);
				if(sName.length() > LENGTH_MAX)
					sName = sName.substring(0, LENGTH_MAX);
				
				Field field = new Field(0, desc, sName);
				
				field.setValue(readValue(desc));
				
				// Order again each time a variable is added
				defines.OrderList += "+"+desc;
				Order();
				
				vlist.addElement(field);
				// Emptying vOld makes the next hasChanged() call treat the list as new, so the run
				// loop rebuilds the display once.
				vOld = new Vector();
				
				desc = field.desc;
				if(desc.length() <= 0)
					desc = field.name;
				list1.addItem(desc +" = "+ field.value);
				
				list1.select( list1.getItemCount()-1 ); //Last item
				list1_ItemStateChanged(null);
			}
		}
		catch(Exception e){
			System.out.println("! Add: "+e.toString());
		}
	}
	
	
	/**
	 * Delete selected item from the list
	 */
	void bDelete_Action(ActionEvent event)
	{
		try
		{
			synchronized(vlist)
			{
				int index = currentIndex;
				if(index < 0)
					return;   //nothing was selected
				
				vlist.removeElementAt(index);
				// Emptying vOld makes the next hasChanged() refill it against the shortened vlist,
				// so old values never line up with the wrong rows.
				vOld = new Vector();
				list1.delItem(index);
				
				// After a delete, the row now at the same index is selected, or the last row when
				// the deleted one was last.
				if(index < list1.getItemCount())
					list1.select(index);
				else
					list1.select(list1.getItemCount()-1);
				
				list1_ItemStateChanged(null);
			}
		}
		catch(Exception e){
			System.out.println("! Remove: "+e.toString());
		}
	}
	
	
	/**
	 * Remove all elements from list
	 */
	void clearAll()
	{
		// vlist is emptied in place: the refresh thread and the handlers lock on it.
		vlist.removeAllElements();
		vOld = new Vector();
		currentIndex = -1;
		
		list1.removeAll();
		tfPageNr.setText("Page "+page);
		tfVarName.setText("");
		tfFreeText.setText("");
	}
	
	
	/**
	 * Build a string like
	 * "name_1=description_1\nname_2=description_2\n..."
	 * from vlist.
	 */
  private String getListAsFile()
	{
		// Lines are written as "name=desc", the form reloadVarList splits at the first '='. A '='
		// inside a name would move that split when the file is read back.
		StringBuffer buf = new StringBuffer();
		
		synchronized(vlist)
		{
			int size = vlist.size();
			for(int n=0; n<size; n++)
			{
				Field field = (Field)(vlist.elementAt(n));
				buf.append(field.name);
				buf.append("=");
				buf.append(field.desc);
				
				buf.append("\n");
			}
		}
		
		return buf.toString();
	}
	
	
	
	/**
	 *  Builds a new list of variables
	 */
	void updateList()
	{
		// The selection is restored by index only if that row still exists after the rebuild.
		int index = list1.getSelectedIndex();
		
		list1.removeAll();
		
		int size = vlist.size();
		
		for(int n=0; n<size; n++)
		{
			Field field = (Field)(vlist.elementAt(n));
			String desc = field.desc;
			// Rows show desc, or name when desc is empty.
			if(desc.length() <= 0)
				desc = field.name;
			
			list1.addItem(desc +" = "+ field.value);
		}
		
		if((index >= 0) && (index < list1.getItemCount()))
			list1.select(index);
	}
	
	
	/**
	 * Reloads variable list file "varlist#.txt" from the current server
	 * and updates vlist.
	 */
  boolean reloadVarList()
	{
		println("===>>> reloadVarList()...");
		
		String surl = VARLIST_FILE + page + VARLIST_EXT;
		InputStream in = null;
		StringBuffer buf = new StringBuffer();
		
		try
		{
			synchronized(vlist)
			{
				// With the order list empty, the run loop skips its refresh until the new list is
				// ordered.
				defines.OrderList = "";
				
				from = 2;
				URL url = new URL(getDocumentBase(), surl);
				println("Try to open file: "+url);    //debug
				in = url.openStream();
				
				// Saving is offered only once the page file has opened and the level allows
				// writing.
				if(passwordLevel >= 4)
					bSave.setEnabled(true);
				
				int c;
				while((c = in.read()) != -1)
				{
					// Each byte becomes one char, 0 to 255, with no charset decoding.
					buf.append((char)c);
				}
				in.close();
				
				String ss = new String(buf);
				// Splitting on both '\n' and '\r' handles CRLF files and drops blank lines.
				StringTokenizer st = new StringTokenizer(ss, "\n\r");
				clearAll();
				
				String order = "";
				
				while(st.hasMoreTokens())
				{
					ss = st.nextToken();
					
					// Each line is split at its first '='. "Temp1=Boiler temperature" gives name
					// "Temp1" and text "Boiler temperature". Lines without '=' are skipped.
					int idx = ss.indexOf('=');
					if(idx >= 0)
					{
						String name = ss.substring(0, idx);
						String text = ss.substring(idx+1); //free text
						order = order + "+" + name;
						
						vlist.addElement(new Field(0, name, text, ""));
					}
				}
				defines.OrderList = order;
				
				if( !defines.OrderList.equals("") )
				{
					Order();
					
					readFile(defines.ObjectName);
					
					int size = vlist.size();
					for(int n=0; n<size; n++)
					{
						Field field = (Field)vlist.elementAt(n);
						field.setValue( getValue(field.name) );
					}
					
					updateList();
				}
				
				return true;
			}
		}
    catch(FileNotFoundException ee)
		{
			// if the file was not found
			System.out.println("!!! The file '" + surl + "' doesn't exit.");
			synchronized (vlist)
			{
				clearAll();
			}
		}
		catch(IOException ee)
		{
			System.out.println("!!! Reading file '" + surl + "' failed, "
						+ee.toString());
			synchronized (vlist)
			{
				clearAll();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(in != null)
			{
				try { in.close(); } catch (IOException ex) { /* ignored */ }
				in = null;
			}
		}
		
		return false;
	}
	
	/**
	 * User has pressed button 'Page 1'
	 */
	void bPage1_Action(ActionEvent event)
	{
		page = 1;
		refresh();
	}
	
	/**
	 * User has pressed button 'Page 2'
	 */
	void bPage2_Action(ActionEvent event)
	{
		page = 2;
		refresh();
	}
	
	/**
	 * User has pressed button 'Page 3'
	 */
	void bPage3_Action(ActionEvent event)
	{
		page = 3;
		refresh();
	}
	
	/**
	 * User has pressed button 'Page 4'
	 */
	void bPage4_Action(ActionEvent event)
	{
		page = 4;
		refresh();
	}
	
	/**
	 *  Reloads list
	 */
	public void refresh()
	{
		try
		{
			// The wait cursor is put back to the default in finally, even if the reload throws.
			if(frame == null)
			{
				getCurrentFrame();
			}
			if(frame != null)
				frame.setCursor(waitCursor);
			
			reloadVarList();
			enableDisablePageButton();
		}
		finally
		{
			if(frame != null)
				frame.setCursor(defaultCursor);
		}
	}
	
	/**
	 * Disables the button of the current page and enables the others
	 */
	void enableDisablePageButton()
	{
		// Only the button of the current page is disabled.
		bPage1.setEnabled(page != 1);
		bPage2.setEnabled(page != 2);
		bPage3.setEnabled(page != 3);
		bPage4.setEnabled(page != 4);
	}
	
	
	/**
	 *  Press On the button 'Back'
	 */
	void bBack_Action(ActionEvent event)
	{
		println("Go back...");
		
		try
		{
			getAppletContext().showDocument(new URL(getDocumentBase(), BACK));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		};
	}
	
	/**
	 * Write vlist contents to varlist#.txt file.
	 * This does save list to OutputStream with Socket.
	 */
  void bSave_Action(ActionEvent event)
	{
			DataOutputStream dos;
			StringBuffer buf = new StringBuffer();
			String surl = VARLIST_FILE + page + VARLIST_EXT;
			
			dos = null;
			try
			{
					if( frame == null )
							getCurrentFrame();
					
					if( frame != null )
							frame.setCursor( waitCursor );
					
					String s = getListAsFile();
					
					URL url = new URL( getDocumentBase(), surl );
					println( "The Output url is "+url );
					
					surl = url.getFile();
					if( surl.charAt( 0 ) != '/' )
							surl = '/' + surl;
					
					try {
							
							println( "> Try Socket..." );
							
							String host = getDocumentBase().getHost();
							// The save goes to the document base's port, or to the default HTTP
							// port when the URL names none.
							int port = getDocumentBase().getPort();
							if( port == -1 )
									port = DataServ3.DEFAULT_HTTP_PORT;
							Socket csocket = new Socket( host, port );
							OutputStream cos = csocket.getOutputStream();
							
							dos = new DataOutputStream( cos );
							
							// Content-Length counts chars. writeBytes sends the low byte of each
							// char, so the byte count matches. The reply is never read.
							String header =
										"POST "+surl+" HTTP/1.0\r\n"+
										"Content-Type: application/octet-stream\r\n"+
										"Content-Length: "+s.length()+"\r\n"+
										"\r\n";
							
							println(header+s);          //debug
							dos.writeBytes(header+s);
							
							dos.flush();
							dos.close();
							csocket.close();
					}
					catch(Exception e)
					{
							// Socket errors are caught here, so the messages below print either
							// way.
							System.out.println("! ERROR, "+e.toString());
					}
					
					println("> -------------------------------------------");
					println("-> OutputStream generated.");
					
			}
			catch (Exception ee)
			{
					System.out.println("! ERROR in loading the file '"+surl+"', "+ee.toString());
			}
			finally
			{
					if(dos != null)
					{
							try { dos.close(); } catch (IOException ex) { /* ignored */ }
							dos = null;
					}
					
					if(frame != null)
							frame.setCursor(defaultCursor);
			}
	}
	
	void list1_ItemStateChanged(ItemEvent event)
	{
		int index = list1.getSelectedIndex();
		if(index < 0) 
			return;
		
		// currentIndex keeps the last real selection. A deselect returns early and leaves it
		// unchanged, and bDelete_Action uses it.
		currentIndex = index;
		
		Field field = (Field)(vlist.elementAt(index));
		tfVarName.setText(field.name);
		tfFreeText.setText(field.desc);
	}
	
	
	/**
	 *  Double click on variable name in the list
	 */
	void list1_DblClicked(ActionEvent event)
	{
		try
		{
			
			// One dialog is shared by all instances through a static field. A second double-click
			// while it is open does nothing.
			if( valDlg != null )
			{
				if( valDlg.isVisible() )
					return;
			}
			else {
				valDlg = new PPODisplayR(getCurrentFrame(), true, "Value :");
				
				defines.myApp = this;
				defines.data = data;
				valDlg.setHTMLParameters();
			}
			
			Field field = (Field)(vlist.elementAt( list1.getSelectedIndex() ));
			
			valDlg.setParam(field.name, "");
			
			valDlg.setTitle("Set '"+field.desc+"'");
			
			valDlg.show();
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	// ================================================================
  //   help, applet -functions
	
	
	/**
	 * Try to find the frame where this applet is
	 *
	 * @return     This applet's current frame
	 */
	public Frame getCurrentFrame()
	{
		if(frame != null)
			return frame;
		
		try
		{
			Component targetComponent = this;
			do
			{
				// The search walks up the parents to the first Frame. If there is none, a new
				// Frame is used so the dialog still has an owner. The result is cached in frame.
				targetComponent = targetComponent.getParent();
			}while((targetComponent != null) && !(targetComponent instanceof Frame));
			
			if(targetComponent == null)
				frame = new Frame();
			else
				frame = (Frame)targetComponent;
		}
		catch(Exception e){
			System.out.println("! Exception while searching for applet's frame "+e.toString());
		}
		
		return frame;
	}
	
	
	/**
	 * Checks if a variable's value has changed.
	 * Fills vOld with the current values, if it is the first time.
	 *
	 * @return true, if values has changed
	 */
	public boolean hasChanged()
	{
		Field field;
		int size;
		
		boolean changed = false;
		try
		{
			size = vlist.size();
			
			// An empty vOld means "first pass". It and the rows are refilled from the current values
			// and true is returned so the list is rebuilt. With an empty vlist, vOld stays empty, so
			// every call takes this branch.
			if( vOld.size() == 0 )
			{
				// First time
				for(int n=0; n<size; n++)
				{
					field = (Field)(vlist.elementAt(n));
					String val = getValue(field.name);
					vOld.addElement(val);
					field.setValue(val);
				}
				
				return true;
			}
			
			// A length mismatch is only logged. If vOld is shorter, elementAt below throws and the
			// catch ends the scan.
			if( vOld.size() != vlist.size() )
			{
				System.out.println("+++++++++>>> vlist len:"+size);
				System.out.println("+++++++++>>>  vOld len:"+vOld.size());
			}
			
			for(int n=0; n<size; n++)
			{
				field = (Field)(vlist.elementAt(n));
				
				String str1 = (String)(vOld.elementAt(n));
				
				String str = getValue(field.name);
				if( !str.equals(str1) )
				{
					vOld.setElementAt(str, n);
					changed = true;
					
					field.setValue(str);
				}
			}
		}
		catch(Exception e){
			System.out.println("! ERROR in hasChanged(), "+e.toString());
		}
		
		return changed;
	}
	
	
	/**
	 * Get the variable's value from the server
	 */
	String readValue(String id)
	{
		try
		{
			if(data == null) return null;
			
			return data.readValue(id);
		}
		catch(Exception e){
			System.err.println("! readValue() failed, "+e.toString());
			return null;
		}
	}
	
	
	/**
	 *  Read a variable's value through ReadVal
	 */
	public String getValue(String name)
	{
		String val = null;
		
		try
		{
			val = rv.readString(name);
		}
		catch(Exception e){
			System.err.println("! ERROR in getValue("+name+"), "+e.toString());
		};
		return val;
	}
	
	
	/**
	 * If variable "debug" is on, then print message into console
	 */
	public void println(String str)
	{
		if(debug)
			System.out.println(str);
	}
	
	
	
	class SymAction implements ActionListener
	{
					public void actionPerformed(ActionEvent event)
					{
							Object object = event.getSource();
							if(object == bAdd)
									bAdd_Action(event);
							else if(object == bDelete)
									bDelete_Action(event);
							else if(object == bSave)
									bSave_Action(event);
							else if(object == bPage1)
									bPage1_Action(event);
							else if(object == bPage2)
									bPage2_Action(event);
							else if(object == bPage3)
									bPage3_Action(event);
							else if(object == bPage4)
									bPage4_Action(event);
							else if(object == bBack)
									bBack_Action(event);
							else if((object == tfFreeText) || (object == tfVarName))
									tfFreeText_EnterHit(event);
							else if(object == list1)
									list1_DblClicked(event);
					}
	}
	
	class SymItem implements ItemListener
	{
					public void itemStateChanged(ItemEvent event)
					{
							Object object = event.getSource();
							if(object == list1)
									list1_ItemStateChanged(event);
					}
	}
}
