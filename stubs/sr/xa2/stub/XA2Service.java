/*
 * Stand-in for the XA2 scheduling service, which is not available here: an implementation of
 * the generated port type that keeps job streams in memory and does the work of each request.
 * Templates come from the seed file stubs/jst-templates.txt. Every call must carry the LTPA
 * cookie that the sign-in stand-ins send; its value is taken as the caller's user ID.
 */
package sr.xa2.stub;

import com.swissre.schemas.dwp._2012._07.xa2_types.CriteriaElementType;
import com.swissre.schemas.dwp._2012._07.xa2_types.FaultType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTemplateType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTypeEnumType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobTemplateList;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobTemplateType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobType;
import com.swissre.schemas.dwp._2012._07.xa2_types.QueryCriteriaType;
import com.swissre.schemas.dwp._2012._07.xa2_types.SimpleJobList;
import com.swissre.schemas.dwp._2012._07.xa2_types.SimpleJobStreamType;
import com.swissre.schemas.dwp._2012._07.xa2_types.SimpleJobType;
import com.swissre.schemas.dwp._2012._07.xa2_types.StatusEnumType;
import com.swissre.schemas.dwp._2012._07.xa2_types.TargetSchedulerEnumType;
import com.swissre.webservices.xa2.scheduling_service_v1.XA2Fault;
import com.swissre.webservices.xa2.scheduling_service_v1.XA2SchedulingPortType;
import com.swissre.ws.security.JavaClientLtpaCookieRetrievalCallback;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

@WebService(endpointInterface = "com.swissre.webservices.xa2.scheduling_service_v1.XA2SchedulingPortType",
        serviceName = "XA2SchedulingService", portName = "XA2SchedulingPort",
        targetNamespace = "http://webservices.swissre.com/xa2/scheduling-service-v1",
        wsdlLocation = "wsdl/xa2-scheduling-service.wsdl")
public class XA2Service implements XA2SchedulingPortType {

    @Resource
    private WebServiceContext context;

    private final Map<String, JobStreamTemplateType> templates = new LinkedHashMap<>();
    private final Map<String, JobStreamType> jobStreams = new LinkedHashMap<>();
    private int lastID = 0;

    /**
     * Reads the seed: one template a line, "name|scheduler|environment|type|model|jobs", jobs as
     * comma-separated "number:name"; blank lines and lines starting with '#' are skipped.
     */
    public XA2Service(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            JobStreamTemplateType template = new JobStreamTemplateType();
            template.setName(f[0]);
            template.setTargetScheduler(TargetSchedulerEnumType.fromValue(f[1]));
            template.setEnvironment(f[2]);
            template.setType(JobStreamTypeEnumType.fromValue(f[3]));
            template.setModelName(f[4]);
            template.setJobs(new JobTemplateList());
            for (String job : f[5].split(",")) {
                JobTemplateType jobTemplate = new JobTemplateType();
                jobTemplate.setNumber(Long.parseLong(job.substring(0, job.indexOf(':'))));
                jobTemplate.setName(job.substring(job.indexOf(':') + 1));
                template.getJobs().getJobTemplate().add(jobTemplate);
            }
            templates.put(template.getName(), template);
        }
    }

    @Override
    public synchronized JobStreamType retrieve(String jobStreamId) throws XA2Fault {
        callerID();
        return jobStream(jobStreamId);
    }

    @Override
    public synchronized JobStreamTemplateType getJobStreamDefinition(String jobStreamName, String schedulerEnvironment) throws XA2Fault {
        callerID();
        JobStreamTemplateType template = template(jobStreamName);
        if (schedulerEnvironment != null && !schedulerEnvironment.equals(template.getEnvironment())) {
            throw fault("No job stream template named " + jobStreamName + " in environment " + schedulerEnvironment);
        }
        return template;
    }

    @Override
    public synchronized String submit(JobStreamType jobStream) throws XA2Fault {
        String user = callerID();
        String id = "JS" + (++lastID);
        jobStream.setId(id);
        jobStream.setStatus(StatusEnumType.SUBMITTED);
        jobStream.setSubmittedBy(user);
        jobStream.setSubmittedAt(datatypeFactory().newXMLGregorianCalendar(new GregorianCalendar()));
        if (jobStream.getJobs() != null) {
            for (JobType job : jobStream.getJobs().getJob()) {
                job.setStatus(StatusEnumType.SUBMITTED);
            }
        }
        jobStreams.put(id, jobStream);
        return id;
    }

    @Override
    public synchronized void cancel(String jobStreamId, boolean synchronous) throws XA2Fault {
        callerID();
        jobStream(jobStreamId).setStatus(StatusEnumType.CANCELLED);
    }

    @Override
    public synchronized void cancelJob(String jobStreamId, long jobId, boolean synchronous) throws XA2Fault {
        callerID();
        JobStreamType jobStream = jobStream(jobStreamId);
        if (jobStream.getJobs() != null) {
            for (JobType job : jobStream.getJobs().getJob()) {
                if (job.getId() == jobId) {
                    job.setStatus(StatusEnumType.CANCELLED);
                    return;
                }
            }
        }
        throw fault("Job stream " + jobStreamId + " has no job with ID " + jobId);
    }

    /**
     * A job stream matches when every criterion holds for it.
     */
    @Override
    public synchronized List<SimpleJobStreamType> query(QueryCriteriaType queryCriteria) throws XA2Fault {
        callerID();
        List<SimpleJobStreamType> result = new ArrayList<>();
        for (JobStreamType jobStream : jobStreams.values()) {
            boolean matches = true;
            for (CriteriaElementType criterion : queryCriteria.getCriteriaElement()) {
                matches &= holds(jobStream, criterion);
            }
            if (matches) {
                result.add(simple(jobStream));
            }
        }
        return result;
    }

    @Override
    public synchronized List<String> getEnvironments(TargetSchedulerEnumType targetScheduler) throws XA2Fault {
        callerID();
        TreeSet<String> environments = new TreeSet<>();
        for (JobStreamTemplateType template : templates.values()) {
            if (template.getTargetScheduler() == targetScheduler) {
                environments.add(template.getEnvironment());
            }
        }
        return new ArrayList<>(environments);
    }

    /**
     * A null environment or prefix matches any.
     */
    @Override
    public synchronized List<JobStreamTemplateType> getJstTemplates(TargetSchedulerEnumType targetScheduler, String schedulerEnvironment, String prefix) throws XA2Fault {
        callerID();
        List<JobStreamTemplateType> result = new ArrayList<>();
        for (JobStreamTemplateType template : templates.values()) {
            if (template.getTargetScheduler() == targetScheduler
                    && (schedulerEnvironment == null || schedulerEnvironment.equals(template.getEnvironment()))
                    && (prefix == null || template.getName().startsWith(prefix))) {
                result.add(template);
            }
        }
        return result;
    }

    /**
     * Copies the template jstModel under the name jstName, with the given type and environment.
     * An imported model is its own model; otherwise the copy keeps the source's model. This
     * stand-in does not use jstPrefix.
     */
    @Override
    public synchronized void importJobStream(TargetSchedulerEnumType targetScheduler, String jstName, String jstModel, String jstPrefix,
            boolean isModel, JobStreamTypeEnumType jstType, String schedulerEnvironment) throws XA2Fault {
        callerID();
        JobStreamTemplateType source = template(jstModel);
        if (templates.containsKey(jstName)) {
            throw fault("A job stream template named " + jstName + " already exists");
        }
        JobStreamTemplateType copy = new JobStreamTemplateType();
        copy.setName(jstName);
        copy.setTargetScheduler(targetScheduler);
        copy.setEnvironment(schedulerEnvironment);
        copy.setType(jstType);
        copy.setModelName(isModel ? jstName : source.getModelName());
        copy.setJobs(source.getJobs());
        templates.put(jstName, copy);
    }

    /**
     * @return the user ID carried by the caller's LTPA cookie.
     */
    private String callerID() throws XA2Fault {
        @SuppressWarnings("unchecked")
        Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
        String prefix = JavaClientLtpaCookieRetrievalCallback.LTPA_COOKIE_NAME + "=";
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if ("Cookie".equalsIgnoreCase(header.getKey())) {
                for (String value : header.getValue()) {
                    for (String cookie : value.split(";")) {
                        if (cookie.trim().startsWith(prefix)) {
                            return cookie.trim().substring(prefix.length());
                        }
                    }
                }
            }
        }
        throw fault("You don't have permission to call the XA2 service: no LTPA cookie.");
    }

    private JobStreamType jobStream(String jobStreamId) throws XA2Fault {
        JobStreamType jobStream = jobStreams.get(jobStreamId);
        if (jobStream == null) {
            throw fault("No job stream with ID " + jobStreamId);
        }
        return jobStream;
    }

    private JobStreamTemplateType template(String name) throws XA2Fault {
        JobStreamTemplateType template = templates.get(name);
        if (template == null) {
            throw fault("No job stream template named " + name);
        }
        return template;
    }

    private static boolean holds(JobStreamType jobStream, CriteriaElementType criterion) {
        int comparison;
        switch (criterion.getFieldName()) {
        case NAME:
            comparison = jobStream.getName().compareTo(criterion.getValue());
            break;
        case STATUS:
            comparison = jobStream.getStatus().value().compareTo(criterion.getValue());
            break;
        case SUBMITTED_BY:
            comparison = jobStream.getSubmittedBy().compareTo(criterion.getValue());
            break;
        default:
            XMLGregorianCalendar value = datatypeFactory().newXMLGregorianCalendar(criterion.getValue());
            comparison = Long.compare(jobStream.getSubmittedAt().toGregorianCalendar().getTimeInMillis(),
                    value.toGregorianCalendar().getTimeInMillis());
        }
        switch (criterion.getOperator()) {
        case EQUALS:
            return comparison == 0;
        case NOT_EQUALS:
            return comparison != 0;
        case LESS_THAN:
            return comparison < 0;
        default:
            return comparison > 0;
        }
    }

    private static SimpleJobStreamType simple(JobStreamType jobStream) {
        SimpleJobStreamType simple = new SimpleJobStreamType();
        simple.setId(jobStream.getId());
        simple.setName(jobStream.getName());
        simple.setStatus(jobStream.getStatus());
        simple.setStatusMessage(jobStream.getStatusMessage());
        simple.setJobs(new SimpleJobList());
        if (jobStream.getJobs() != null) {
            for (JobType job : jobStream.getJobs().getJob()) {
                SimpleJobType simpleJob = new SimpleJobType();
                simpleJob.setId(job.getId());
                simpleJob.setName(job.getName());
                simpleJob.setStatus(job.getStatus());
                simple.getJobs().getSimpleJob().add(simpleJob);
            }
        }
        return simple;
    }

    private static DatatypeFactory datatypeFactory() {
        try {
            return DatatypeFactory.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static XA2Fault fault(String message) {
        FaultType faultInfo = new FaultType();
        faultInfo.setMessage(message);
        return new XA2Fault(message, faultInfo);
    }
}
