/*
 * Shows a server variable in a dialog and writes a new value back. setParam stores the variable
 * name and fills the text field with its value read through defines.data; OK or Enter writes
 * non-empty text back through defines.data.writeValue, hides the dialog and repaints
 * defines.myApp, and Cancel only hides it. No field records which button closed the dialog, and
 * the text is neither focused nor selected after setParam.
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
* show & set values read from and written to the server
*/
public class VarDisplayR extends Dialog
{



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

	public VarDisplayR(String label)
	{
        this(frame, false, label);
	}


	public VarDisplayR(Frame parent, boolean modal, String label)
	{
		super(parent, "Set PPO value", modal);

		setLayout(new GridLayout(4, 1, 0, 0));

        label1 = new Label( label );
        add(label1);

        textfield = new TextField(30);
        add(textfield);

		Container cont = new Panel();

        bOk = new Button("OK");
        cont.add(bOk);

        bCancel = new Button("Cancel");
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

        // Must come after myName is set, because readValue queries the server by that name; value
        // is shown instead if the read fails.
        myVal = readValue(myVal);
        textfield.setText(myVal);
    }

    public void show()
    {
        Rectangle rOwner = getParent().bounds(); // Full rect. of parent
        Rectangle rDlg = bounds();   // Full rect. of current dialog box
        int x, y;

        // Determine where should we position the dialog
        x = rOwner.x + Math.abs(rOwner.width - rDlg.width) / 2 ;
        // Centres over the parent: parent at y 50 and height 300 with a dialog 120 high gives y =
        // 50 + 180 / 2 = 140; because of Math.abs, a taller dialog is shifted down by half the
        // difference rather than up.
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
		// Enter in a TextField raises an action event, treated like OK.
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
       // Empty text leaves the dialog shown; any other text closes it, even when the write
       // returned -1.
       if( save() ) {
           hide();
           defines.myApp.repaint();
       }
	}

	void bCancel_Clicked(Event e)
	{
		hide();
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
                in = defines.data.readValue( myName );
                // DataServ3 marks a failed request with a leading "!", so the caller's text is
                // kept instead.
                if( in.startsWith("!") ) in = ppo;
            }
        } catch(Exception e) {
            System.out.println("! ERROR in VarDisplayR.readValue(" + myName + "),\n! " +
                e.getMessage());
        }
    	return in;
	}


    /**
     * Returns -1 without contacting the server when no name is set, out is null or defines.data is
     * null; otherwise the integer from writeVal, where -1 also covers an unparseable answer or an
     * exception.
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
                ret = defines.data.writeValue(myName, out);
        } catch(Exception e) {
            System.out.println("! ERROR in VarDisplayR.writeValue(" + myName +
                ", " + out + "),\n! " + e.getMessage());
        }
        return ret;
    }

}
