/**
 * Holds the id, name, description and optional value of one control. equals compares id, name and
 * desc but not value, and clone copies those same three fields, so a clone equals its source while
 * its value starts as null.
 */
public class Field implements Cloneable{

    public int id;      // To identify the control whose info is stored.
    public String name;
    public String desc;
    public String value;

    public Field(int id, String name, String desc){
        this(id, name, desc, null);
    }

    public Field(int id, String name, String desc, String value){
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.value = value;
    }

    public String getValue(){
        return value;
    }                   

    public void setValue(String value){
        this.value = value;
    }

    /**
     * Takes a Field, not an Object, so it overloads rather than overrides Object.equals; calls
     * through an Object reference, as in collections, still compare identity.
     */
    public boolean equals(Field f){
        if (    name.equals(f.name) &&
            desc.equals(f.desc) &&
            id==f.id
           ){
            return true;
            }
        else{
            return false;
            }
    }               

    public String toString(){
        return( getClass().getName() + " " +
            id + "[" +
            "Name: " + name + ", " +
            "Text: " + desc + "]"
            );
    }

    /*
     * The value is not copied.
     */
    public synchronized Object clone(){
        return new Field(id, name, desc);
    }
}
