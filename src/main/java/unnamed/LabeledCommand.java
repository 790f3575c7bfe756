/*
 * A Command that keeps its own copies of the short and long label, type and priority, plus an
 * optional style. Equality depends on the label, type and priority.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public class LabeledCommand extends Command
{
  private int spacingX;
  private int spacingY;
  private AttributeSet style;
  private int commandType;
  private int priority;
  private String longLabel;
  private String label;

	/**
   *  Creates an action with a short and long label assigned.
   *
   * @param label
   * @param type
   * @param priority
   */
	public LabeledCommand(String label, int type, int priority)
	{
		// Uses the same text for the short and long label, and no style.
		this(label, label, type, priority,null);
	}

  public LabeledCommand(String label, String longLabel, int type, int priority)
	{
		this(label, longLabel, type, priority,null);
	}

	public LabeledCommand(String shortLabel, String longLabel, int type, int priority, AttributeSet style)
	{
		super(shortLabel, longLabel, type, priority);
		spacingX = 5;
		spacingY = 5;
		label = shortLabel;
		this.longLabel = longLabel;
		this.commandType = type;
		this.priority = priority;
		this.style = style;
	}

	public String getLabel()
	{
		return label;
	}

	public String getLongLabel()
	{
		return longLabel;
	}

	public int getCommandType()
	{
		return commandType;
	}

	public int getPriority()
	{
		return priority;
	}

	/**
	 * Changes only the label held by this class, which getLabel, equals and hashCode use.
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Two commands are equal when priority, type and short label match; the long label and the
	 * style are ignored.
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof LabeledCommand))
		{
			return false;
		}
		else
		{
			LabeledCommand otherCmd = (LabeledCommand)other;
			return otherCmd.priority == priority
					&& otherCmd.commandType == commandType
					&& otherCmd.label.equals(label);
		}
	}

	public int hashCode()
	{
		// Combines the same three fields that equals compares, so equal commands get the same
		// hash.
		return label.hashCode() | priority | commandType << 3;
	}

}
