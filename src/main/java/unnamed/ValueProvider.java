package unnamed;

/**
 * Dient dazu getrennt von den Eigentlichen eigentliche Werte abzufragen, ohne
 * dabei klären zu muessen welche Art von Wert angefragt wird.
 */
public interface ValueProvider {

    /**
     * Diese Methode muss nicht von jeder implementierenden Klasse überschrieben werden, sie kann
     * auch als <code>null</code> gesetzt werden, wenn sie nicht benötigt wird.
     * 
     * @param key Eine spezifische Kennung für einen Wert, der zurückgegeben werden soll. 
     * @return Der mit der Kennung verbundene Wert.
     */
    public Object getByKey(String key);

    /**
     * Je nach Implementierung wird ein primärer Wert zurückgegeben. 
     * @return Der enstsprechende Wert als Object.
     */
    public Object getPrimary();

    /**
     * Je nach Implementierung wird ein sekundärer Wert zurückgegeben. 
     * @return Der enstsprechende Wert als Object.
     */
    public Object getSecondary();

    /**
     * Je nach Implementierung wird ein tertiärer Wert zurückgegeben. 
     * @return Der enstsprechende Wert als Object.
     */
    public Object getTertiary();

    /**
     * Je nach Implementierung wird ein quatarnärer Wert zurückgegeben. 
     * @return Der enstsprechende Wert als Object.
     */
    public Object getQuaternary();
}
