/*
 * Read-only view of one raw simple job. It keeps a back reference to the SimpleJobStream that
 * created it, so toString can report the owning stream's name and ID.
 */
package sr.xa2.client.api;

import com.swissre.schemas.dwp._2012._07.xa2_types.SimpleJobType;

public class SimpleJob {
	
	private SimpleJobType rawSimpleJob;
	private SimpleJobStream simpleJobStream;
	

	protected SimpleJob(SimpleJobType rawSimpleJob, SimpleJobStream simpleJobStream) {
		this.rawSimpleJob = rawSimpleJob;
		this.simpleJobStream = simpleJobStream;
	}

	
	/**
	 * Get job ID
	 * 
	 * @return Job ID
	 */
	public long getId() {
		return rawSimpleJob.getId();
	}
	
	
	public String getName() {
		return rawSimpleJob.getName();
	}
	

	/**
	 * Get job status.
	 * 
	 * @return Value of Status, or null if no status is set.
	 * @see Status
	 */
	public Status getStatus() {
		// Converts the raw status through its string value. There is no UNDEFINED fallback, so a
		// missing status gives null.
		return rawSimpleJob.getStatus() != null ? Status.fromValue(rawSimpleJob.getStatus().value()) : null;
	}
	
	
	/**
	 * When no status is set, StringBuilder.append writes the text "null" for it.
	 */
	@Override
	public String toString() {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("SimpleJob [");
		stringBuilder.append("name = ");
		stringBuilder.append(getName());
		stringBuilder.append(", ID = ");
		stringBuilder.append(getId());
		stringBuilder.append(", status = ");
		stringBuilder.append(getStatus());
		stringBuilder.append(", belonging to JobStream = ");
		stringBuilder.append(simpleJobStream.getName());
		stringBuilder.append(", JobStream ID = ");
		stringBuilder.append(simpleJobStream.getID());
		stringBuilder.append("]");
		
		return stringBuilder.toString();
	}
}
