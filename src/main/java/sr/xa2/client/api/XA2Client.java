package sr.xa2.client.api;

import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTemplateType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTypeEnumType;
import com.swissre.schemas.dwp._2012._07.xa2_types.SimpleJobStreamType;
import com.swissre.schemas.dwp._2012._07.xa2_types.TargetSchedulerEnumType;
import com.swissre.sje.commons.environment.SJEStarnetEnvironment;
import com.swissre.sje.security.authent.CDHelper;
import com.swissre.sje.security.authent.TokenFactory;
import com.swissre.webservices.xa2.scheduling_service_v1.XA2Fault;
import com.swissre.ws.security.JavaClientLtpaCookieRetrievalCallback;
import com.swissre.ws.security.SRCookieHandler;
import com.swissre.ws.security.WASSecurity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.xml.ws.BindingProvider;

import sr.xa2.wsclient.XA2WSClient;

/**
 * This class provides access to the XA2 web service, e.g. to create, retrieve,
 * query and cancel JobStreams.
 */
public class XA2Client {
    /**
     * Must stay above the static block: static initializers run in textual order, and the block
     * logs through className and classLogger, which would still be null if they were declared
     * below it.
     */
    private static final String className = XA2Client.class.getName();
    private static final Logger classLogger = Logger.getLogger(className);

    /**
     * Whole-name match of three upper-case letters or digits, then a dot, then anything. For
     * example "AB1.LOAD" passes, while "ab1.LOAD" and "AB1LOAD" fail. '.*' does not cross line
     * terminators, so a name containing one fails.
     */
    private static final Pattern UC4_JSTNAME = Pattern.compile("^[A-Z0-9]{3}[.].*");

    /**
     * Any first character, then three upper-case letters or digits, then anything. For example
     * "XAB1_DAILY" passes, and any name shorter than four characters fails.
     */
    private static final Pattern TWS_JSTNAME = Pattern.compile("^.[A-Z0-9]{3}.*");

    public static final String XA2_ENDPOINT_URL = "xa2.endpoint.url";

    public static final String OS_NAME = "os.name";

    private static boolean isJavaClient;

    private static String endpointURL;

    static {
        isJavaClient = true; // default assumption
        endpointURL = null;

        String os_name = System.getProperty(OS_NAME);
        logLoggerInfo("Operating System from the System Property: " + os_name, "static {...}");

        try {
            Class.forName("com.swissre.sje.security.authent.TokenFactory");
            logLoggerInfo("Found com.swissre.sje.security.authent.TokenFactory, assuming Java rich client, using SRCookieHandler authentication.",
                    "static {...}");
        } catch (Exception e) {
            isJavaClient = false;
            logLoggerInfo("Did NOT find com.swissre.sje.security.authent.TokenFactory, assuming WAS server, using WASSecurity.preauthenticateWithLTPACookie() authentication.",
                    "static {...}");
        }

        logLoggerInfo("isJavaClient ? " + isJavaClient, "static {...}");
    }

    private static final int MAX_RETRIES = 5;

    /**
     * Compared as a substring of the fault message, so whatever word and apostrophe character come
     * before it do not matter.
     */
    private static final String MSG_PATTERN_NO_PERMISSION = "t have permission";

    /**
     * Shared by all instances, on any thread, and keyed by the exact JobStream name. Entries never
     * expire one by one; the whole map is dropped when the hour window ends.
     */
    private static final Map<String, JobStreamTemplateType> jobStreamTemplateCache = Collections.synchronizedMap(new HashMap<String, JobStreamTemplateType>());

    private static final long ONE_HOUR_MILLIS = 3600000L;

    /**
     * The window starts at class load. It is only checked and renewed inside
     * retrieveJobStreamDefinitionFromCache, so a new hour counts from the first lookup after
     * expiry.
     */
    private static volatile long cacheExpirationMillis = System.currentTimeMillis() + ONE_HOUR_MILLIS;

    private XA2WSClient xa2WSStub = null;

    /**
     * Request-context key whose Map value is sent as HTTP transport headers; it carries the LTPA
     * Cookie header.
     */
    private static final String REQUEST_TRANSPORT_PROPERTIES = "com.ibm.websphere.webservices.requestTransportProperties";

    /**
     * Creates a client with an authenticated web service stub. Use
     * getInstance() to obtain an instance.
     * 
     * @throws XA2ClientException
     */
    protected XA2Client() throws XA2ClientException {
        // Every instance builds and authenticates its own stub; if this fails, no instance is
        // returned.
        xa2WSStub = getWSStub();
    }

    /**
     * Any failure, including an unresolvable endpoint or a missing LTPA cookie, reaches the caller
     * as an XA2ClientException wrapping the cause.
     */
    private XA2WSClient getWSStub()
            throws XA2ClientException {
        try {
            String endpointURL = getEndpointURL();
            XA2WSClient xa2WSClient = XA2WSClient.getInstance(endpointURL);
            logLoggerInfo("Retrieved WS stub with endpoint URL " + XA2Client.endpointURL, "getWSStub()");

            // In rich-client mode a new callback is added and SRCookieHandler is set as default on
            // every call, not only the first.
            if (isJavaClient) {
                SRCookieHandler.addCookieRetrievalCallback(new JavaClientLtpaCookieRetrievalCallback());
                SRCookieHandler.setAsDefault();
                logLoggerInfo("JavaClientLtpaCookieRetrievalCallback set.", "getWSStub()");
            } else {
                BindingProvider bindingProvider = (BindingProvider) xa2WSClient.getServicePort();
                WASSecurity.preauthenticateWithLTPACookie(bindingProvider);
                // Runs after the library preauthentication. It fails fast when no LTPA cookie
                // exists and sets the Cookie header explicitly.
                preauthenticateWithLTPACookie(bindingProvider);
                logLoggerInfo("WS stub preauthenticated.", "getWSStub()");
            }

            return xa2WSClient;
        } catch (Exception e) {
            logLoggerSevere("ERROR retrieving XA2 web service client stub: " + e, "getWSStub()");
            throw new XA2ClientException(e);
        }
    }

    /**
     * Requires an LTPA cookie from WASSecurity, and the header is sent as "name=value". The put
     * replaces any header map already stored under that key.
     */
    private void preauthenticateWithLTPACookie(BindingProvider bindingProvider) throws XA2ClientException {
        Cookie ltpaCookie = WASSecurity.getLTPACookie();

        if (ltpaCookie == null) {
            String errorMsg = "LTPA cookie from WAS is null: no security context? XA2 requires authentication.";
            logLoggerSevere(errorMsg, "preauthenticateWithLTPACookie()");
            throw new XA2ClientException(errorMsg);
        } else {
            Map<String, Object> requestHeaders = new HashMap<String, Object>();
            requestHeaders.put("Cookie", ltpaCookie.getName() + "=" + ltpaCookie.getValue());

            bindingProvider.getRequestContext().put(REQUEST_TRANSPORT_PROPERTIES, requestHeaders);
        }
    }

    /**
     * Resolved once and kept in the static field, in this order: system property,
     * SJEStarnetEnvironment, CDHelper, CDHelperXA2. Each fallback runs only when the previous
     * source throws, so a source that returns null is not skipped. A null result is not kept, so
     * the next call resolves again.
     */
    private static String getEndpointURL()
            throws Exception {
        if (XA2Client.endpointURL == null) {
            String endpointURL = System.getProperty(XA2_ENDPOINT_URL);

            if (endpointURL != null) {
                logLoggerInfo("Retrieved XA2 web service endpoint URL from System properties (for testing only!): " + endpointURL, "getEndpointURL()");
            } else {
                try {
                    endpointURL = getEndpointURLfromSJE();
                } catch (Exception eSJE) {
                    try {
                        endpointURL = getEndpointURLfromCDHelper();
                    } catch (Throwable tCDH) {
                        // Exceptions from this last source propagate to getWSStub, which wraps
                        // them.
                        endpointURL = CDHelperXA2.getXA2EndpointURL();
                    }
                }
            }

            logLoggerInfo("Final XA2 web service endpoint URL: " + endpointURL, "getEndpointURL()");

            XA2Client.endpointURL = endpointURL;
        }

        return XA2Client.endpointURL;
    }

    private static String getEndpointURLfromSJE() throws Exception {
        String endpointURL;

        try {
            // Probes the class first, so its absence surfaces as ClassNotFoundException, which the
            // caller's Exception catch handles, before the direct reference is reached.
            Class.forName("com.swissre.sje.commons.environment.SJEStarnetEnvironment");
            endpointURL = SJEStarnetEnvironment.getEnvironmentProperty(XA2_ENDPOINT_URL);
        } catch (Exception e) {
            logLoggerFine("getEndpointURLfromSJE()", "Exception trying to retrieve XA2 web service endpoint URL from SJEStarnetEnvironment: " + e);
            throw e;
        }

        logLoggerInfo("Retrieved XA2 web service endpoint URL from SJEStarnetEnvironment: " + endpointURL, "getEndpointURLfromSJE()");

        return endpointURL;
    }

    private static String getEndpointURLfromCDHelper() throws Throwable {
        String sourceMethod = "getEndpointURLfromCDHelper()";
        String endpointURL;

        try {
            // Catches Throwable so that linkage errors, not only exceptions, send getEndpointURL
            // on to CDHelperXA2.
            Class.forName("com.swissre.sje.security.authent.CDHelper");
            endpointURL = CDHelper.readBootstrapProperty(XA2_ENDPOINT_URL);
        } catch (Throwable t) {
            String msg = "Exception trying to retrieve XA2 web service endpoint URL from CDHelper: " + t;
            logLoggerFine(sourceMethod, msg);
            throw t;
        }

        logLoggerInfo("Retrieved XA2 web service endpoint URL from CDHelper: " + endpointURL, sourceMethod);

        return endpointURL;
    }

    /**
     * Get an XA2Client instance.
     * 
     * @return an XA2Client instance you can use to invoke the XA2 web service
     *         operations.
     * @throws XA2ClientException
     */
    public static XA2Client getInstance() throws XA2ClientException {
        // No shared instance: each call creates a new stub and repeats the authentication setup.
        return new XA2Client();
    }

    /**
     * Create a JobStream via the XA2 web service, from a JobStream Template
     * found using the passed JobStream name, validated against the naming
     * standard of the passed target scheduler.
     * 
     * @param jobStreamName
     *            the identifying name of the JobStream Template to retrieve. A
     *            UC4 name starts with 3 upper case letters or digits followed
     *            by a dot; a TWS name has 3 upper case letters or digits after
     *            its first character.
     * 
     * @param targetScheduler
     *            the target scheduler whose naming standard applies
     * 
     * @return a JobStream instance you can use to invoke further web service
     *         operations.
     * 
     * @throws XA2ClientException
     */
    public JobStream createJobStream(String jobStreamName, TargetScheduler targetScheduler)
            throws XA2ClientException {
        // The name is checked before any remote call; the template type can only be checked once
        // the definition has been fetched.
        validateJobStreamName(jobStreamName, targetScheduler);
        JobStreamTemplateType jobStreamDefinition = retrieveJobStreamDefinition(jobStreamName);
        validateJobStreamType(jobStreamDefinition);

        return new JobStream(jobStreamName, targetScheduler, jobStreamDefinition, this);
    }

    private void validateJobStreamType(JobStreamTemplateType jobStreamDefinition)
            throws XA2ClientException {
        // Only JST_MODEL is refused; every other template type may be instantiated.
        if (jobStreamDefinition.getType() == JobStreamTypeEnumType.JST_MODEL) {
            throw new XA2ClientException("Cannot create a JobStream from a template of type 'JST_MODEL'.");
        }
    }

    /**
     * Retrieve a JobStream via the XA2 web service, using the passed JobStream
     * internal identifier.
     * 
     * @param jobStreamID
     *            the string-based internal identifier of the JobStream instance
     *            to retrieve, e.g. "10XSTS06Hfnzk".
     * 
     * @return a JobStream instance you can use to invoke further web service
     *         operations.
     * 
     * @throws XA2ClientException
     */
    public JobStream retrieveJobStream(String jobStreamID)
            throws XA2ClientException {
        return new JobStream(retrieveRawJobStream(jobStreamID), this);
    }

    protected com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamType retrieveRawJobStream(String jobStreamID)
            throws XA2ClientException {
        XA2ClientException xce = null;

        // Makes up to MAX_RETRIES (5) attempts back to back with no delay. handleRetryError throws
        // at once on any fault that is not about permission, so only permission faults reach the
        // next attempt, and after five the last wrapped fault is thrown. Only XA2Fault is caught;
        // runtime exceptions from the stub escape unwrapped. submit, cancelJobStream, cancelJob
        // and getJobStreamDefinitionHack use the same loop.
        for (int i = 0; i < MAX_RETRIES; i++) {
            try {
                return xa2WSStub.retrieve(jobStreamID);
            } catch (XA2Fault xa2Fault) {
                xce = handleRetryError(i, xa2Fault, "retrieveRawJobStream(" + jobStreamID + ")");
            }
        }

        throw xce;
    }

    /**
     * @deprecated use query() instead.
     */
    @Deprecated
    public List<SimpleJobStream> retrieveJobStreams(Query query)
            throws XA2ClientException {
        return query(query);
    }

    /**
     * Retrieve from the XA2 web service the set of all JobStreams that satisfy
     * the passed query.
     * 
     * @param query
     *            the Query object that contains the query criteria.
     * 
     * @return a List of SimpleJobStream instances.
     * 
     * @throws XA2ClientException
     */
    public List<SimpleJobStream> query(Query query)
            throws XA2ClientException {
        List<SimpleJobStream> simpleJobStreams = new ArrayList<SimpleJobStream>();

        try {
            // No retries here. Any exception, including a NullPointerException from a null query,
            // is wrapped in XA2ClientException, and an empty server result gives an empty list.
            List<SimpleJobStreamType> rawSimpleJobStreams = xa2WSStub.query(query.getRawQueryCriteria());

            for (SimpleJobStreamType rawSimpleJobStream : rawSimpleJobStreams) {
                simpleJobStreams.add(new SimpleJobStream(rawSimpleJobStream));
            }

            return simpleJobStreams;
        } catch (Exception e) {
            logLoggerSevere("ERROR retrieving JobStreams: " + e.getMessage(), "retrieveJobStreams(...)");
            throw new XA2ClientException(e);
        }
    }

    /**
     * Looks in the cache first, then calls the service. A null definition becomes an exception and
     * is never cached, so a missing name is fetched again on every call.
     */
    protected JobStreamTemplateType retrieveJobStreamDefinition(String jobStreamName)
            throws XA2ClientException {

        JobStreamTemplateType jobStreamDefinition = retrieveJobStreamDefinitionFromCache(jobStreamName);

        if (jobStreamDefinition == null) {
            try {
                jobStreamDefinition = getJobStreamDefinitionHack(jobStreamName, null);
            } catch (XA2ClientException error) {
                // getCause() is set here, because every XA2ClientException from
                // getJobStreamDefinitionHack wraps an XA2Fault.
                logLoggerSevere("ERROR retrieving getJobStreamDefinition: " + error.getCause().getMessage(), "retrieveJobStreamDefinition(" + jobStreamName + ")");
                throw error;
            }

            if (jobStreamDefinition == null) {
                String msg = "No job stream definition found for name " + jobStreamName;
                logLoggerSevere(msg, "retrieveJobStreamDefinition(...)");
                throw new XA2ClientException(msg);
            }

            jobStreamTemplateCache.put(jobStreamName, jobStreamDefinition);
        }

        return jobStreamDefinition;
    }

    /**
     * Returns null on a miss, and also when the window has expired, after clearing the whole map,
     * which forces a remote fetch.
     */
    private JobStreamTemplateType retrieveJobStreamDefinitionFromCache(String jobStreamName) {
        JobStreamTemplateType jobStreamTemplate = null;
        long currentTimeMillis = System.currentTimeMillis();

        if (currentTimeMillis < cacheExpirationMillis) {
            jobStreamTemplate = jobStreamTemplateCache.get(jobStreamName);
        } else {
            jobStreamTemplateCache.clear();
            cacheExpirationMillis = currentTimeMillis + ONE_HOUR_MILLIS;
            logLoggerFine("retrieveJobStreamDefinitionFromCache()", String.format("JobStream template cache expired and cleared at '%s'.", new Date()));
        }

        return jobStreamTemplate;
    }

    private JobStreamTemplateType getJobStreamDefinitionHack(String jobStreamName,
            Object object)
            throws XA2ClientException {
        XA2ClientException fault = null;

        for (int i = 0; i < MAX_RETRIES; i++) {
            try {
                return xa2WSStub.getJobStreamDefinition(jobStreamName, null);
            } catch (XA2Fault xa2Fault) {
                fault = handleRetryError(i, xa2Fault, "getJobStreamDefinition(" + jobStreamName + ")");
            }
        }

        throw fault;
    }

    protected String submit(com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamType rawJobStream)
            throws XA2ClientException {
        XA2ClientException xce = null;

        for (int i = 0; i < MAX_RETRIES; i++) {
            try {
                // A retry sends the same rawJobStream again, and only after a permission fault.
                return xa2WSStub.submit(rawJobStream);
            } catch (XA2Fault xa2Fault) {
                xce = handleRetryError(i, xa2Fault, "submit(" + rawJobStream.getName() + ")");
            }
        }

        throw xce;
    }

    /**
     * Cancel a JobStream which has been submitted for execution, addressing it
     * by its string-based identifier, as returned by the JobStream instance
     * method getJobStreamID().
     * 
     * @param jobStreamID
     *            the string-based internal identifier of the JobStream instance
     *            to cancel, e.g. "10XSTS06Hfnzk".
     * 
     * @param synchronous
     *            whether it should be synchronous
     * 
     * @throws XA2ClientException
     */
    public void cancelJobStream(String jobStreamID, boolean synchronous)
            throws XA2ClientException {
        XA2ClientException xce = null;

        for (int i = 0; i < MAX_RETRIES; i++) {
            try {
                xa2WSStub.cancel(jobStreamID, synchronous);
                return;
            } catch (XA2Fault xa2Fault) {
                xce = handleRetryError(i, xa2Fault, "cancelJobStream(" + jobStreamID + ")");
            }
        }

        throw xce;
    }

    /**
     * NOTE: defaults to asynchronous behaviour.
     * 
     * @throws XA2ClientException
     */
    public void cancelJobStream(String jobStreamID)
            throws XA2ClientException {
        cancelJobStream(jobStreamID, false);
    }

    /**
     * Cancel a Job which has been submitted for execution, addressing it by its
     * JobStream's string-based identifier, as returned by the JobStream
     * instance method getJobStreamID(), and its own numeric identifier.
     * 
     * @param jobStreamID
     *            the string-based internal identifier of the JobStream instance
     *            the Job to be cancelled is part of. An example could be
     *            "10XSTS06Hfnzk".
     * 
     * @param jobID
     *            the numeric identifier of the Job to be cancelled, e.g.
     *            16040916.
     * 
     * @param synchronous
     *            whether it should be synchronous
     * 
     * @throws XA2ClientException
     */
    public void cancelJob(String jobStreamID, Long jobID, boolean synchronous)
            throws XA2ClientException {
        XA2ClientException xce = null;

        for (int i = 0; i < MAX_RETRIES; i++) {
            try {
                xa2WSStub.cancelJob(jobStreamID, jobID, synchronous);
                return;
            } catch (XA2Fault xa2Fault) {
                xce = handleRetryError(i, xa2Fault, "cancelJob(" + jobID + ")");
            }
        }

        throw xce;
    }

    /**
     * NOTE: defaults to asynchronous behaviour.
     * 
     * Cancel a Job which has been submitted for execution, addressing it by its
     * JobStream's string-based identifier, as returned by the JobStream
     * instance method getJobStreamID(), and its own numeric identifier.
     * 
     * @param jobStreamID
     *            the string-based internal identifier of the JobStream instance
     *            the Job to be cancelled is part of. An example could be
     *            "10XSTS06Hfnzk".
     * 
     * @param jobID
     *            the numeric identifier of the Job to be cancelled, e.g.
     *            16040916.
     * 
     * @throws XA2ClientException
     */
    public void cancelJob(String jobStreamID, Long jobID)
            throws XA2ClientException {
        cancelJob(jobStreamID, jobID, false);
    }

    /**
     * Set your application environment.
     * 
     * @param environment
     *            the application environment
     * 
     * @throws XA2ClientException
     */
    public static void setEnvironment(Environment environment)
            throws XA2ClientException {
        CDHelperXA2.setEnvironment(environment);
    }

    /**
     * Set your application security zone.
     * 
     * @param securityZone
     * @throws XA2ClientException
     */
    public static void setSecurityZone(SecurityZone securityZone)
            throws XA2ClientException {
        CDHelperXA2.setSecurityZone(securityZone);
    }

    private void validateJobStreamName(String jobStreamName,
            TargetScheduler targetScheduler)
            throws XA2ClientException {
        // Null or empty names are refused before the scheduler is looked at. A null
        // targetScheduler makes the switch throw NullPointerException, not XA2ClientException.
        if (jobStreamName == null || jobStreamName.length() == 0) {
            throw new XA2ClientException("Null or empty JobStream name " + jobStreamName);
        }

        switch (targetScheduler) {
        case UC_4:
            if (UC4_JSTNAME.matcher(jobStreamName).matches()) {
                return;
            }
            break;
        case TWS:
            if (TWS_JSTNAME.matcher(jobStreamName).matches()) {
                return;
            }
            break;
        // Reached by any TargetScheduler constant other than UC_4 and TWS.
        default:
            throw new XA2ClientException("Unexpected target scheduler " + targetScheduler.value());
        }

        throw new XA2ClientException("Incorrect JobStream name " + jobStreamName + " for target scheduler " + targetScheduler.value());
    }

    /**
     * Retrieve the ID of the currently authenticated user: from TokenFactory
     * for a Java rich client, otherwise the domainless WAS security name.
     * 
     * @return the user ID, or "[unauthenticated]" if WAS has no security name.
     * @throws XA2ClientException
     */
    public static String getAuthenticatedUserID()
            throws XA2ClientException {
        // Uses the mode fixed at class load and needs no instance, so no stub is created.
        if (isJavaClient) {
            try {
                return TokenFactory.getAuthenticatedUserID();
            } catch (Exception e) {
                throw new XA2ClientException("Error retrieving authenticated user ID from TokenFactory: " + e.getMessage(), e);
            }
        } else {
            String authenticatedUser = WASSecurity.getDomainlessSecurityName();
            return authenticatedUser == null ? "[unauthenticated]" : authenticatedUser;
        }
    }

    /**
     * retrieve server side environments for the given target scheduler
     * 
     * @param targetScheduler
     * 
     * @return an array of strings representing the environments
     * 
     * @throws XA2ClientException
     */
    public String[] getEnvironments(TargetScheduler targetScheduler)
            throws XA2ClientException {
        // Checked here because value() below would otherwise throw NullPointerException.
        if (targetScheduler == null) {
            throw new XA2ClientException("target scheduler should not be null");
        }

        TargetSchedulerEnumType targetSchedulerEnum = TargetSchedulerEnumType.fromValue(targetScheduler.value());

        try {
            // No retries here; a fault is wrapped at once.
            return xa2WSStub.getEnvironments(targetSchedulerEnum);
        } catch (XA2Fault xa2Fault) {
            throw new XA2ClientException(xa2Fault);
        }
    }

    /**
     * retrieve JST templates from the server, given a target scheduler and a
     * scheduler environment
     * 
     * @param targetScheduler
     *            target scheduler
     * @param prefix
     *            optional prefix
     * @param schedulerEnvironment
     *            scheduler environment
     * 
     * @return A list of JobStreamTemplateType elements
     * 
     * @throws XA2ClientException
     */
    public List<JobStreamTemplateType> getJstTemplates(TargetScheduler targetScheduler, String prefix, String schedulerEnvironment)
            throws XA2ClientException {
        if (targetScheduler == null) {
            throw new XA2ClientException("target scheduler should not be null");
        }

        TargetSchedulerEnumType targetSchedulerEnum = TargetSchedulerEnumType.fromValue(targetScheduler.value());

        try {
            // The stub takes the environment before the prefix, the reverse of this method's
            // parameter order.
            return xa2WSStub.getJstTemplates(targetSchedulerEnum, schedulerEnvironment, prefix);
        } catch (XA2Fault xa2Fault) {
            throw new XA2ClientException(xa2Fault);
        }
    }

    /**
     * Import a JST template from an existing source
     * 
     * @param jstName
     *            to import
     * @param targetScheduler
     *            target scheduler
     * @param jstModel
     *            name of the source jst
     * @param jstPrefix
     *            prefix
     * @param isModel
     *            whether the imported jst is a model
     * @param jstType
     *            type for the imported jst
     * @param schedulerEnvironment
     *            scheduler environment
     * 
     * @throws XA2ClientException
     */
    public void importJstTemplate(String jstName,
            TargetScheduler targetScheduler,
            String jstModel,
            String jstPrefix,
            boolean isModel,
            JobStreamTypeEnumType jstType,
            String schedulerEnvironment)
            throws XA2ClientException {
        if (targetScheduler == null) {
            throw new XA2ClientException("target scheduler should not be null");
        }

        TargetSchedulerEnumType targetSchedulerEnum = TargetSchedulerEnumType.fromValue(targetScheduler.value());

        try {
            xa2WSStub.importJobStream(targetSchedulerEnum, jstName, jstModel, jstPrefix, isModel, jstType, schedulerEnvironment);
        } catch (XA2Fault xa2Fault) {
            throw new XA2ClientException(xa2Fault);
        }
    }

    // Only permission faults are retried; any other fault is thrown at once.
    private XA2ClientException handleRetryError(int i,
            XA2Fault xa2Fault,
            String methodWithSignature)
            throws XA2ClientException {
        XA2ClientException xce = new XA2ClientException(xa2Fault);
        String errorMsg = xa2Fault.getMessage();
        if (!errorMsg.contains(MSG_PATTERN_NO_PERMISSION)) {
            throw xce;
        }
        // i is the zero-based attempt index and is logged as i + 1, e.g. "attempt 1 of 5".
        logRetries(i, methodWithSignature, errorMsg);
        // Returned rather than thrown, so the caller's loop can try again and throw it after the
        // last attempt.
        return xce;
    }

    private void logRetries(int i,
            String methodWithSignature,
            String errorMsg) {
        logLoggerSevere(errorMsg, methodWithSignature);
        logLoggerSevere("attempt " + (i + 1) + " of " + MAX_RETRIES + ", retrying", methodWithSignature);
    }

    private void logLoggerSevere(String errorMsg,
            String sourceMethod) {
        logLogger(errorMsg, sourceMethod, Level.SEVERE);
    }

    /**
     * The parameter order is (sourceMethod, msg), the reverse of logLoggerInfo and
     * logLoggerSevere.
     */
    private static void logLoggerFine(String sourceMethod,
            String msg) {
        logLogger(msg, sourceMethod, Level.FINE);
    }

    private static void logLoggerInfo(String msg,
            String sourceMethod) {
        logLogger(msg, sourceMethod, Level.INFO);
    }

    private static void logLogger(String msg,
            String sourceMethod,
            Level level) {
        classLogger.logp(level, className, sourceMethod, msg);
    }
}
