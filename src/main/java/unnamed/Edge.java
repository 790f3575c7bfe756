/*
 * Holds a directed pair of points; two edges are equal only when start matches start and end
 * matches end, so a reversed edge is not equal.
 */
package unnamed;

public class Edge {

	public Vector3 start;
	public Vector3 end;

	public Edge(Vector3 start, Vector3 end) {
		this.start = start;
		this.end = end;
	}

	public String toString() {
		return "Edge, starting at " + start + " and ending at " + end;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Edge) {
			Edge edge = (Edge) obj;
			if (edge.start.equals(start) && edge.end.equals(end)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public Vector3 getStart() {
		return start;
	}

	public Vector3 getEnd() {
		return end;
	}
}
