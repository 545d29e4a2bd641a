/*
 * Checks, with no server to reach, the failure answers of DataServ3 and the missing-key answers of
 * ReadVal, and that defines.getOrderList drops repeated names.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

/**
 * The rules that the jobs rest on: failure answers, typed readers and the order list.
 */
public class RulesTest
{
    @Test
    public void dataServFailuresAnswerByKind() {
        DataServ3 data = new DataServ3("localhost:1");
        assertEquals("! varName is null", data.readValue(""));
        assertEquals(-1, data.writeValue("", "x"));
        assertFalse(data.orderValues(""));

        // A name that isn't empty gets as far as the request, so the failure comes back as an
        // exception text and not as the null-name text.
        assertTrue(data.readValue("a").startsWith("! Exception"));
        assertEquals(-1, data.writeValue("a", "x"));
        assertFalse(data.refreshValues("a"));
    }

    @Test
    public void typedReadersGiveMinusOneOnAMissingKey() {
        ReadVal rv = new ReadVal();
        assertEquals("No Message", rv.readString("missing"));
        assertEquals(-1, rv.readInt("missing"));
        assertEquals(-1L, rv.readLong("missing"));
        assertEquals(-1.0, rv.readDouble("missing"), 0);
        assertEquals(-1.0f, rv.readFloat("missing"), 0);
    }

    @Test
    public void orderListDropsRepeatedNames() {
        // OrderList is shared static state, so the old value is put back for the other tests.
        String old = defines.OrderList;
        defines.OrderList = "+a+b+a";
        String[] names = defines.getOrderList().substring(1).split("\\+");
        defines.OrderList = old;

        // The order of the names after repeats are dropped is not checked; sorting makes the
        // comparison depend only on which names remain.
        Arrays.sort(names);
        assertArrayEquals(new String[] { "a", "b" }, names);
    }
}
