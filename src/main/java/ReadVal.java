/**
 * Looks up named settings in the shared defines.propVar and converts them to numbers. A missing
 * key or a null table yields the text "No Message", which no number parser accepts, so each
 * numeric reader then returns -1, the same as for a stored -1 or an unparseable value. Read and
 * ReadString delegate to readInt and readString.
 */
public class ReadVal
{
    public int Read(String param) {  return readInt( param );        }

public String ReadString(String param) { return readString( param ); }


public String readString(String param)
{
    String defaut = "No Message";

    if( defines.propVar == null )
        return defaut;

    return defines.propVar.getProperty(param, defaut);
}


public int readInt(String param)
{
    int value = -1;

    try {
        value = Integer.parseInt( ReadString(param) );
    }  catch(Exception e) { value = -1; }
    return value;
}


public long readLong(String param)
{
    long value = -1;

    try {
        value = Long.parseLong( ReadString(param) );
    }  catch(Exception e) { value = -1; }
    return value;
}


public double readDouble(String param)
{
    double value = -1;

    try {
        value = Double.valueOf( ReadString(param) ).doubleValue();
    }  catch(Exception e) { value = -1; }
    return value;
}


public float readFloat(String param)
{
    float value = -1;

    try {
        value = Float.valueOf( ReadString(param) ).floatValue();
    }  catch(Exception e) { value = -1; }
    return value;
}

}
