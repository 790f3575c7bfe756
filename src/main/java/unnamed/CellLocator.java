/*
 * Turns a cell tower identity into a location fix, first from a cache backed by a record store and
 * otherwise by an HTTP query to a lookup service. locate checks the cache and then calls
 * queryServer, which builds the request and parses key=value lines from the reply. queryServer
 * caches hits and explicit misses, and clears the in-progress flag on each exit path. The listener
 * hears onStart before a remote lookup, onStop on success, onError on an exception, and onPause
 * when locate gets no circle.
 */
package unnamed;

import java.util.Date;

public class CellLocator {
    private String serviceUrl;
    /**
     * locate sets this before a remote query and queryServer clears it; while it is set, a locate
     * that misses the cache returns null without querying.
     */
    private boolean lookupInProgress = false;
    private DataCache cache;
    private ResourceProvider httpRequestor;
    private CellLookupListener listener;

    public DataCache getCache() {
        return cache;
    }

    public CellLocator(RecordStore2 rs, CellLookupListener listener, ResourceProvider requestor, String serviceUrl) {
        this.listener = listener;
        this.serviceUrl = serviceUrl;
        this.httpRequestor = requestor;
        cache = new DataCache(rs);
    }

    /**
     * Parses the text after the first '=', so 'lat=52.5' yields 52.5; without '=', indexOf gives
     * -1, the whole line is parsed, and the exception lands in queryServer's catch.
     */
    private double parseCoordinate(String line) {
        String doubleString = line.substring(line.indexOf("=") + 1, line.length());
        return Double.valueOf(doubleString).doubleValue();
    }

    private int parseConfidence(String line) {
        String intString = line.substring(line.indexOf("=") + 1, line.length());
        return Integer.valueOf(intString).intValue();
    }

    private Circle queryServer(int cid, int lac, int mc, int mn, String deviceId, byte cellType, int rss) {
        String lookup;
        // Cell types 2 and 3 send mn, lac and cid as sid, nid and bid, with mcc fixed at 0; every
        // other type sends mnc, mcc, lac and cellId.
        if (cellType == 2 || cellType == 3) {
            lookup = serviceUrl + "?method=get&sid=" + mn + "&mcc=0&nid=" + lac + "&bid=" + cid +
                    "&deviceId=" + deviceId + "&towerType=" + cellType + "&rss=" + rss + "&v=2";
        } else {
            lookup = serviceUrl + "?method=get&mnc=" + mn + "&mcc=" + mc + "&lac=" + lac +
                    "&cellId=" + cid + "&deviceId=" + deviceId + "&towerType=" + cellType + "&rss=" + rss + "&v=2";
        }
        try {
            if (httpRequestor == null) {
                if (Log.isLoggable(6)) {
                    Log.log(6, "[CellIdCoder] No HttpRequestor set for cell lookup.");
                }
                lookupInProgress = false;
                return null;
            }
            String[] result = httpRequestor.loadStrings(lookup);
            double lon = Double.NaN;
            double lat = Double.NaN;
            int conf = 0;

            // Lines are matched by prefix. A success=false line stops parsing at once and records
            // the cell as missing, so any later lines are ignored.
            for (int i = 0; i < result.length; i++) {
                if (result[i].startsWith("lon")) {
                    lon = parseCoordinate(result[i]);
                } else if (result[i].startsWith("lat")) {
                    lat = parseCoordinate(result[i]);
                } else if (result[i].startsWith("conf")) {
                    conf = parseConfidence(result[i]);
                } else if (result[i].startsWith("success=false")) {
                    cache.markMissing(cid, lac, mc, mn);
                    lookupInProgress = false;
                    return null;
                }
            }

            // Both coordinates must be present; a reply with only confidence, or an empty reply,
            // leaves NaN and nothing is cached.
            if (Double.isNaN(lon) || Double.isNaN(lat)) {
                if (Log.isLoggable(6)) {
                    Log.log(6, "[CellIdCoder] cannot lookup CID=" + cid + ", LAC=" + lac);
                }
                lookupInProgress = false;
                return null;
            }

            Circle c = new Circle(new Vector3(lat, lon, 0.0f), conf);
            cache.store(cid, lac, mc, mn, c);

            if (listener != null) {
                listener.onStop();
            }
            lookupInProgress = false;
            return c;

        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(e);
            }

            if (Log.isLoggable(6)) {
                Log.log(6, "[CellIdCoder] Exception during cell-id lookup for " +
                        " CID=" + cid + " and LAC=" + lac, e);
            }
            lookupInProgress = false;
            return null;
        }
    }

    private LocationFix buildFix(Circle c) {
        LocationFix r = new LocationFix();
        r.setRefSys(DeviceCoordinateSystem.getInstance().getId());
        r.setPoint(c.getPosition());
        r.setDate(new Date());
        r.setSys((byte) 2);
        PropertyHelper.putAccuracy(r, c.getConfidence());
        return r;
    }

    public LocationFix locate(int cid, int lac, int mc, int mn, String deviceId, byte cellType, int rss) {
        CellCacheEntry cachedCell = cache.lookup(cid, lac, mc, mn);

        // A cache entry marked as having no coordinate returns null without a remote query.
        if (cachedCell != null) {
            if (cachedCell.hasNoCoord()) {
                return null;
            }
            return buildFix(cachedCell.getCoord());
        }

        if (!lookupInProgress) {
            if (listener != null) {
                listener.onStart();
            }
            lookupInProgress = true;

            Circle c = queryServer(cid, lac, mc, mn, deviceId, cellType, rss);
            if (c == null) {
                if (listener != null) {
                    listener.onPause();
                }
                return null;
            }
            return buildFix(c);
        }
        if (Log.isLoggable(6)) {
            Log.log(6, "[CellIdCoder] Geocoding called from multiple threads -- shoudnt happen");
        }
        return null;
    }
}
