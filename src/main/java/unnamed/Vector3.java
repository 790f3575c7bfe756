/*
 * A position or direction with double x and y and a float z, offering component arithmetic, stream
 * serialization and value equality. Results from subtract and cross narrow their third component
 * to float, so that component has less precision than the other two. Serialization passes this
 * object to the codec and ends with a short trailer, written as zero and skipped on read.
 */
package unnamed;

import java.io.IOException;

/**
 * Stellt einen- 3D Vektor dar
 */
public class Vector3 implements Streamable {

    private double x;
    private double y;

    private float z;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /**
     * All components start at zero.
     */
    public Vector3() {
    }

    public Vector3(final double x, final double y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(final double x, final double y) {
        this.x = x;
        this.y = y;
        // The two-argument form is a flat point with z set to 0.
        this.z = 0f;
    }

    public String toString() {
        return "x: " + x + " y: " + y + " z: " + z;
    }

    public void writeTo(final StreamCodec2 out) throws IOException {
        out.writeVector3(this);
        // The zero short must be matched by skipShortList in readFrom so the stream stays aligned.
        out.writeZeroShort();
    }

    public void readFrom(final StreamCodec2 in) throws IOException {
        in.readVector3(this);
        in.skipShortList();
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }
    
    public double getXComponent() {
        return x;
    }

    public double getYComponent() {
        return y;
    }

    /**
     * Subtracts vector from this vector and returns a new vector object with the difference
     * of both vectors.
     */
    public Vector3 subtract(final Vector3 other) {

        return new Vector3(getX() - other.getX(), getY() - other.getY(), getZ() - other.getZ());
    }

    public Vector3 cross(final Vector3 other) {
        // The result z is computed in double and then narrowed to float; (1,0,0) crossed with
        // (0,1,0) gives (0,0,1).
        double x1 = getY() * other.getZ() - other.getY() * getZ();
        double y1 = getZ() * other.getX() - other.getZ() * getX();
        double z1 = getX() * other.getY() - other.getX() * getY();

        return new Vector3(x1, y1, (float) z1);
    }

    public double length() {
        // Euclidean length over all three components; (3,4,0) gives 5.
        return Math.sqrt(x * x + y * y + z * z);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(x);
        // Each double is folded from 64 to 32 bits by XOR of its two halves; z adds its float bit
        // pattern.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + Float.floatToIntBits(z);
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Vector3 other = (Vector3) obj;
        // Each component is compared with ==, after the class check has rejected null and
        // subclasses.
        if (x != other.x) {
            return false;
        }
        if (y != other.y) {
            return false;
        }
        if (z != other.z) {
            return false;
        }
        return true;
    }
}
