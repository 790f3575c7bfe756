/*
 * A screen whose type name is "list"; removing the command held as selected clears that reference
 * before the superclass removes it.
 */
package unnamed;

public class SelectOptionList extends Screen
{

  public static final LabeledCommand SELECT = new LabeledCommand("Select",
      8, 3);
  private LabeledCommand selected;

  public void removeCommand(LabeledCommand option)
  {
    if (option == selected)
    {
      selected = null;
    }
    super.removeCommand(option);
  }


  protected String getTypeName()
  {
    return "list";
  }
}
