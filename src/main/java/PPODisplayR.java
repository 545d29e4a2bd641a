/*
 * Shows one server variable in a small dialog and writes a new value back. setParam stores the
 * variable name, asks defines.data for its current value and fills the text field; OK or Enter
 * saves non-empty text through defines.data.writeValue, sets answer to OK, hides the dialog and
 * repaints defines.myApp, while Cancel hides it with answer CANCEL. setParam must run before OK,
 * since without a name nothing is written.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;

/**
* read and write values from the server
*/
public class PPODisplayR extends Dialog
{
	public final static int OK = 1;
	public final static int CANCEL = 0;

	/**
	 * Starts as CANCEL and is set to OK only after a save, so it tells which way the dialog was
	 * last closed.
	 */
	public int answer = CANCEL;

	/**
	 * One owner frame shared by every dialog built with the one-argument constructor.
	 */
	static Frame frame = new Frame();

    TextField textfield;
    Label     label1;
    Button    bOk;
    Button    bCancel;

    String    myName;
    String    myVal;

    public int posX = 200;
    public int posY = 200;

	public PPODisplayR(String ppo)
	{
        this(frame, false, ppo);
	}


	public PPODisplayR(Frame parent, boolean modal, String ppo)
	{
		super(parent, "Set value", modal);

		setLayout(new GridLayout(4, 1, 0, 0));

        label1 = new Label( ppo );
        add(label1);

        textfield = new TextField(30);
        add(textfield);

		Container cont = new Panel();

        bOk = new Button("    OK    ");
        cont.add(bOk);

        bCancel = new Button(" Cancel ");
         cont.add(bCancel);

        add(cont);
        add(new Label(""));

		setBackground( Color.lightGray );

        textfield.setText(myVal);

        pack();
  	}

    /*
    * Overrides the title and button labels with the applet parameters
    * "<class name>.title", "<class name>.bOk" and "<class name>.bCancel".
    */
    public void setHTMLParameters() {
        String name = this.getClass().getName();
        String val ;
        if( defines.myApp == null ) {
            return;
        }

        val = defines.myApp.getParameter(name + ".title");
        if( val != null) {
            this.setTitle(val);
        }

        val = defines.myApp.getParameter(name + ".bOk");
        if( val != null) {
            bOk.setLabel(val);
        }

        val = defines.myApp.getParameter(name + ".bCancel");
        if( val != null) {
            bCancel.setLabel(val);
        }
    }

    public void setParam(String name, String value){
        myName = name;
        myVal  = value;

        // Must follow the assignment of myName, which readValue uses; value is the fallback text
        // shown when the server read fails.
        myVal = readValue(myVal);
        textfield.setText(myVal);
        // Focus plus selectAll lets typing replace the whole shown value.
        textfield.requestFocus();
        textfield.selectAll();

    }

    public void show()
    {
        Rectangle rOwner = getParent().bounds(); // Full rect. of parent
        Rectangle rDlg = bounds();   // Full rect. of current dialog box
        int x, y;

        // Determine where should we position the dialog
        x = rOwner.x + Math.abs(rOwner.width - rDlg.width) / 2 ;
        // Centres over the parent: parent at x 100 and width 400 with a dialog 200 wide gives x =
        // 100 + 200 / 2 = 200; because of Math.abs, a dialog wider than its parent is shifted
        // right by half the difference rather than left.
        y = rOwner.y + Math.abs(rOwner.height - rDlg.height) / 2;

        // Make sure the dialog box does not go outside the screen
        if(x < 0) x = 0;
        if(y < 0) y = 0;

        // Now "move" the dialog
        move(x, y);

        super.show();
	}

	public boolean action(Event e, Object arg)
	{
		// Pressing Enter in a TextField raises an action event, handled the same as OK.
		if(e.target == textfield)
		{
			enterHit(e);
			return true;
      	}
		else if(e.target == bOk)
		{
			bOK_Clicked(e);
			return true;
      	}
		else if(e.target == bCancel)
		{
			bCancel_Clicked(e);
			return true;
      	}
		return false;
    	}

	void enterHit(Event e)
	{
        bOK_Clicked(e);
    }

	void bOK_Clicked(Event e)
	{
       // Empty text keeps the dialog open; any other text closes it, whatever status writeValue
       // returned.
       if( save() ) {
         this.answer = OK;
         hide();
         defines.myApp.repaint();
       }
	}

	void bCancel_Clicked(Event e)
	{
		hide();
      this.answer = CANCEL;
	}

    private boolean save() {
        String t = textfield.getText();

        if( t == null ) return false;
        if( t.equals("")) return false;

        writeValue( t );

        return true;
    }

	/**
	 * Returns ppo unchanged when defines.data is null, the call throws or the server answers a
	 * failure ("!..."), and "ppo is null !" when no name is set.
	 */
	public String readValue(String ppo)
	{
        String in = ppo;

        if(myName == null) {
            return( "ppo is null !");
        }
        if( myName.length() == 0 ) {
            return( "ppo is null !");
        }

        try {
            if( defines.data != null) {
                in = defines.data.readValue(myName);
                // A leading "!" is how DataServ3 marks a failed request.
                if( in.startsWith("!") ) in = ppo;
            }
        } catch(Exception e) {
            System.out.println("! ERROR in PPODisplayR.readValue(" + myName +
                               "),\n! " + e.getMessage());
        }
    	return in;
	}


    /**
     * Returns -1 without contacting the server when no name is set, out is null or defines.data is
     * null; otherwise the integer the writeVal program answered, with -1 also covering an
     * unparseable answer or an exception.
     */
    public int writeValue(String out) {
        int ret = -1;

        if(myName == null) {
            return ret;
        }

        if( myName.length() == 0 ) {
            return ret;
        }

        if( out == null ) {
            return ret;
        }

        try {
            if( defines.data != null)
                ret = defines.data.writeValue( myName, out );
        } catch(Exception e) {
            System.out.println("! ERROR in PPODisplayR.writeValue(" + myName +
                               ", " + out + "),\n! " + e.getMessage());
        }
        return ret;
    }


}
