public class ReadVal
{
    public int Read(String param) {  return readInt( param );        }

public String ReadString(String param) { return readString( param ); }


/**
 * "No Message" when there are no properties or the key is missing.
 */
public String readString(String param)
{
    String defaut = "No Message";

    if( defines.propVar == null )
        return defaut;

    return defines.propVar.getProperty(param, defaut);
}


public int readInt(String param)
{
    // A missing key makes "No Message" fail to parse, so it gives -1, the same as a stored -1; the
    // other typed readers behave alike.
    int Integ = -1;

    try {
        Integ = Integer.parseInt( ReadString(param) );
    }  catch(Exception e) { Integ = -1; }
    return Integ;
}


public long readLong(String param)
{
    long Long = -1;

    try {
        Long = java.lang.Long.parseLong( ReadString(param) );
    }  catch(Exception e) { Long = -1; }
    return Long;
}


public double readDouble(String param)
{
    double db = -1;

    try {
        db = Double.valueOf( ReadString(param) ).doubleValue();
    }  catch(Exception e) { db = -1; }
    return db;
}


public float readFloat(String param)
{
    float fl = -1;

    try {
        fl = Float.valueOf( ReadString(param) ).floatValue();
    }  catch(Exception e) { fl = -1; }
    return fl;
}

}
