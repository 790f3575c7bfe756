package unnamed;

public interface ExtendedCallback extends EventPart {
	// purposely empty
}
