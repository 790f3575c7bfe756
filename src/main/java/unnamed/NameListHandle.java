/*
 * An IdentifiedHandle holding a current array of names beside the array it was built with. Both
 * start as the same array, and setNames replaces only the current one, so toString can show the
 * constructor's array next to the current one. With the no-argument constructor both stay null,
 * and toString then gives "originalNames=, mts=".
 */
package unnamed;

public abstract class NameListHandle extends IdentifiedHandle implements NameList {
    private String[] names;
    private String[] originalNames;

    public NameListHandle(String handleId, String handleType, String[] originalNames) {
        super(handleId, handleType);

        this.names = originalNames;
        this.originalNames = originalNames;
    }

    protected NameListHandle() {
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public String toString() {
        return "originalNames=" + join(originalNames) 
                + ", mts=" + join(names);
    }
    
    private String join(String[] values) {
        StringBuffer result = new StringBuffer();
        
        int length = values == null ? 0 : values.length;
        
        for (int index = 0 ; index < length; index++) {
            if (result.length() > 0) {
                result.append(", ");
            }
            
            result.append(values[index]);
        }
        
        return result.toString();
    }
}
