package sr.xa2.client.api;

import com.swissre.schemas.dwp._2012._07.xa2_types.JobList;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamDependencyList;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamDependencyType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTemplateType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTypeEnumType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobTemplateType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobType;
import com.swissre.schemas.dwp._2012._07.xa2_types.TargetSchedulerEnumType;
import com.swissre.schemas.dwp._2012._07.xa2_types.VariableList;
import com.swissre.schemas.dwp._2012._07.xa2_types.VariableType;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.XMLGregorianCalendar;

import sr.xa2.commons.CalendarUtil;

/**
 * Client-side view of one job stream. It wraps the raw service object, and every setter writes
 * straight into it. The jobs map holds one Job per operation ID and is kept in step with the raw
 * job list.
 */
public class JobStream {

	private com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamType rawJobStream;
	
	private List<JobType> rawJobList;
	private List<JobStreamDependencyType> rawJobStreamDeps;
	private List<VariableType> rawJobStreamVars;
	
	/**
	 * Keyed by operation ID. Rebuilt from rawJobList whenever the raw stream is replaced, so it
	 * must never hold an ID that the raw list lacks.
	 */
	private final Map<Long, Job> jobs = new HashMap<Long, Job>();
	private final XA2Client xa2client;
	
	private String[] modelNames = new String[]{};
	
	/**
	 * The range check accepts only IDs from 2 to 253 inclusive.
	 */
	private static final int MAX_OPERATION_ID = 254;
	
	/**
	 * Same key string as UC4Properties.PROMPT_SET_NAME.
	 */
	@Deprecated
	public static final String UC4_PROMPT_SET_NAME = "uc4.task.prompt.setname";

	
	// -------------------------------------------------------------------------
	
	
	protected JobStream(String jobStreamName, TargetScheduler targetScheduler, JobStreamTemplateType jobStreamDefinition, XA2Client xa2client) throws XA2ClientException {
		this.xa2client = xa2client;
		// Start from an empty raw stream. setRawJobStream fills in empty job, dependency and
		// variable lists, so the job loop below can append without null checks.
		setRawJobStream(new com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamType());

		rawJobStream.setName(jobStreamName);
		// Project ID is three characters of the name. For example, TWS "XABCDEF" gives "ABC" and
		// UC4 "ABCDEF" gives "ABC".
		rawJobStream.setProject(extractProjectID(jobStreamName, targetScheduler));
		rawJobStream.setTargetScheduler(TargetSchedulerEnumType.fromValue(targetScheduler.value()));
		rawJobStream.setType(jobStreamDefinition.getType());

		// Template job numbers become operation IDs. A duplicate number, or one outside 2 to 253,
		// aborts construction with XA2ClientException.
		for (JobTemplateType jobDefinition : jobStreamDefinition.getJobs().getJobTemplate()) {
			addJobByOpID(jobDefinition.getNumber(), jobDefinition.getName());
		}

		modelNames = new String[1];
		modelNames[0] = jobStreamDefinition.getModelName();
	}
	
	
	/**
	 * Wraps an existing raw stream as is; its jobs are wrapped, not validated.
	 */
	protected JobStream(com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamType rawJobStream, XA2Client xa2client) throws XA2ClientException {
		this.xa2client = xa2client;
		setRawJobStream(rawJobStream);
	}

	
	/**
	 * The add methods append to the cached lists, and submit() sends rawJobStream. So the cached
	 * lists must be the ones held by rawJobStream, which is why missing lists are created and set
	 * first.
	 */
	private void setRawJobStream(com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamType rawJobStream) {
		this.rawJobStream = rawJobStream;

		if (rawJobStream.getJobs() == null) {
			rawJobStream.setJobs(new JobList());
		}
		rawJobList = rawJobStream.getJobs().getJob();

		if (rawJobStream.getJobStreamDependencies() == null) {
			rawJobStream.setJobStreamDependencies(new JobStreamDependencyList());
		}
		rawJobStreamDeps = rawJobStream.getJobStreamDependencies().getJobStreamDepedency();

		if (rawJobStream.getVariables() == null) {
			rawJobStream.setVariables(new VariableList());
		}
		rawJobStreamVars = rawJobStream.getVariables().getVariable();
		
		// Job instances are recreated, not updated. A Job obtained before a refresh keeps its old
		// raw data.
		jobs.clear();
		for (JobType rawJob : rawJobList) {
			addJobByRawJob(rawJob);
		}
	}

	
	/**
	 * Refresh the local JobStream instance. This operation makes an additional call to the XA2 Web Service
	 * and reloads the JobStream data, including its status.
	 * 
	 * @throws XA2ClientException
	 */
	public void refresh() throws XA2ClientException {
		// Replaces all raw data, including jobs, variables and dependencies, with the service
		// copy. Local additions not yet submitted are dropped.
		setRawJobStream( xa2client.retrieveRawJobStream(this.getID()) );
	}	

	
	/**
	 * Get the User ID of the user who submitted the JobStream.
	 *  
	 * @return User ID of the user who submitted the JobStream.
	 * @see #submit()
	 */
	public String getSubmittedBy() {
		return rawJobStream.getSubmittedBy();
	}
	
	
	/**
	 * Switch user notification on or off.
	 * 
	 * @param value Turns the notification on when true, off when false.
	 */
	public void setUserNotification(boolean value) {
		rawJobStream.setUserNotification(value);
	}
	

	/**
	 * Define the delay after which the JobStream should be submitted for execution.
	 * 
	 * @param delay Delay in the given time unit.
	 * @param timeUnit Time unit of the given argument 'delay'.
	 * @see #submit()
	 */
	public void setTimeDelay(long delay, TimeUnit timeUnit) {
		// Time units smaller than MINUTES will be ignored:
		rawJobStream.setTimeDelay(BigInteger.valueOf(timeUnit.toMinutes(delay)));
	}
	
	
	/**
	 * Define the Date and Time at which the JobStream should be submitted for execution.
	 * 
	 * @param dateTime
	 * @see #submit()
	 */
	public void setExecutionTime(Date dateTime) {
		rawJobStream.setExecutionTime(CalendarUtil.toXmlGregorianCalendar(dateTime));
	}
	
	
	/**
	 * Get the Date and Time when the JobStream was submitted for execution.
	 * If no submission time is set, the current local system time is returned.
	 * 
	 * @return Date and time when the JobStream was submitted for execution.
	 */
	public Timestamp getSubmittedAt() {
		return toTimestamp(rawJobStream.getSubmittedAt(), System.currentTimeMillis());
	}
	
	
	/**
	 * Get the date and time that was defined to schedule the JobStream.
	 * If no execution time is set, the current local system time is returned.
	 * 
	 * @return The date and time that was defined to schedule the JobStream.
	 */
	public Timestamp getExecutionTime() {
		return toTimestamp(rawJobStream.getExecutionTime(), System.currentTimeMillis());
	}
	
		
	/**
	 * Get the name of JobStream.
	 * 
	 * @return Name of JobStream.
	 */	
	public String getName() {
		return rawJobStream.getName();
	}
	
	
	/**
	 * Get all model names that "are related to" this JobStream.
	 * Only the model of the JobStream definition with the name of this JobStream is returned, if it can be retrieved.
	 * 
	 * @return All models that "are related to" this JobStream.
	 */
	private List<String> getModelNames() {
		List<String> modelList = new ArrayList<String>();
		
		String defaultModel = null;
		// Any lookup failure yields an empty list instead of an exception. Callers then report the
		// model or job as not found.
		try {
			// /!\ in this case we assume that job stream name = model name
			defaultModel = xa2client.retrieveJobStreamDefinition(getName()).getModelName();

		} catch (XA2ClientException e) { /* do nothing */ }
		
		if (defaultModel != null) {
			modelList.add(defaultModel);
		}

		return modelList; 
	}

	
	/**
	 * Set table name for TWS JCL variable substitution.
	 * 
	 * @param tableName Table name
	 */
	@Deprecated
	public void setVariableTableName(String tableName) {
		addGlobalVariable(TWSProperties.VARABLE_TABLE_NAME, tableName);
	}

	
	/**
	 * TWS names must have at least 4 characters and UC4 names at least 3, otherwise substring
	 * throws StringIndexOutOfBoundsException.
	 */
	private String extractProjectID(String jobStreamName, TargetScheduler targetScheduler) throws XA2ClientException {
		switch (targetScheduler) {
		case TWS:
			return jobStreamName.substring(1,4);
		case UC_4:
			return jobStreamName.substring(0,3);
		default:
			throw new XA2ClientException("Unexpected target scheduler " + targetScheduler.value());
		}
	}

	
	/*
	 * Wrap a raw job into a Job instance and register it under its operation ID.
	 */
	protected Job addJobByRawJob(JobType rawJob) {
		// A second raw job with the same ID replaces the earlier map entry, while both stay in the
		// raw list.
		Job job = new Job(rawJob, this);
		jobs.put(rawJob.getId(), job);
		return job;
	}

	/**
	 * Add a Job to the JobStream using a free operation ID or a given ID.
	 * 
	 * @param operationID Operation ID of the job to add in order to uniquely identify a job inside a job stream. If the operation ID is null, an unused ID will be automatically assigned.
	 * @param jobName Name of the job which should be added to the JobStream.
	 * @return Job instance which represents the Job that was added to the JobStream
	 * @throws XA2ClientException Thrown if
	 * 			<ul>
	 * 			<li>the operation ID is outside of the defined range,</li>
	 * 			<li>the operation ID has already been used.</li>
	 * 			</ul>
	 */
	protected Job addJobByOpID(Long operationID, String jobName) throws XA2ClientException {
		
		// The duplicate check scans the raw list, which holds the same IDs as the jobs map.
		if (operationID != null) {
			for (JobType rawJob : rawJobList) {
				if (rawJob.getId() == operationID.longValue()) {
					String errorMsg = String.format("Cannot add Job '%s' with operation ID %d to JobStream '%s': operation ID already used.", jobName, operationID, getName());
					throw new XA2ClientException(errorMsg);
				}
			}
		}
		else {
			// automatically assign a free operation ID:
			operationID = getNextOperationID();
		}
		
		// Auto-assigned IDs are checked too. Once ID 253 exists, auto-assignment yields 254 and
		// fails even if lower IDs are free.
		if (operationID < 2L || operationID >= MAX_OPERATION_ID) {
			throw new XA2ClientException(String.format("Operation ID %d out of range (1 < n < 255, args).", operationID));
		}

		// Append to the raw list first, then register the wrapper, so both hold the new ID.
		JobType rawJob = new JobType();
		rawJob.setId(operationID);
		rawJob.setName(jobName);
		rawJobList.add(rawJob);

		return addJobByRawJob(rawJob);
	}

	
	/*
	 * Add a Job to the JobStream using only the job name, which must exist in some model of this JobStream.
	 * 
	 * @see #verifyJobNameInSomeModel(String)
	 */
	public Job addJob(String jobName, Long operationID) throws XA2ClientException {

		// Mutability is checked before the model lookup, so a fully planned stream fails without
		// any service call.
		verifyJobStreamIsMutable();
		verifyJobNameInSomeModel(jobName);

		return addJobByOpID(operationID, jobName);
	}
	
	
	private void verifyJobStreamIsMutable() throws XA2ClientException {
		if (isMutable() == false) {
			throw new XA2ClientException("Cannot add a Job to a fully planned JobStream.");
		}
	}
	
	
	/**
	 * Check whether the JobStream is mutable or not.
	 * Only non-fully planned JobStreams are mutable.
	 * 
	 * @return true if the JobStream is mutable; false otherwise.
	 */
	public boolean isMutable() {
		// A stream whose type is null counts as mutable.
		return (rawJobStream.getType() != JobStreamTypeEnumType.JST_FULLY_PLANNED);
	}

	
	/**
	 * Add a Job to the JobStream using the name of the job in a given model.
	 * 
	 * @see #verifyJobNameInModel(String, String)
	 */
	public Job addJob(String modelName, String jobName, Long operationID) throws XA2ClientException {

		verifyJobStreamIsMutable();
		verifyJobNameInModel(modelName, jobName);
		
		return addJobByOpID(operationID, jobName);
	}
	
	
	/**
	 * Add a Job to the JobStream using its operation ID as it exists in a defined model of a JobStream, using a free operation ID
	 * 
	 * @see sr.xa2.client.api.JobStream#addJob(String, String, Long)
	 */
	public Job addJobByModelAndOperationID(String modelName, Long operationID) throws XA2ClientException {
		
		// operationID only selects the job name in the model. The new job gets the next free ID,
		// not the model's number.
		verifyJobStreamIsMutable();
		
		String jobName = getJobNameFromModel(modelName, operationID);
		
		return addJobByOpID(getNextOperationID(), jobName);
	}
	
	/**
	 * Highest used ID plus one, never below 2, and gaps are not reused. For example, no jobs gives
	 * 2 and IDs {2, 5} give 6.
	 */
	private Long getNextOperationID() throws XA2ClientException {
		Long maxOperationID = 1L;
		for (Long operationID : jobs.keySet()) {
			if (operationID > maxOperationID) {
				maxOperationID = operationID;
			}
		}
		maxOperationID++;
		
		return maxOperationID;
	}

	
	/*
	 * Verify that the job name exists in some model of this JobStream.
	 */
	private void verifyJobNameInSomeModel(String jobName) throws XA2ClientException {
		// The first model containing the name wins. Failures from individual models are swallowed.
		for (String modelName : getModelNames()) {
			try {
				verifyJobNameInModel(modelName, jobName);
				return;
				
			} catch (XA2ClientException e) { /* do nothing */ }
		}
		
		throw new XA2ClientException(String.format("No model of JobStream '%s' contains a Job with name '%s'.", getName(), jobName));
	}

	
	/*
	 * Verify that the job name exists in the job stream model without respect to the operation ID
	 */
	private void verifyJobNameInModel(String modelName, String jobName) throws XA2ClientException {
		JobStreamTemplateType model = getModelByName(modelName);
		
		for (JobTemplateType jobDefinition : model.getJobs().getJobTemplate()) {
			// Exact, case-sensitive match on the job name.
			if (jobDefinition.getName().equals(jobName)) {
				return;
			}
		}
		throw new XA2ClientException(String.format("Model '%s' does not contain a Job with name '%s'.", modelName, jobName));
	}
	
	
	/**
	 * Get the job name associated to a specific operation ID from a given model of this JobStream
	 * 
	 * @param modelName
	 * @param operationID
	 * @return The job name
	 * @throws XA2ClientException If there is no job with the operation ID in the specified model of this JobStream
	 */
	public String getJobNameFromModel(String modelName, Long operationID) throws XA2ClientException {
		JobStreamTemplateType model = getModelByName(modelName);

		for (JobTemplateType jobDefinition : model.getJobs().getJobTemplate()) {
			// operationID must not be null.
			if (jobDefinition.getNumber() == operationID.longValue()) {
				return jobDefinition.getName();
			}
		}
		throw new XA2ClientException(String.format("Model '%s' does not contain a Job with operation %d.", modelName, operationID));
	}

	/**
	 * Calls the service twice: once to list the model names, once to fetch the model.
	 */
	private JobStreamTemplateType getModelByName(String modelName) throws XA2ClientException {
		for (String listedModelName : getModelNames()) {
			if (listedModelName.equals(modelName)) {
				return xa2client.retrieveJobStreamDefinition(modelName);
			}
		}
		throw new XA2ClientException(String.format("JobStream '%s' does not contain a model with name '%s'.", getName(), modelName));
	}

	
	/**
	 * Define a JobStream specific global variable
	 * 
	 * @param name Name of the global variable
	 * @param value Value for the global variable
	 * @throws IllegalArgumentException If any argument is null or empty.
	 */
	public void addGlobalVariable(String name, String value) {
		
		// Variables are appended, never replaced. Adding a name twice leaves two entries in the
		// raw list.
		if (isNullOrEmpty(name)) {
			throw new IllegalArgumentException("Global variable name must not be null or empty.");
		}
		if (isNullOrEmpty(value)) {
			throw new IllegalArgumentException("Global variable value must not be null or empty.");
		}
		
		VariableType rawJobStreamVar = new VariableType();
		rawJobStreamVar.setName(name);
		rawJobStreamVar.setValue(value);
		rawJobStreamVars.add(rawJobStreamVar);
	}
	
	
	/**
	 * Get all global variables that were previously added.
	 * 
	 * @return Map with all of the global variables of this JobStream. The keys are the names of the variables.
	 * @see #addGlobalVariable(String, String)
	 */
	public Map<String, String> getGlobalVariables() {
		Map<String, String> variableMap = new HashMap<String, String>();
		
		Iterator<VariableType> iterator = rawJobStreamVars.iterator();
		while (iterator.hasNext()) {
			VariableType rawVariable = iterator.next();
			// For duplicate names the entry added last overwrites earlier ones in the returned
			// map.
			variableMap.put(rawVariable.getName(), rawVariable.getValue());
		}
		
		// make Map read-only:
		return Collections.unmodifiableMap(variableMap);
	}
	
	
	/**
	 * Add a dependency to a JobStream
	 * 
	 * @param jobStreamId JobStream ID of the dependency
	 * @throws IllegalArgumentException If the ID is null or empty
	 */
	public void addDependency(String jobStreamId) {
		
		// Duplicate dependency IDs are kept in the raw list. The returned set collapses them.
		if (isNullOrEmpty(jobStreamId)) {
			throw new IllegalArgumentException("JobStream dependency ID must not be null or empty.");
		}
		
		JobStreamDependencyType rawJobStreamDep = new JobStreamDependencyType();
		rawJobStreamDep.setJobstreamId(jobStreamId);
		rawJobStreamDeps.add(rawJobStreamDep);
	}
	
	
	/**
	 * Get all dependencies that were previously added.
	 * 
	 * @return All dependencies of this JobStream
	 * @see #addDependency(String)
	 */
	public Set<String> getDependencies() {
		// A fresh set; changing it does not change the stream.
		HashSet<String> dependencySet = new HashSet<String>();
		
		Iterator<JobStreamDependencyType> iterator = rawJobStreamDeps.iterator();
		while (iterator.hasNext()) {
			JobStreamDependencyType rawJobStreamDependency = iterator.next();
			dependencySet.add(rawJobStreamDependency.getJobstreamId());
		}
		
		return dependencySet;
	}
	
	
	/**
	 * Get the job with specified operation ID from the list of jobs that were previously added to the JobStream
	 * 
	 * @param operationID
	 * @return The Job instance
	 * @throws XA2ClientException If there is no job with operation ID in this JobStream
	 */
	public Job getJob(Long operationID) throws XA2ClientException {
		// A null operationID finds nothing and ends in the exception below.
		Job job = jobs.get(operationID);
		if (job != null) {
			return job;
		}
		
		throw new XA2ClientException(String.format("JobStream '%s' does not contain a Job with operation ID %d.", 
				rawJobStream.getName(), operationID));
	}
	
	
	/*
	 * Get the job of this JobStream whose name matches the job with operation ID 5 in some model of this JobStream.
	 */
	public Job getJobFromModel() throws XA2ClientException {
		
		// Operation ID 5 is fixed here. If several jobs share the matching name, HashMap iteration
		// order decides which one is returned.
		String jobNameFive = null;
		for (String modelName : getModelNames()) {
			JobStreamTemplateType model = getModelByName(modelName);

			for (JobTemplateType jobDefinition : model.getJobs().getJobTemplate()) {
				if (jobDefinition.getNumber() == 5L) {
					jobNameFive = jobDefinition.getName();
					break;
				}
			}
			if (jobNameFive != null) {
				break;
			}
		}
		if (jobNameFive == null) {
			throw new XA2ClientException(String.format("JobStream '%s' does not have a model with a Job with operation ID 5.", getName()));
		}

		for (Job job : getJobs()) {
			if (jobNameFive.equals(job.getName())) {
				return job;
			}
		}

		throw new XA2ClientException(String.format("JobStream '%s' does not contain a Job with name '%s'.", rawJobStream.getName(), jobNameFive));
	}

	
	/**
	 * All jobs are validated before anything is sent. The returned ID is stored, so getStatus()
	 * stops reporting NOT_SUBMITTED.
	 */
	public String submit() throws XA2ClientException {
		
		validate();
		
		String jobStreamID = xa2client.submit(rawJobStream);
		rawJobStream.setId(jobStreamID);

		return jobStreamID;
	}
	

	/**
	 * Cancel the JobStream. This operation makes one additional call to the XA2 Web Service.
	 * 
	 * @param synchronous If true, the cancelation is synchronous. Otherwise, the cancelation will be asynchronous. 
	 * @throws XA2ClientException
	 */
	public void cancel(boolean synchronous) throws XA2ClientException {
		// getID() is null until submit() has succeeded or the stream was loaded with an ID.
		xa2client.cancelJobStream(this.getID(), synchronous);
	}
	
	
	/**
	 * Cancel the JobStream. This operation makes one additional call to the XA2 Web Service.
	 * This method is 'cancel(false)', which means that it is asynchronous.
	 * 
	 * @throws XA2ClientException
	 */
	public void cancel() throws XA2ClientException {
		cancel(false);
	}

	
	protected void cancelJob(Job job, boolean synchronous) throws XA2ClientException {
		xa2client.cancelJob(getID(), job.getID(), synchronous);
	}
	
	
	/**
	 * Get status of JobStream. If the JobStream was added dynamically to another client session, the status should have been updated during a former call to (@link JobStream#refresh())}.
	 * 
	 * @return Value of Status
	 * @see Status
	 */
	public Status getStatus() {
		
		// Without an ID the raw status is ignored. Otherwise the status is whatever the last load
		// or refresh delivered.
		if (getID() == null) {
			return Status.NOT_SUBMITTED;
		}
		else {
			if (rawJobStream.getStatus() == null) {
				return Status.UNDEFINED;
			}
			else {
				return Status.fromValue(rawJobStream.getStatus().value());
			}
		}
	}
	
	
	/**
	 * Get the status message that is attached to the current status
	 * 
	 * @return The status message
	 */
	public String getStatusMessage() {
		return rawJobStream.getStatusMessage();
	}
	
	
	/**
	 * Checks only jobs known locally, not jobs in models or on the service.
	 */
	protected void checkJobDependency(Long jobID) throws XA2ClientException {
		if (!jobs.containsKey(jobID)) {
			throw new XA2ClientException("JobStream does not contain job dependency " + jobID);
		}
	}

	
	/**
	 * Get ID of JobStream. This method returns null if the JobStream has not yet been submitted.
	 * Executed commands like (@link #cancel()) do not affect the ID.
	 * 
	 * @return Value of ID
	 */
	public String getID() {
		return rawJobStream.getId();
	}

	
	protected String getProject() {
		return rawJobStream.getProject();
	}
	
	
	/**
	 * Get target scheduler
	 * 
	 * @return The target scheduler
	 */
	public TargetScheduler getTargetScheduler() {
		return TargetScheduler.fromValue(rawJobStream.getTargetScheduler().value());
	}

	
	/**
	 * Get JobStream type
	 * 
	 * @return JobStream type
	 */
	public JobStreamType getType() {
		return JobStreamType.fromValue(rawJobStream.getType().value());
	}

	
	/**
	 * Get all Jobs that were previously added to the JobStream.
	 * 
	 * @return All Jobs that were previously added to the JobStream
	 */
	public Collection<Job> getJobs() {
		// The map's live values view, not a copy; jobs added later appear in it.
		return jobs.values();
	}

	
	/**
	 * Get the category of the JobStream (if any).
	 * 
	 * @return Null, or the category that was set with {@link #setCategory(String)}.
	 */
	public String getCategory() {
		return rawJobStream.getCategory();
	}
	
	/**
	 * Define the category for the JobStream.
	 * 
	 * @param category
	 */
	public void setCategory(String category) {
		rawJobStream.setCategory(category);
	}

	public String getDescription() {
		return rawJobStream.getDescription();
	}
	

	private boolean isNullOrEmpty(String string) {
		if (string == null || string.length() == 0) {
			return true;
		}
		return false;
	}

	
	/*
	 * validate contained Jobs
	 */
	private void validate() throws XA2ClientException {
		// The first job that fails validation stops the loop with its exception.
		for (Job job : getJobs()) {
			job.validate();
		}
	}
	

	/*
	 * Convert either an {@link XMLGregorianCalendar} or a {@link Long} to a {@link Timestamp}.
	 */
	public Timestamp toTimestamp(XMLGregorianCalendar value, Long defValue) {
		if (value != null) {
			return CalendarUtil.createTimestamp(value);
		}
		else {
			// Both null gives null.
			return (defValue != null) ? new Timestamp(defValue) : null;
		}
	}
	

	@Override
	public String toString() {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("JobStream [");
		stringBuilder.append("name = ");
		stringBuilder.append(getName());
		stringBuilder.append(", project = ");
		stringBuilder.append(getProject());
		stringBuilder.append(", target scheduler = ");
		stringBuilder.append(getTargetScheduler().value());
		stringBuilder.append(", type = ");
		stringBuilder.append(getType().value());
		stringBuilder.append(", ID = ");
		stringBuilder.append(getID());
		stringBuilder.append(", status = ");
		stringBuilder.append(getStatus());

		// Job order follows HashMap iteration and is not stable.
		for (Job job : jobs.values()) {
			stringBuilder.append("\n  ").append(job.toString());
		}

		stringBuilder.append("\n").append("]");

		return stringBuilder.toString();
	}
}
