/*
 * A HelpClientEvent whose inherited id is set to 3 and which adds a tutorial step number to
 * equality, hashing and serialization. The step is written after the parent's fields and followed
 * by a zero int, which readFrom consumes with skipIntList so the stream stays aligned.
 */
package unnamed;

import java.io.IOException;

public class TutorialClientEvent extends HelpClientEvent {

	private int tutorialStep;

	public TutorialClientEvent() {
		// Sets the inherited id in the constructor so every instance, including one created empty
		// before readFrom, carries 3.
		this.id = 3;
	}

	public int getTutorialStep() {
		return tutorialStep;
	}

	public void setTutorialStep(int tutorialStep) {
		this.tutorialStep = tutorialStep;
	}

	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Mixes the step into the parent hash, so events that differ only in step usually hash
		// differently.
		result = prime * result + tutorialStep;
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class comparison keeps a subclass instance from equalling this class even when the
		// step matches.
		if (getClass() != obj.getClass())
			return false;
		TutorialClientEvent other = (TutorialClientEvent) obj;
		if (tutorialStep != other.tutorialStep)
			return false;
		return true;
	}

	public void writeTo(StreamCodec2 visitor) throws IOException {
		super.writeTo(visitor);
		visitor.writeTutorialClientEvent(this);
		visitor.writeZeroInt();
	}

	public void readFrom(StreamCodec2 visitor) throws IOException {
		super.readFrom(visitor);
		visitor.readTutorialClientEvent(this);
		visitor.skipIntList();
	}

	public String toString() {
		return "TutorialClientEvent (" + tutorialStep
				+ ")";
	}
}
