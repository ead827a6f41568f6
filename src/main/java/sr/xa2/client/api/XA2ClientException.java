package sr.xa2.client.api;

/**
 * This is the exception thrown by the methods of the XA2Client class.
 * 
 */
public class XA2ClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public XA2ClientException(String errorMsg) {
        super(errorMsg);
    }

    public XA2ClientException(String errorMsg, Throwable t) {
        super(errorMsg, t);
    }

    /**
     * The detail message becomes the cause's toString(), as with Exception(Throwable).
     */
    public XA2ClientException(Throwable t) {
        super(t);
    }
}
