package unnamed;

class AcceptAllFilter implements FixFilter {
	private final ServiceFactory factory;

	AcceptAllFilter(ServiceFactory factory) {
		this.factory = factory;
	}

	/**
	 * Every fix gives metric units and the default language.
	 */
	public boolean accepts(LocationFix obj) {
		return true;
	}

	public byte detectLanguage(LocationFix obj) {
		return (byte) AppConstants.LANGUAGE;
	}
}
