package unnamed;

public interface SchedulerHost {

	/**
	 * Is the thread active
	 */
	public boolean isRunning();

	/**
	 * Gets the used device configuration
	 */
	public PhoneInfo getPhoneInfo();

	/**
	 * Gets the thread scheduler
	 */
	public TaskQueue getScheduler();
}
