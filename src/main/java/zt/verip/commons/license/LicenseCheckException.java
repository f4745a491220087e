/*
 * Unchecked exception raised by the license checks. The constructor that takes an ItemNode keeps
 * the failing item for getItem, which returns null otherwise.
 */
package zt.verip.commons.license;

public class LicenseCheckException extends RuntimeException {
	private static final long serialVersionUID = -6567369204676530553L;
	ItemNode item;
	public LicenseCheckException()
	{
		super();
	}
    public LicenseCheckException(String message,ItemNode item) {
        super(message);
        this.item = item;
    }	
    public LicenseCheckException(String message) {
        super(message);
    }
    
    public LicenseCheckException(Throwable cause) {    
        super(cause);
    }
        
    public LicenseCheckException(String message, Throwable cause) {
        super(message, cause);
    }	
    public ItemNode getItem()
    {
    	return item;
    }
}
