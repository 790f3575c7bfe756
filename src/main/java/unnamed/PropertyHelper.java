package unnamed;

/**
 * Reads and writes the extras of a fix: key 0 the accuracy in metres (int), key 1 the bearing in
 * degrees (double), key 2 the report flag (byte).
 */
public class PropertyHelper {

    private static void put(LocationFix fix, TypedField field) {
        if (fix.getExtras() == null) {
            fix.setExtras(new FieldList());
        }
        fix.getExtras().addField(field);
    }

    public static void putAccuracy(LocationFix fix, int accuracy) {
        put(fix, new IntField((short) 0, accuracy));
    }

    public static void putBearing(LocationFix fix, double bearing) {
        put(fix, new DoubleAttribute((short) 1, bearing));
    }

    public static void putReportFlag(LocationFix fix, byte flag) {
        put(fix, new ValueMessage((short) 2, flag));
    }

    /**
     * The accuracy, or null when the fix has none.
     */
    public static PropertyValue getAccuracy(LocationFix fix) {
        return fix.getExtras() == null ? null : (PropertyValue) fix.getExtras().getField((short) 0);
    }
}
