package sr.xa2.client.api;

import com.swissre.schemas.dwp._2012._07.xa2_types.SimpleJobStreamType;
import com.swissre.schemas.dwp._2012._07.xa2_types.SimpleJobType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only snapshot of a job stream. Jobs are wrapped once in the constructor and never reloaded.
 */
public class SimpleJobStream {
	
	private SimpleJobStreamType rawSimpleJobStream;

	private final Map<Long, SimpleJob> simpleJobs = new HashMap<Long, SimpleJob>();
	
	
	protected SimpleJobStream(SimpleJobStreamType rawSimpleJobStream) {
		this.rawSimpleJobStream = rawSimpleJobStream;

		// A missing job list leaves the stream with no jobs rather than failing.
		if (rawSimpleJobStream.getJobs() != null) {
			for (SimpleJobType rawSimpleJob : rawSimpleJobStream.getJobs().getSimpleJob()) {
				// If two raw jobs share an ID, the later one replaces the earlier in the map.
				simpleJobs.put( rawSimpleJob.getId(), new SimpleJob(rawSimpleJob, this) );
			}
		}	
	}

	
	/**
	 * Get ID of JobStream.
	 * 
	 * @return Value of ID
	 */
	public String getID() {
		return rawSimpleJobStream.getId();
	}
	
	
	/**
	 * Get name of JobStream.
	 * 
	 * @return Name of JobStream.
	 */	
	public String getName() {
		return rawSimpleJobStream.getName();
	}
	
	
	/**
	 * Get status of JobStream.
	 * 
	 * @return Value of Status, or null if no status is set.
	 * @see Status
	 */
	public Status getStatus() {
		return rawSimpleJobStream.getStatus() != null ? Status.fromValue(rawSimpleJobStream.getStatus().value()) : null;
	}
	
	
	/**
	 * Get the status message that is attached to the current status
	 * 
	 * @return The status message
	 */
	public String getStatusMessage() {
		return rawSimpleJobStream.getStatusMessage(); 
	}

	
	/**
	 * Get the job that is related to the passed job ID.
	 * 
	 * @param jobID
	 * @return The corresponding SimpleJob instance.
	 * @throws XA2ClientException Thrown if the job ID could not be related.
	 */
	public SimpleJob getJob(Long jobID) throws XA2ClientException {
		// A null or unknown ID finds nothing and ends in the exception below.
		SimpleJob job = simpleJobs.get(jobID);
		if (job != null) {
			return job;
		}
		
		throw new XA2ClientException("No simple job with ID " + jobID + " in JobStream " + getName());
	}
	
	
	/**
	 * Get all jobs of the JobStream
	 * 
	 * @return All jobs of the JobStream
	 */
	public Collection<SimpleJob> getJobs() {
		// The map's live values view, not a copy.
		return simpleJobs.values();
	}
	
	
	@Override
	public String toString() {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("SimpleJobStream [");
		stringBuilder.append("name = ");
		stringBuilder.append(getName());
		stringBuilder.append(", ID = ");
		stringBuilder.append(getID());
		stringBuilder.append(", status = ");
		stringBuilder.append(getStatus());

		for (SimpleJob simpleJob : simpleJobs.values()) {
			stringBuilder.append("\n  ").append(simpleJob.toString());
		}

		stringBuilder.append("\n").append("]");

		return stringBuilder.toString();
	}
}
