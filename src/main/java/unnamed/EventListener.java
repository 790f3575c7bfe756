package unnamed;

/** Interface to be used as a type of callback for components */
public interface EventListener {
	/**
	 * @param command The command, that was fired for the component
	 * @param component The source of command
	 */
    public void onEvent(LabeledCommand command, Component component);
}
