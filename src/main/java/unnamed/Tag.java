package unnamed;

/**
 * Plain data holder. The public fields are not checked.
 */
class Tag {
  public short kind;
  public short flags;
  public String name;
}
