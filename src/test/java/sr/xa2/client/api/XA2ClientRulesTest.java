/*
 * Checks the refusals of XA2Client, JobStream and Job: each bad input must throw
 * XA2ClientException with a known part of its message, or IllegalArgumentException, and leave the
 * object as it was. Two tests swap the default CookieHandler for one that counts requests, to
 * check the retry on permission faults and the template cache. They put the previous handler back
 * in finally, because later requests need its cookie.
 */
package sr.xa2.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTypeEnumType;
import com.swissre.webservices.xa2.scheduling_service_v1.XA2Fault;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The rules and error paths that the jobs rest on.
 */
public class XA2ClientRulesTest {

	private static XA2Client client;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.server();
		client = XA2Client.getInstance();
	}

	/**
	 * Matches only a part of the message, and returns the exception so a caller can check its
	 * cause.
	 */
	private static Throwable assertRefused(String message, ThrowingRunnable call) {
		XA2ClientException refusal = assertThrows(XA2ClientException.class, call);
		assertTrue(refusal.getMessage(), refusal.getMessage().contains(message));
		return refusal;
	}

	@Test
	public void jobStreamNamesMustFollowTheSchedulerRules() {
		// Each breaks a TWS name rule: missing, empty, XAB, lower case as in Xab1_DAILY, or an
		// embedded line break.
		for (String name : new String[] { null, "", "XAB", "Xab1_DAILY", "XAB1\nDAILY" }) {
			assertRefused("JobStream name", () -> client.createJobStream(name, TargetScheduler.TWS));
		}
		// UC_4 refuses null, an underscore in place of the dot, lower case and a line break.
		for (String name : new String[] { null, "AB1_NIGHTLY", "ab1.NIGHTLY", "AB1.\nNIGHTLY" }) {
			assertRefused("JobStream name", () -> client.createJobStream(name, TargetScheduler.UC_4));
		}
		// A name that passes the rules is looked up, and an unknown one is a service fault.
		Throwable unknown = assertRefused("No job stream template", () -> client.createJobStream("XAB9_UNKNOWN", TargetScheduler.TWS));
		// The fault is wrapped, so the service's XA2Fault is the cause.
		assertTrue(unknown.getCause() instanceof XA2Fault);
	}

	@Test
	public void modelTemplateIsRefused() {
		// XAB1_MODEL is a JST_MODEL template, which can be listed but not turned into a stream.
		assertRefused("JST_MODEL", () -> client.createJobStream("XAB1_MODEL", TargetScheduler.TWS));
	}

	@Test
	public void operationIDsStayUniqueAndInRange() throws Exception {
		JobStream jobStream = client.createJobStream("XAB1_DAILY", TargetScheduler.TWS);

		// A null ID takes one above the highest in use, 15, so 16; the model copy then takes 17.
		assertEquals(Long.valueOf(16L), jobStream.addJob("XAB1_LOAD", null).getID());
		Job byModel = jobStream.addJobByModelAndOperationID("XAB1_DAILY", 15L);
		assertEquals(Long.valueOf(17L), byModel.getID());
		assertEquals("XAB1_REPORT", byModel.getName());
		assertRefused("already used", () -> jobStream.addJob("XAB1_LOAD", 10L));
		// Valid IDs run from 2 to 253: 1 and 254 are refused, and both ends are accepted below.
		assertRefused("out of range", () -> jobStream.addJob("XAB1_LOAD", 1L));
		assertRefused("out of range", () -> jobStream.addJob("XAB1_LOAD", 254L));
		assertEquals(Long.valueOf(2L), jobStream.addJob("XAB1_LOAD", 2L).getID());
		assertEquals(Long.valueOf(253L), jobStream.addJob("XAB1_LOAD", 253L).getID());
		// The next free ID is now 254, although lower IDs are free.
		assertRefused("out of range", () -> jobStream.addJob("XAB1_LOAD", null));
		// Three template jobs plus 16, 17, 2 and 253; the refused calls added nothing.
		assertEquals(7, jobStream.getJobs().size());
	}

	@Test
	public void jobsMustExistInTheStreamsModel() throws Exception {
		JobStream jobStream = client.createJobStream("XAB1_DAILY", TargetScheduler.TWS);

		// Each refusal names what is missing: a job name in no model, a name absent from the given
		// model, a model other than the stream's own, or an unknown operation.
		assertRefused("No model", () -> jobStream.addJob("XAB1_UNKNOWN", null));
		assertRefused("does not contain a Job with name", () -> jobStream.addJob("XAB1_DAILY", "XAB1_UNKNOWN", null));
		assertRefused("does not contain a model", () -> jobStream.addJob("XAB1_WEEKLY", "XAB1_ARCHIVE", null));
		assertRefused("operation 99", () -> jobStream.getJobNameFromModel("XAB1_DAILY", 99L));
		assertRefused("operation ID 99", () -> jobStream.getJob(99L));
		// Still the three template jobs: a refused add leaves the stream as it was.
		assertEquals(3, jobStream.getJobs().size());
	}

	@Test
	public void uc4JobWithParametersNeedsAPromptSetAtSubmit() throws Exception {
		JobStream jobStream = client.createJobStream("AB1.NIGHTLY", TargetScheduler.UC_4);
		Job job = jobStream.getJob(5L);
		job.addParameter("RUN_MODE", "full");
		assertRefused("prompt set name", jobStream::submit);

		// An empty name counts as missing, like no name at all.
		job.addProperty(UC4Properties.PROMPT_SET_NAME, "");
		assertRefused("prompt set name", jobStream::submit);
		// A refused submit leaves the ID null, so the same object can be submitted again once a
		// name is set.
		assertEquals(null, jobStream.getID());

		job.addProperty(UC4Properties.PROMPT_SET_NAME, "PS_NIGHTLY");
		assertEquals(Status.SUBMITTED, client.retrieveJobStream(jobStream.submit()).getStatus());
	}

	@Test
	public void jobDependenciesAndTimesAreChecked() throws Exception {
		Job job = client.createJobStream("XAB1_DAILY", TargetScheduler.TWS).getJob(5L);

		// 99 is not an operation of this stream, so the dependency is refused and none is stored.
		assertRefused("job dependency 99", () -> job.addDependency(99L, JobCondition.UNCONDITIONAL));
		assertTrue(job.getDependencies().isEmpty());
		assertRefused("must not be null", () -> job.addTimeDependency(null));
		// One minute ago is in the past; a refused time adds no property.
		assertRefused("in the past", () -> job.addTimeDependency(new Date(System.currentTimeMillis() - 60000L)));
		assertTrue(job.getProperties().isEmpty());
	}

	@Test
	public void emptyVariablesAndDependenciesAreRefused() throws Exception {
		JobStream jobStream = client.createJobStream("XAB1_DAILY", TargetScheduler.TWS);

		// These throw IllegalArgumentException, not XA2ClientException, for a null or empty name,
		// value or dependency.
		assertThrows(IllegalArgumentException.class, () -> jobStream.addGlobalVariable(null, "EU"));
		assertThrows(IllegalArgumentException.class, () -> jobStream.addGlobalVariable("REGION", ""));
		assertThrows(IllegalArgumentException.class, () -> jobStream.addDependency(null));
		assertThrows(IllegalArgumentException.class, () -> jobStream.addDependency(""));
		assertTrue(jobStream.getGlobalVariables().isEmpty());
		assertTrue(jobStream.getDependencies().isEmpty());
	}

	@Test
	public void emptyQueryIsRefused() {
		assertRefused("at least one query condition", () -> client.query(new Query()));
	}

	@Test
	public void fullyPlannedStreamRefusesNewJobs() throws Exception {
		// Imported as JST_FULLY_PLANNED under prefix XAB4, so the created stream gets that type.
		client.importJstTemplate("XAB4_PLANNED", TargetScheduler.TWS, "XAB1_DAILY", "XAB4", true, JobStreamTypeEnumType.JST_FULLY_PLANNED, "PROD");
		JobStream jobStream = client.createJobStream("XAB4_PLANNED", TargetScheduler.TWS);

		// isMutable is false for this type, and every way of adding a job is refused.
		assertFalse(jobStream.isMutable());
		assertRefused("fully planned", () -> jobStream.addJob("XAB1_LOAD", null));
		assertRefused("fully planned", () -> jobStream.addJob("XAB4_PLANNED", "XAB1_LOAD", null));
		assertRefused("fully planned", () -> jobStream.addJobByModelAndOperationID("XAB4_PLANNED", 10L));
		assertEquals(3, jobStream.getJobs().size());
	}

	/**
	 * Counts the requests sent, each of which asks the default CookieHandler for its cookies.
	 */
	private static class CountingCookieHandler extends CookieHandler {
		/**
		 * null means no Cookie header, which the service answers with a permission fault.
		 */
		private final String cookie;
		private int requests;

		CountingCookieHandler(String cookie) {
			this.cookie = cookie;
		}

		@Override
		public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
			requests++;
			// Map.of() adds no header at all; the cookie value carries the user the service takes
			// as caller.
			return cookie == null ? Map.of() : Map.of("Cookie", List.of(cookie));
		}

		@Override
		public void put(URI uri, Map<String, List<String>> responseHeaders) {
		}
	}

	@Test
	public void permissionFaultsAreRetriedFiveTimesAndOtherFaultsFailAtOnce() throws Exception {
		// Kept so finally can restore it for the tests that follow.
		CookieHandler signedIn = CookieHandler.getDefault();
		try {
			CountingCookieHandler withoutCookie = new CountingCookieHandler(null);
			CookieHandler.setDefault(withoutCookie);
			assertRefused("don't have permission", () -> client.retrieveJobStream("JS-UNKNOWN"));
			// Five requests for one call, each answered with a permission fault, before the call
			// gives up.
			assertEquals(5, withoutCookie.requests);

			CountingCookieHandler withCookie = new CountingCookieHandler("LtpaToken2=tester");
			CookieHandler.setDefault(withCookie);
			assertRefused("No job stream with ID", () -> client.retrieveJobStream("JS-UNKNOWN"));
			// With a cookie, an unknown ID fails at once: one request and no retry.
			assertEquals(1, withCookie.requests);
		} finally {
			CookieHandler.setDefault(signedIn);
		}
	}

	@Test
	public void templateDefinitionIsFetchedOnceThenCached() throws Exception {
		// Imported before the counting handler is set, so only the creates below are counted.
		client.importJstTemplate("XAB3_CACHED", TargetScheduler.TWS, "XAB1_DAILY", "XAB3", true, JobStreamTypeEnumType.JST_DEFINED, "PROD");
		CookieHandler signedIn = CookieHandler.getDefault();
		try {
			CountingCookieHandler counting = new CountingCookieHandler("LtpaToken2=tester");
			CookieHandler.setDefault(counting);
			client.createJobStream("XAB3_CACHED", TargetScheduler.TWS);
			client.createJobStream("XAB3_CACHED", TargetScheduler.TWS).getJobFromModel();
			// Two creates and a getJobFromModel cost one request, so the definition is fetched
			// once and served from the cache afterwards.
			assertEquals(1, counting.requests);
		} finally {
			CookieHandler.setDefault(signedIn);
		}
	}
}
