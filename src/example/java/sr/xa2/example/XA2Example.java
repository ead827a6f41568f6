/*
 * Walks one job stream through its life on the XA2 service from the command line: create it from a
 * template, edit the model job, submit, read it back, query by name, then cancel the job and the
 * stream. The ID that submit returns is the only link between the created stream and the retrieved
 * copy, and operation IDs carry across submit, so job.getID() finds the same job in both.
 */
package sr.xa2.example;

import java.util.Arrays;

import sr.xa2.client.api.Expression;
import sr.xa2.client.api.Job;
import sr.xa2.client.api.JobStream;
import sr.xa2.client.api.Query;
import sr.xa2.client.api.TWSProperties;
import sr.xa2.client.api.TargetScheduler;
import sr.xa2.client.api.UC4Properties;
import sr.xa2.client.api.XA2Client;

/**
 * Runs the library's jobs once against an XA2 service: create a job stream from a template,
 * edit, submit, retrieve, query and cancel it.
 *
 * Arguments: template name, target scheduler (TWS or UC4).
 */
public class XA2Example {

	public static void main(String[] args) throws Exception {
		// args[0] is the template name and args[1] the scheduler value; with fewer arguments this
		// ends in ArrayIndexOutOfBoundsException.
		String templateName = args[0];
		TargetScheduler targetScheduler = TargetScheduler.fromValue(args[1]);

		XA2Client client = XA2Client.getInstance();
		System.out.println("User: " + XA2Client.getAuthenticatedUserID());
		System.out.println("Environments: " + Arrays.toString(client.getEnvironments(targetScheduler)));

		JobStream jobStream = client.createJobStream(templateName, targetScheduler);
		Job job = jobStream.getJobFromModel();
		job.addParameter("RUN_MODE", "example");
		// A UC_4 job with parameters is refused at submit unless it has a non-empty prompt set
		// name, so the parameter added above needs this; other schedulers get an engine name
		// instead.
		job.addProperty(targetScheduler == TargetScheduler.UC_4 ? UC4Properties.PROMPT_SET_NAME : TWSProperties.ENGINE_NAME, "EXAMPLE");
		System.out.println("Created: " + jobStream);

		String jobStreamID = jobStream.submit();
		System.out.println("Submitted: ID " + jobStreamID);

		JobStream retrieved = client.retrieveJobStream(jobStreamID);
		System.out.println("Retrieved: " + retrieved + "\n  submitted by " + retrieved.getSubmittedBy() + " at " + retrieved.getSubmittedAt()
				+ ", job " + job.getID() + " parameters " + retrieved.getJob(job.getID()).getParameters()
				+ ", properties " + retrieved.getJob(job.getID()).getProperties());

		Query query = new Query();
		query.add(new Expression<String>(Expression.Field.NAME, Expression.Operator.EQUALS, templateName));
		System.out.println("Query " + query + ":\n" + client.query(query));

		retrieved.getJob(job.getID()).cancel(true);
		// refresh reloads the retrieved copy; without it the printed job would still show its
		// state from before the cancel.
		retrieved.refresh();
		System.out.println("After cancelling job " + job.getID() + ": " + retrieved.getJob(job.getID()));

		retrieved.cancel(true);
		retrieved.refresh();
		System.out.println("After cancelling the stream: " + retrieved.getStatus());
	}
}
