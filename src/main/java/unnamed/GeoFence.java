package unnamed;

import java.io.IOException;

/**
 * A geofence made of circles and polygon areas. It keeps a bounding
 * box of its geometry for the coordinate system last used.
 */
public class GeoFence implements Containable, Persistable {

    /**
     * Built from the excluded shapes for the coordinate system whose id is in systemId.
     */
    private BoundingBox boundingBox;
    private boolean dirty = false;
    private byte systemId;
    private Circle[] excludedCircles;
    private Circle[] includedCircles;
    private Polygon[] excludedAreas;
    private Polygon[] includedAreas;
    private String[] tags;
    private String[] labels;


    /**
     * Points outside the bounding box are rejected without testing any shape.
     */
    public boolean contains(CoordinateSystem coor, Vector3 position) {
        refresh(coor);
        if (!boundingBox.containsLocation(coor, position)) {
            return false;
        }
        //a position within one of the excludedCircles or excludedAreas is
        //contained, unless one of the includedCircles or includedAreas
        //contains it as well
        boolean ret = false;
        if (!ret && excludedCircles != null) {
            for (int i = 0; i < excludedCircles.length; i++) {
                if (excludedCircles[i].contains(coor, position)) {
                    ret = true;
                    break;
                }
            }
        }
        if (!ret && excludedAreas != null) {
            for (int i = 0; i < excludedAreas.length; i++) {
                if (excludedAreas[i].containsPoint(coor, position)) {
                    ret = true;
                    break;
                }
            }
        }
        if (ret && includedCircles != null) {
            for (int i = 0; i < includedCircles.length; i++) {
                if (includedCircles[i].contains(coor, position)) {
                    ret = false;
                    break;
                }
            }
        }
        if (ret && includedAreas != null) {
            for (int i = 0; i < includedAreas.length; i++) {
                if (includedAreas[i].containsPoint(coor, position)) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 1 inside (contains), 2 outside.
     */
    public byte evaluate(CoordinateSystem coor, Vector3 position) {
        return contains(coor, position) ? (byte) 1 : (byte) 2;
    }

    /**
     * A missing box or a different coordinate system id forces a rebuild, so the first call always
     * builds one.
     */
    private void refresh(CoordinateSystem coor) {
        if (dirty || boundingBox == null || systemId != coor.getId()) {
            this.boundingBox = buildBoundingBox(coor);
            dirty = false;
            this.systemId = coor.getId();
        }
    }

    /**
     * Only excluded shapes widen the box, because included ones can only turn a hit back into a
     * miss. With no excluded shapes, a zero box at 0,0 is used.
     */
    private BoundingBox buildBoundingBox(CoordinateSystem coor) {
        BoundingBox ret = null;
        if (excludedCircles != null) {
            for (int i = 0; i < excludedCircles.length; i++) {
                BoundingBox sub = excludedCircles[i].getBounds(coor);
                ret = ret == null ? sub : BoundingBox.union(ret, sub);
            }
        }
        if (excludedAreas != null) {
            for (int i = 0; i < excludedAreas.length; i++) {
                BoundingBox sub = excludedAreas[i].getBounds(coor);
                ret = ret == null ? sub : BoundingBox.union(ret, sub);
            }
        }
        if (ret == null) {
            ret = new BoundingBox(0, 0, 0, 0);
        }
        return ret;
    }

    /**
     * Read a geo fence from the stream. This method expects the given codec
     * to be ready to read a geo fence object.
     *
     * @param codec stream codec used for reading a geofence.
     * @throws IOException Exception in case anything goes wrong.
     */
    public void readFrom(StreamCodec2 codec) throws IOException {
        // Skips a short-counted trailing list. This must stay paired with the zero short written
        // by writeTo.
        codec.readGeoFence(this);
        codec.skipShortList();
    }

    /**
     * Write geofence with an already set up stream codec.
     *
     * @param codec stream codec used for writing geofence.
     * @throws IOException in case the underlying codec has problems
     *                     writing out stuff.
     */
    public void writeTo(StreamCodec2 codec) throws IOException {
        codec.writeGeoFence(this);
        codec.writeZeroShort();
    }

    /**
     * Get the included circles.
     *
     * @return The circles or <code>null</code> if none are set
     */
    public Circle[] getIncludedCircles() {
        return includedCircles;
    }

    /**
     * Set an array containing coordinates describing circles to be included.
     *
     * @param includedCircles The array of coordinates describing circles to be included.
     */
    public void setIncludedCircles(Circle[] includedCircles) {
        this.includedCircles = includedCircles;
    }

    /**
     * Get an array containing the polygons of all areas that may be included.
     *
     * @return An array with polygons marking areas that may be included
     */
    public Polygon[] getIncludedAreas() {
        return includedAreas;
    }

    /**
     * Set an array holding all polygons of areas that may be included.
     *
     * @param includedAreas An array with polygons marking areas that are allowed.
     */
    public void setIncludedAreas(Polygon[] includedAreas) {
        this.includedAreas = includedAreas;
    }

    /**
     * Get the labels.
     *
     * @return Array of String, containing labels.
     */
    public String[] getLabels() {
        return labels;
    }

    /**
     * Set up array of labels.
     *
     * @param labels Array of String, containing labels.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    /**
     * Get the excluded circles.
     *
     * @return The circles or <code>null</code> if none are set
     */
    public Circle[] getExcludedCircles() {
        return excludedCircles;
    }


    public void setExcludedCircles(Circle[] circle) {
        this.excludedCircles = circle;
        dirty = true;
    }

    public Polygon[] getExcludedAreas() {
        return excludedAreas;
    }

    public void setExcludedAreas(Polygon[] polys) {
        this.excludedAreas = polys;
        dirty = true;
    }

    /**
     * Get the allowed tags.
     * @return String array containing any number of tags.
     */
    public String[] getTags() {
        return tags;
    }

    /**
     * Set up allowed tags.
     * @param tags String array containing any number of tags.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Only circles are printed. With no circles the result is an empty string.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer();
        if (excludedCircles != null && excludedCircles.length > 0) {
            ret.append("; included circles: ");
            for (int i = 0; i < excludedCircles.length; i++) {
                ret.append(excludedCircles[i]).append(" ");
            }
        }
        if (includedCircles != null && includedCircles.length > 0) {
            ret.append("; excluded circles: ");
            for (int i = 0; i < includedCircles.length; i++) {
                ret.append(includedCircles[i]).append(" ");
            }
        }
        return ret.toString();
    }

    public int distanceIncluded(CoordinateSystem coor, Vector3 position) {
        return computeDistance(true, coor, position);
    }

    public int distanceExcluded(CoordinateSystem coor, Vector3 position) {
        return computeDistance(false, coor, position);
    }

    /**
     * Any part reporting 0 or less makes the result 0. Otherwise the smallest positive distance
     * wins, and Integer.MAX_VALUE means nothing contributed.
     */
    private int computeDistance(boolean inside, CoordinateSystem coor, Vector3 position) {
//      we have a few containables and each of them can supply a
//      distance of inclusion and a distance of exclusion
        int min = Integer.MAX_VALUE;
        int temp;

        if (inside) {
//      standard checks, checking inclusion

//      included circles
            if (includedCircles != null && includedCircles.length > 0){
                // For an inside request, a positive distance from the included circles or areas is
                // returned at once, without the excluded shapes.
                temp = minimumDistance(false, includedCircles, coor, position);

                if(temp > 0) {
                    return temp;
                }
            }

//      included areas
            if(includedAreas != null && includedAreas.length > 0){
                temp = minimumDistance(false, includedAreas, coor, position);

                if(temp > 0) {
                    return temp;
                }
            }
        } else {
//      additionally for exclusion distance relevant containables are the
//      ones that have been excluded explicitly and the negation of the
//      included containables

//      waht follows is the negation of included circles
            temp = minimumDistance(true, includedCircles, coor, position);

            if(temp <= 0) {
                return 0;
            } else if(temp < min) {
                min = temp;
            }

//      waht follows is the negation of included areas
            temp = minimumDistance(true, includedAreas, coor, position);

            if(temp <= 0) {
                return 0;
            } else if(temp < min) {
                min = temp;
            }
        }

//      excluded circles
        temp = minimumDistance(inside, excludedCircles, coor, position);

        if(temp <= 0) {
            return 0;
        } else if(temp < min) {
            min = temp;
        }

//      excluded areas
        temp = minimumDistance(inside, excludedAreas, coor, position);

        if(temp <= 0) {
            return 0;
        } else if(temp < min) {
            min = temp;
        }

        return min;
    }

//  helper method, checks an array of containables and returns the
//  minimum distance of that array
    private int minimumDistance(boolean inclusion, Containable[] containables, CoordinateSystem coor, Vector3 position) {
        int min = Integer.MAX_VALUE;
        int temp;
        if (containables != null) {
            for (Containable c : containables) {
                temp = inclusion ? c.distanceIncluded(coor, position) : c.distanceExcluded(coor, position);

                if (temp <= 0) {
                    return 0;
                } else if (temp < min) {
                    min = temp;
                }
            }
        }
        return min;
    }
}
