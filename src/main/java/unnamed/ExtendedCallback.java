package unnamed;

public interface ExtendedCallback extends Observable {
	// purposely empty
}
