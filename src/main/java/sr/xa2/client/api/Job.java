package sr.xa2.client.api;

import com.swissre.schemas.dwp._2012._07.xa2_types.JobDependecyList;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobDependencyType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobType;
import com.swissre.schemas.dwp._2012._07.xa2_types.ParameterList;
import com.swissre.schemas.dwp._2012._07.xa2_types.ParameterType;
import com.swissre.schemas.dwp._2012._07.xa2_types.PropertyList;
import com.swissre.schemas.dwp._2012._07.xa2_types.PropertyType;
import com.swissre.schemas.dwp._2012._07.xa2_types.ResourceList;
import com.swissre.schemas.dwp._2012._07.xa2_types.ResourceType;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sr.xa2.commons.CalendarUtil;

/**
 * This class wraps the {@link com.swissre.schemas.dwp._2012._07.xa2_types.JobType} class<br>
 * from the schema for JobStream data.<br>
 * This class contains additional methods that are useful for the client.
 */
public class Job {

	private final JobType rawJob; // the wrapped JobType object
	private final JobStream jobStream; // the JobStream to which this Job belongs
	private final List<ParameterType> rawParmList;
	private final List<JobDependencyType> rawJobDeps;
	private final List<ResourceType> rawResources;
	private final List<PropertyType> rawProperties;

	/**
	 * This is an XA2 defined property key indicating that the job belongs to UC4 task<br>
	 * and so any assigned job parameters must go into the specified UC4 'prompt set name'.
	 */
	public static final String UC4_PROMPT_SET_NAME = "uc4.task.prompt.setname";

	/**
	 * Wraps the given raw job; missing parameter, dependency, resource and property lists are created empty.
	 */
	@SuppressWarnings("javadoc")
	protected Job(JobType rawJob, JobStream jobStream) {
		this.rawJob = rawJob;
		this.jobStream = jobStream;

		// initialize the internal list attributes...
		if (rawJob.getParameters() == null) {
			rawJob.setParameters(new ParameterList());
		}
		// The wrapper holds the live lists of rawJob, so every add method below changes the
		// wrapped JobType directly, and wrapping it fills in missing lists.
		this.rawParmList = rawJob.getParameters().getParameter();

		if (rawJob.getJobDependencies() == null) {
			rawJob.setJobDependencies(new JobDependecyList());
		}
		this.rawJobDeps = rawJob.getJobDependencies().getJobDependency();

		if (rawJob.getResources() == null) {
			rawJob.setResources(new ResourceList());
		}
		this.rawResources = rawJob.getResources().getResource();

		if (rawJob.getProperties() == null) {
			rawJob.setProperties(new PropertyList());
		}
		this.rawProperties = rawJob.getProperties().getProperty();
	}

	/**
	 * @return String representing the job name
	 */
	public String getName() {
		return rawJob.getName();
	}

	/**
	 * @return the CD ID for this job, if assigned (otherwise <tt><b>null</b></tt>)
	 */
	public Long getID() {
		return rawJob.getId();
	}

	/**
	 * @param name common name of the parameter
	 * @param value parameter value
	 * @throws IllegalArgumentException if the parameter cannot be added
	 */
	public void addParameter(String name, String value) throws IllegalArgumentException {
		// Nothing is checked; a repeated name adds a second entry rather than replacing the first.
		ParameterType theParm = new ParameterType();
		theParm.setName(name);
		theParm.setValue(value);
		rawParmList.add(theParm);
	}

	public Map<String, String> getParameters() {
		// Built fresh on each call, so edits to the map never reach the job; for duplicate names
		// the later entry wins, so the map can be smaller than the list.
		Map<String, String> retVal = new HashMap<String, String>();

		Iterator<ParameterType> iter = rawParmList.iterator();
		while (iter.hasNext()) {
			ParameterType temp = iter.next();
			retVal.put(temp.getName(), temp.getValue());
		}
		return retVal;
	}

	/**
	 * @param jobID CD ID for the other job on which this job depends
	 * @param condition condition of the dependency
	 * @throws XA2ClientException if the job stream does not contain a job with this ID
	 */
	public void addDependency(Long jobID, JobCondition condition) throws XA2ClientException {
		jobStream.checkJobDependency(jobID);
		JobDependencyType theDep = new JobDependencyType();
		theDep.setJobId(jobID);
		// A null condition throws NullPointerException; the schema string, not the constant name,
		// is stored.
		theDep.setJobCondition(condition.value());
		rawJobDeps.add(theDep);
	}

	/**
	 * @param executionTime date & time of execution (must not be in the past)
	 * @throws XA2ClientException if validation fails
	 */
	public void addTimeDependency(Date executionTime) throws XA2ClientException {
		if (executionTime == null) {
			throw new XA2ClientException("The execution date must not be null.");
		}
		// Compared with the clock at call time; a time equal to now is accepted.
		if (executionTime.compareTo(new Date()) < 0) {
			throw new XA2ClientException("The execution date must not be in the past.");
		}
		// Stored as an ordinary property. Calling this twice adds two entries, and getProperties
		// then reports only the later time.
		addProperty(TWSProperties.TIME_DEPENDENT, CalendarUtil.toXmlGregorianCalendar(executionTime).toString());
	}

	public Map<Long, JobCondition> getDependencies() {
		Map<Long, JobCondition> retVal = new HashMap<Long, JobCondition>();

		Iterator<JobDependencyType> iter = rawJobDeps.iterator();
		while (iter.hasNext()) {
			JobDependencyType temp = iter.next();
			// An unknown condition string throws IllegalArgumentException here; two dependencies
			// on the same job ID collapse into one entry.
			retVal.put(temp.getJobId(), JobCondition.fromValue(temp.getJobCondition()));
		}
		return retVal;
	}
	/**
	 * Adds a locking resource to this job.
	 * @param name name of the job locking resource
	 * @param value resource value
	 * @param accessType shared/exclusive/default
	 * @param quantity number of slots required
	 * @throws IllegalArgumentException if validation fails
	 */
	public void addResource(String name, String value, AccessType accessType, short quantity)
		throws IllegalArgumentException {

		ResourceType theResource = new ResourceType();
		theResource.setName(name);
		theResource.setValue(value);
		// A null access type throws NullPointerException; the wire string such as "exclusive" is
		// stored.
		theResource.setAccessType(accessType.value());
		theResource.setQuantity(quantity);
		rawResources.add(theResource);
	}

	/**
	 * @param resource wrapper object containing values from a name/value/accessType/quantity tuple
	 * @see #addResource(String, String, AccessType, short)
	 */
	public void addResource(Resource resource) {
		addResource(resource.getResourceName(), resource.getResourceValue(), resource.getAccessType(), resource.getQuantity());
	}

	/**
	 * @return a collection of wrapper objects containing the lock properties of this job's resources
	 * @see #addResource(String, String, AccessType, short)
	 */
	public Set<Resource> getResources() {
		Set<Resource> retVal = new HashSet<Resource>();

		Iterator<ResourceType> iter = rawResources.iterator();
		while (iter.hasNext()) {
			ResourceType temp = iter.next();
			// Access types are read back through AccessType.fromValue, so a stored value other
			// than shared, exclusive or default throws IllegalArgumentException.
			retVal.add(new Resource(temp.getName(), temp.getValue(), AccessType.fromValue(temp.getAccessType()), temp.getQuantity()));
		}
		return retVal;
	}

	public void addProperty(String name, String value) {
		PropertyType theProperty = new PropertyType();
		theProperty.setName(name);
		theProperty.setValue(value);
		rawProperties.add(theProperty);
	}

	public Map<String, String> getProperties() {
		Map<String, String> retVal = new HashMap<String, String>();

		Iterator<PropertyType> iter = rawProperties.iterator();
		while (iter.hasNext()) {
			PropertyType temp = iter.next();
			retVal.put(temp.getName(), temp.getValue());
		}
		return retVal;
	}

	@SuppressWarnings("javadoc")
	public Status getStatus() {
		// A job counts as not submitted while its stream has no ID, whatever status the raw job
		// carries.
		if (jobStream.getID() == null) {
			return Status.NOT_SUBMITTED;
		}
		else if (rawJob.getStatus() == null) {
			return Status.UNDEFINED;
		}
		return Status.fromValue(rawJob.getStatus().value());
	}

	/**
	 * Cancel this job via its job stream.
	 * @param synchronous whether the cancel is done synchronously
	 * @throws XA2ClientException if the cancel fails
	 */
	public void cancel(boolean synchronous) throws XA2ClientException {
		jobStream.cancelJob(this, synchronous);
	}

	/**
	 * Cancel asynchronously
	 */
	public void cancel() throws XA2ClientException {
		cancel(false);
	}

	public String getDescription() {
		return rawJob.getDescription();
	}

	public String getScriptPath() {
		return rawJob.getScriptPath();
	}

	public String getScriptType() {
		return rawJob.getScriptType();
	}


	public String getScriptOs() {
		return rawJob.getScriptOs();
	}

	/**
	 * Method for cross-validation:<br>
	 * in case of TargetScheduler = UC_4,<br>
	 * -- if this job has at least one parameter defined,<br>
	 * -- then the property "uc4.task.prompt.setname" must be defined
	 * @throws XA2ClientException if validation fails
	 */
	protected void validate() throws XA2ClientException {

		if (TargetScheduler.UC_4 == jobStream.getTargetScheduler()) {
			// The prompt set name is required only when parameters exist; an empty value counts as
			// missing, and since the last duplicate property wins, a later empty entry hides an
			// earlier valid one.
			if (!getParameters().isEmpty()) {
				final String promptSetName = getProperties().get(UC4_PROMPT_SET_NAME);

				if (promptSetName == null || promptSetName.isEmpty()) {
					String error = "A UC4 Job with parameters must specify the UC4 'prompt set name' into which the parameters go.\n"
						+ "This Job's 'prompt set name' is null or empty.";
					throw new XA2ClientException(error);
				}

			}
		}

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Job [name = ");
		sb.append(getName());
		sb.append(", ID = ");
		sb.append(getID());
		sb.append(", status = ");
		// getStatus reads the stream's ID, so the printed status follows the stream's submission
		// state.
		sb.append(getStatus());
		sb.append(", belonging to JobStream = ");
		sb.append(jobStream.getName());
		sb.append(", JobStream ID = ");
		sb.append(jobStream.getID());
		sb.append("]");
		return sb.toString();
	}

}
