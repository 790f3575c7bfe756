/*
 * Declares notifications for start, stop, pause, errors, moves with coordinates, and resizes with
 * origin offsets.
 */
package unnamed;

public interface CellLookupListener {
	void onStart();

	void onStop();

	/**
	 * Error indicator
	 */
	void onError(Throwable t);

	void onPause();

	void onMove(int newlat, int lon, int startlat, int lon0, int alt);

	void onResize(int newWidth, int newHeight, int originLeft, int originTop);
}
