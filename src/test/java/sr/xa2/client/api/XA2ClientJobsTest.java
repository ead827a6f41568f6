/*
 * Checks each job of XA2Client end to end against the XA2StubServer that StandIn starts, so every
 * call crosses HTTP through the web-service port. All tests share one client and one server, and
 * what a test submits or imports stays on the server for the tests after it. Assertions therefore
 * pick streams by their own ID or by conditions that only their own data meet, such as a submit
 * time after the test began. The environment test also changes static client settings that stay
 * for the rest of the JVM.
 */
package sr.xa2.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTemplateType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTypeEnumType;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import sr.xa2.commons.CalendarUtil;

/**
 * One test per job of the library, through XA2Client against the stand-in service.
 */
public class XA2ClientJobsTest {

	private static XA2Client client;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.server();
		client = XA2Client.getInstance();
	}

	private static Set<Long> ids(JobStream jobStream) {
		// Sorted only so a failing assertion prints IDs in order; Set.equals ignores the set type.
		return jobStream.getJobs().stream().map(Job::getID).collect(Collectors.toCollection(TreeSet::new));
	}

	@Test
	public void instanceIsAuthenticatedAndListsEnvironments() throws Exception {
		// Compared as lists, so the order the service returns, PROD before TEST, is part of the
		// expectation.
		assertEquals(List.of("PROD", "TEST"), List.of(XA2Client.getInstance().getEnvironments(TargetScheduler.UC_4)));
	}

	@Test
	public void jobStreamIsCreatedFromItsTemplate() throws Exception {
		JobStream jobStream = client.createJobStream("XAB1_DAILY", TargetScheduler.TWS);

		assertEquals("AB1", jobStream.getProject());
		assertEquals(JobStreamType.JST_DEFINED, jobStream.getType());
		// A created stream exists only on the client until submit, and carries the template's jobs
		// with operation IDs 5, 10 and 15.
		assertEquals(Status.NOT_SUBMITTED, jobStream.getStatus());
		assertEquals(Set.of(5L, 10L, 15L), ids(jobStream));
		assertEquals("XAB1_LOAD", jobStream.getJob(10L).getName());
	}

	@Test
	public void editedStreamIsSubmittedAndRetrievedWithItsEdits() throws Exception {
		JobStream jobStream = client.createJobStream("XAB1_DAILY", TargetScheduler.TWS);
		// Here the model job is operation 5, XAB1_EXTRACT, whose edits are checked later through
		// retrieved.getJob(5L).
		Job extract = jobStream.getJobFromModel();
		// IDs: a null ID takes one above the highest in use, so 16 after 15; the next call asks
		// for 20; the copy of model operation 5 then takes 21, which is why job 21 is XAB1_EXTRACT
		// below.
		jobStream.addJob("XAB1_LOAD", null);
		jobStream.addJob("XAB1_DAILY", "XAB1_REPORT", 20L);
		jobStream.addJobByModelAndOperationID("XAB1_DAILY", 5L);
		assertEquals("XAB1_REPORT", jobStream.getJobNameFromModel("XAB1_DAILY", 15L));
		jobStream.addGlobalVariable("REGION", "EU");
		// Kept as a global variable under TWSProperties.VARABLE_TABLE_NAME, as the retrieved map
		// shows.
		jobStream.setVariableTableName("XAB1_VARS");
		jobStream.addDependency("JS-OTHER");
		jobStream.setUserNotification(true);
		// Two hours reach the raw stream as timeDelay 120, so the service counts minutes.
		jobStream.setTimeDelay(2, TimeUnit.HOURS);
		// One day ahead, because addTimeDependency refuses a time in the past.
		Date executionTime = new Date(System.currentTimeMillis() + 86400000L);
		jobStream.setExecutionTime(executionTime);
		jobStream.setCategory("NIGHTLY");
		extract.addParameter("RUN_MODE", "full");
		// Job 10 is in the stream, so this is accepted; an unknown ID such as 99 is refused.
		extract.addDependency(10L, JobCondition.UNCONDITIONAL);
		// Stored as the TIME_DEPENDENT property in the XML dateTime text that CalendarUtil
		// produces, checked below.
		extract.addTimeDependency(executionTime);
		extract.addResource("DB", "XADB", AccessType.EXCLUSIVE, (short) 1);
		extract.addResource(new Resource("TAPE", "T1", AccessType.SHARED, (short) 2));
		extract.addProperty(TWSProperties.ENGINE_NAME, "ENG1");

		String id = jobStream.submit();
		// submit returns the new ID and also stores it on the created stream.
		assertEquals(id, jobStream.getID());

		JobStream retrieved = client.retrieveJobStream(id);
		assertEquals(Status.SUBMITTED, retrieved.getStatus());
		// The service records as submitter the same user ID the client reports.
		assertEquals(XA2Client.getAuthenticatedUserID(), retrieved.getSubmittedBy());
		assertEquals(Set.of(5L, 10L, 15L, 16L, 20L, 21L), ids(retrieved));
		assertEquals("XAB1_EXTRACT", retrieved.getJob(21L).getName());
		assertEquals(Map.of("REGION", "EU", TWSProperties.VARABLE_TABLE_NAME, "XAB1_VARS"), retrieved.getGlobalVariables());
		assertEquals(Set.of("JS-OTHER"), retrieved.getDependencies());
		assertEquals("NIGHTLY", retrieved.getCategory());
		// Compared as getTime values, so only the instant counts, not which Date subclass comes
		// back.
		assertEquals(executionTime.getTime(), retrieved.getExecutionTime().getTime());
		// Delay and notification are read from the raw service object.
		assertEquals(BigInteger.valueOf(120), client.retrieveRawJobStream(id).getTimeDelay());
		assertTrue(client.retrieveRawJobStream(id).isUserNotification());

		Job job = retrieved.getJob(5L);
		assertEquals(Map.of("RUN_MODE", "full"), job.getParameters());
		assertEquals(Map.of(10L, JobCondition.UNCONDITIONAL), job.getDependencies());
		assertEquals("ENG1", job.getProperties().get(TWSProperties.ENGINE_NAME));
		// XMLGregorianCalendar.toString gives the XML form, so the property holds the dateTime
		// text.
		assertEquals(CalendarUtil.toXmlGregorianCalendar(executionTime).toString(), job.getProperties().get(TWSProperties.TIME_DEPENDENT));
		Map<String, String> resources = new HashMap<String, String>();
		for (Resource resource : job.getResources()) {
			// Each resource becomes "value access quantity", so one map comparison checks all four
			// fields, for example "XADB exclusive 1".
			resources.put(resource.getResourceName(), resource.getResourceValue() + " " + resource.getAccessType() + " " + resource.getQuantity());
		}
		assertEquals(Map.of("DB", "XADB exclusive 1", "TAPE", "T1 shared 2"), resources);
	}

	@Test
	public void refreshShowsTheStreamCancelled() throws Exception {
		// AB1.NIGHTLY follows the UC_4 name rules, under which AB1_NIGHTLY is refused.
		JobStream jobStream = client.createJobStream("AB1.NIGHTLY", TargetScheduler.UC_4);
		JobStream retrieved = client.retrieveJobStream(jobStream.submit());
		assertEquals(Status.SUBMITTED, retrieved.getStatus());

		// Cancelled through the created object, whose ID submit has set; the retrieved copy sees
		// it only after refresh.
		jobStream.cancel();
		retrieved.refresh();

		assertEquals(Status.CANCELLED, retrieved.getStatus());
	}

	@Test
	public void cancelJobCancelsOnlyThatJob() throws Exception {
		String id = client.createJobStream("AB1.NIGHTLY", TargetScheduler.UC_4).submit();
		// Job 5 is cancelled through the client by stream ID and job 10 through a retrieved Job;
		// the stream itself stays SUBMITTED.
		client.cancelJob(id, 5L, true);
		JobStream retrieved = client.retrieveJobStream(id);
		retrieved.getJob(10L).cancel();
		retrieved.refresh();

		assertEquals(Status.CANCELLED, retrieved.getJob(5L).getStatus());
		assertEquals(Status.CANCELLED, retrieved.getJob(10L).getStatus());
		assertEquals(Status.SUBMITTED, retrieved.getStatus());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void queryFindsTheStreamsMatchingEveryExpression() throws Exception {
		// Taken before the submits, so SUBMITTED_AT after it matches only streams this test
		// submits, as the other tests submitted theirs earlier.
		Date before = new Date();
		String weekly = client.createJobStream("XAB1_WEEKLY", TargetScheduler.TWS).submit();
		String monthly = client.createJobStream("AB1.MONTHLY", TargetScheduler.UC_4).submit();
		// With monthly cancelled, weekly is the only stream that meets all three conditions, since
		// a match must meet every expression.
		client.cancelJobStream(monthly, true);

		Query query = new Query();
		query.add(new Expression<Date>(Expression.Field.SUBMITTED_AT, Expression.Operator.GREATER_THAN, before));
		query.add(new Expression<String>(Expression.Field.SUBMITTED_BY, Expression.Operator.EQUALS, XA2Client.getAuthenticatedUserID()));
		query.add(new Expression<Status>(Expression.Field.STATUS, Expression.Operator.NOT_EQUALS, Status.CANCELLED));
		List<SimpleJobStream> found = client.query(query);

		assertEquals(1, found.size());
		assertEquals(weekly, found.get(0).getID());
		assertEquals(Status.SUBMITTED, found.get(0).getStatus());
		// Query results carry their jobs; operation 5 of XAB1_WEEKLY is XAB1_ARCHIVE.
		assertEquals("XAB1_ARCHIVE", found.get(0).getJob(5L).getName());

		// reset empties the conditions, so the next lookup uses the name alone.
		query.reset();
		query.add(new Expression<String>(Expression.Field.NAME, Expression.Operator.EQUALS, "AB1.MONTHLY"));
		found = client.retrieveJobStreams(query);
		assertEquals(monthly, found.get(0).getID());
		assertEquals(Status.CANCELLED, found.get(0).getStatus());
	}

	@Test
	public void environmentAndSecurityZoneChooseTheDirectoryContext() throws Exception {
		// Without the default context's entry, only the chosen context can give the URL.
		StandIn.server().getDirectory().delete("pname=xa2.endpoint.url,env=PRODUCTION,zone=INTRANET,l=starnet,dc=example,dc=com");
		// Both settings are static and stay in force for every later test in this JVM.
		XA2Client.setEnvironment(Environment.TEST);
		XA2Client.setSecurityZone(SecurityZone.WES_MEMBER);

		// Holds only because the context chosen by TEST and WES_MEMBER has its own entry with the
		// server's URL.
		assertEquals(StandIn.server().getURL(), CDHelperXA2.getXA2EndpointURL());
		// PRODUCTION is refused now, since its context lost the URL entry above.
		assertThrows(XA2ClientException.class, () -> XA2Client.setEnvironment(Environment.PRODUCTION));
	}

	@Test
	public void authenticatedUserIsTheSignedInUser() throws Exception {
		// The signed-in user is the operating-system user running this JVM.
		assertEquals(System.getProperty("user.name"), XA2Client.getAuthenticatedUserID());
	}

	@Test
	public void templatesAreListedBySchedulerPrefixAndEnvironment() throws Exception {
		// Compared as lists, so service order counts; XAB1_MODEL is listed although
		// createJobStream refuses it as JST_MODEL.
		assertEquals(List.of("XAB1_DAILY", "XAB1_MODEL"), names(client.getJstTemplates(TargetScheduler.TWS, "XAB1_", "PROD")));
		// A null prefix is accepted.
		assertEquals(List.of("AB1.MONTHLY"), names(client.getJstTemplates(TargetScheduler.UC_4, null, "TEST")));
	}

	private static List<String> names(List<JobStreamTemplateType> templates) {
		return templates.stream().map(JobStreamTemplateType::getName).collect(Collectors.toList());
	}

	@Test
	public void importedTemplateCanBeUsedToCreateAJobStream() throws Exception {
		// Arguments: new name, scheduler, template copied, prefix, isModel, type, environment; the
		// copy keeps XAB1_DAILY's jobs but has type JST_CREATED.
		client.importJstTemplate("XAB2_COPY", TargetScheduler.TWS, "XAB1_DAILY", "XAB2", true, JobStreamTypeEnumType.JST_CREATED, "TEST");

		// Found under prefix XAB2 in TEST, the environment it was imported into.
		assertEquals(List.of("XAB2_COPY"), names(client.getJstTemplates(TargetScheduler.TWS, "XAB2", "TEST")));
		JobStream jobStream = client.createJobStream("XAB2_COPY", TargetScheduler.TWS);
		assertEquals(JobStreamType.JST_CREATED, jobStream.getType());
		assertEquals("XAB1_EXTRACT", jobStream.getJobFromModel().getName());
	}
}
