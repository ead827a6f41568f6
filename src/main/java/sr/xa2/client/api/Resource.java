/*
 * Immutable value for one resource a job locks, passed to Job.addResource and read back from
 * Job.getResources after a retrieve.
 */
package sr.xa2.client.api;

/**
 * Wrapper for the name/value/accessType/quantity tuple of a job locking resource.
 *
 * @see Job#addResource(Resource)
 */
public class Resource {

	private final String resourceName;
	private final String resourceValue;
	private final AccessType accessType;
	/**
	 * A short, so callers cast literals, as in (short) 1.
	 */
	private final short quantity;

	public Resource(String resourceName, String resourceValue, AccessType accessType, short quantity) {
		this.resourceName = resourceName;
		this.resourceValue = resourceValue;
		this.accessType = accessType;
		this.quantity = quantity;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getResourceValue() {
		return resourceValue;
	}

	public AccessType getAccessType() {
		return accessType;
	}

	public short getQuantity() {
		return quantity;
	}
}
