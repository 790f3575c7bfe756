package unnamed;

/**
 * Factory of those connections used for standardized endpoints.
 */
public interface ResourceFactory
{
   /**
    * Get a connection given its URL.
    * @param url	The URL which points to the required endpoint.
    * @return			The connection instance.
    */
   public Connection open(String url) throws java.io.IOException;

   /**
    * Get the ResourceProvider associated with this ConnectionFactory instance.
    */
   public ResourceProvider create();
}
