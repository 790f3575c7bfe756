/*
 * Stores a polygon as an array of vertices and tests whether a point lies inside by ray casting,
 * as the comment below describes. Edges and the bounding box are derived lazily: setVertices marks
 * them dirty, and ensureIndex rebuilds both before containsPoint or getBounds uses them. The last
 * vertex is joined back to the first, so the vertex array need not repeat the start point.
 * Equality and hash depend only on the vertex array.
 */
package unnamed;

import java.io.IOException;

/*
 * Point-in-polygon test by ray casting: a horizontal ray from the point is
 * intersected with every edge and an odd number of intersections means the
 * point is inside. Collinear segments do not count as intersecting.
 */
public class Polygon implements Containable, Persistable {
    private Vector3[] vertices;
    private Edge[] edges;
    private BoundingBox bounds;
    /**
     * Starts false; because edges starts null, the first call to ensureIndex still builds the
     * index.
     */
    private boolean dirty = false;

    private static int arrayHash(final Object[] a) {
	final int prime = 31;
	if (a == null) {
	    return 0;
	}

	int result = 1;
	for (int i = 0; i < a.length; i++) {
	    result = prime * result + ((a[i] == null) ? 0 : a[i].hashCode());
	}
	return result;
    }

    public boolean containsPoint(CoordinateSystem sys, Vector3 point) {
	ensureIndex();

	// The bounding box rejects outside points before any edge is tested.
	if (!bounds.containsLocation(sys, point)) {
	    return false;
	} else {
	    double xMax = maxX();
	    // The ray runs horizontally from the point to one unit past the right-most vertex, so it
	    // always ends outside the polygon. Example: for the square (0,0),(2,0),(2,2),(0,2) and the
	    // point (1,1), the ray to (3,1) crosses only the edge at x=2, which is one crossing, so
	    // the point is inside.
	    Edge ray = new Edge(point, new Vector3(xMax + 1, point.getY()));
	    int intersects = 0;
	    for (int i = 0; i < edges.length; i++) {
		if (segmentsIntersect(ray, edges[i])) {
		    intersects++;
		}
	    }

	    return intersects % 2 == 1;
	}
    }

    protected double maxX() {
	double xMax = -Double.MAX_VALUE;
	for (int i = 0; i < vertices.length; i++) {
	    if (vertices[i].getX() > xMax) {
		xMax = vertices[i].getX();
	    }
	}
	return xMax;
    }

    /**
     * an edge is collinear with another if the cross product of their
     * direction vectors is (nearly) 0
     */
    protected boolean sameSegment(Edge a, Edge b) {
	// Only the direction vectors are compared, so any parallel pair, not just overlapping ones,
	// counts as not intersecting; a horizontal ray therefore never intersects a horizontal edge.
	return a.getEnd().subtract(a.getStart()).cross(b.getEnd().subtract(b.getStart())).length() < 0.00000000000001;
    }

    protected boolean isLeftOf(Vector3 start, Vector3 end, Vector3 point) {
	// Strictly greater than zero, so a point lying exactly on the line counts as not left.
	return cross(start, end, point) > 0;
    }

    /** two segments intersect if they are not collinear and each one separates the end points of the other */
    protected boolean segmentsIntersect(Edge a, Edge b) {
	    Vector3 a1 = a.start;
	    Vector3 a2 = a.end;
	    Vector3 b1 = b.start;
	    Vector3 b2 = b.end;
	    
		boolean collinear = sameSegment(a, b);
	    
	    // XOR is true when exactly one endpoint of b is strictly left of a's line.
	    boolean abb1xab2 = isLeftOf(a1,a2,b1)^isLeftOf(a1,a2,b2);        
	    boolean baa1xba2 = isLeftOf(b1,b2,a1)^isLeftOf(b1,b2,a2);
	    
		return !collinear && abb1xab2 && baa1xba2;
	}

    // >0 -> a left of b | <0 -> a right of b
    protected double cross(Vector3 a, Vector3 b, Vector3 c) {
	// 2-D cross product of b - a and c - a, ignoring z. Example: a=(0,0), b=(1,0), c=(0,1) gives
	// 1.
	return (b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX());
    }

    public Vector3[] getVertices() {
	return vertices;
    }

    public void setVertices(Vector3[] vertices) {
	this.vertices = vertices;
	dirty = true;
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
	codec.readItems(this);
	codec.skipShortList();
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
	codec.writeItems(this);
	codec.writeZeroShort();
    }

    private void ensureIndex() {
	if (dirty || edges == null) {
	    edges = buildEdges();
	    bounds = computeBounds();
	    dirty = false;
	}
    }

    private BoundingBox computeBounds() {
	double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
	double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
	for (int i = 0; i < vertices.length; i++) {
	    double x = vertices[i].getX();
	    double y = vertices[i].getY();
	    minX = Math.min(minX, x);
	    maxX = Math.max(maxX, x);
	    minY = Math.min(minY, y);
	    maxY = Math.max(maxY, y);
	}
	return new BoundingBox(minX, minY, maxX, maxY);
    }

    private Edge[] buildEdges() {
	// One edge per vertex: n - 1 edges between consecutive vertices, plus the closing edge from
	// the last vertex back to the first.
	Edge[] edges = new Edge[vertices.length];
	for (int i = 0; i < vertices.length - 1; i++) {
	    edges[i] = new Edge(vertices[i], vertices[i + 1]);
	}
	edges[vertices.length - 1] = new Edge(vertices[vertices.length - 1], vertices[0]);
	return edges;
    }

    public BoundingBox getBounds(CoordinateSystem sys) {
	ensureIndex();
	return bounds;
    }

    public int distanceIncluded(CoordinateSystem sys, Vector3 point) {
	return 0;
    }

    public int distanceExcluded(CoordinateSystem sys, Vector3 point) {
	return 0;
    }
    
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Gives 31 + arrayHash(vertices), hashing each vertex with its own hashCode, which keeps it
	// consistent with equals below.
	result = prime * result + arrayHash(vertices);
	return result;
    }

    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// Requires the exact class, so an instance of a subclass never equals a Polygon.
	if (getClass() != obj.getClass()) {
	    return false;
	}
	Polygon other = (Polygon) obj;
	if (!ArrayUtils.arrayEquals(vertices, other.vertices)) {
	    return false;
	}
	return true;
    }
}
