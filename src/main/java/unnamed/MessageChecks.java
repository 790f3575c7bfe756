/*
 * Static checks on a TypedField: key 3 with type 10 is a full match, key 3 with any other type a
 * partial match, and create fetches the field stored under key 3.
 */
package unnamed;

public class MessageChecks {
  protected MessageChecks() {
  }

  public final static boolean isFullMatch(final TypedField field) {
    return hasClassThree(field) && hasTypeTen(field);
  }

  public final static boolean isPartialMatch(final TypedField field) {
    return hasClassThree(field) && !hasTypeTen(field);
  }

  public final static boolean hasTypeTen(final TypedField field) {
    return field.getType() == 10;
  }

  public final static boolean hasClassThree(final TypedField field) {
    return field.getKey() == 3;
  }

  public static TypedField create(final FieldList message) {
    return message.getField((short) 3);
  }
}
