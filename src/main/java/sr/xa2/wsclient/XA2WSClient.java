/*
 * Builds the JAX-WS port of the XA2 scheduling service and forwards each operation to it
 * unchanged, so service errors come out as XA2Fault and no method adds checks of its own.
 * getInstance loads the WSDL from the class path and then overrides the address in the port's
 * request context, so calls always go to the given endpoint URL rather than the one in the WSDL.
 * One instance holds one port, and every method goes through it.
 */
package sr.xa2.wsclient;

import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTemplateType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamType;
import com.swissre.schemas.dwp._2012._07.xa2_types.JobStreamTypeEnumType;
import com.swissre.schemas.dwp._2012._07.xa2_types.QueryCriteriaType;
import com.swissre.schemas.dwp._2012._07.xa2_types.SimpleJobStreamType;
import com.swissre.schemas.dwp._2012._07.xa2_types.TargetSchedulerEnumType;
import com.swissre.webservices.xa2.scheduling_service_v1.XA2Fault;
import com.swissre.webservices.xa2.scheduling_service_v1.XA2SchedulingPortType;
import com.swissre.webservices.xa2.scheduling_service_v1.XA2SchedulingService;

import java.util.List;

import javax.xml.ws.BindingProvider;

/**
 * Thin wrapper around the generated port of the XA2 web service, built from the bundled WSDL and
 * addressed at the given endpoint URL.
 */
public class XA2WSClient {

	/**
	 * The leading slash makes Class.getResource look from the class-path root, not from this
	 * class's package.
	 */
	private static final String WSDL_RESOURCE = "/wsdl/xa2-scheduling-service.wsdl";

	private final XA2SchedulingPortType servicePort;


	private XA2WSClient(XA2SchedulingPortType servicePort) {
		this.servicePort = servicePort;
	}

	public static XA2WSClient getInstance(String endpointURL) {
		// The request context belongs to this port, so the endpoint set next applies only to this
		// instance.
		XA2SchedulingPortType port = new XA2SchedulingService(XA2WSClient.class.getResource(WSDL_RESOURCE)).getXA2SchedulingPort();
		((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpointURL);
		return new XA2WSClient(port);
	}

	/**
	 * @return the generated port, which is also a BindingProvider.
	 */
	public XA2SchedulingPortType getServicePort() {
		// A caller can cast it to BindingProvider and change the request context, for instance its
		// HTTP headers.
		return servicePort;
	}

	public JobStreamType retrieve(String jobStreamID) throws XA2Fault {
		return servicePort.retrieve(jobStreamID);
	}

	public JobStreamTemplateType getJobStreamDefinition(String jobStreamName, String schedulerEnvironment) throws XA2Fault {
		return servicePort.getJobStreamDefinition(jobStreamName, schedulerEnvironment);
	}

	public String submit(JobStreamType rawJobStream) throws XA2Fault {
		return servicePort.submit(rawJobStream);
	}

	public void cancel(String jobStreamID, boolean synchronous) throws XA2Fault {
		servicePort.cancel(jobStreamID, synchronous);
	}

	public void cancelJob(String jobStreamID, long jobID, boolean synchronous) throws XA2Fault {
		servicePort.cancelJob(jobStreamID, jobID, synchronous);
	}

	public List<SimpleJobStreamType> query(QueryCriteriaType queryCriteria) throws XA2Fault {
		return servicePort.query(queryCriteria);
	}

	public String[] getEnvironments(TargetSchedulerEnumType targetScheduler) throws XA2Fault {
		// The service's list is copied into a new array, so changing the result does not touch the
		// list; an empty list gives a zero-length array.
		return servicePort.getEnvironments(targetScheduler).toArray(new String[0]);
	}

	public List<JobStreamTemplateType> getJstTemplates(TargetSchedulerEnumType targetScheduler, String schedulerEnvironment, String prefix) throws XA2Fault {
		// prefix is passed on as given, null included, as the UC_4 template test does.
		return servicePort.getJstTemplates(targetScheduler, schedulerEnvironment, prefix);
	}

	public void importJobStream(TargetSchedulerEnumType targetScheduler, String jstName, String jstModel, String jstPrefix,
			boolean isModel, JobStreamTypeEnumType jstType, String schedulerEnvironment) throws XA2Fault {
		servicePort.importJobStream(targetScheduler, jstName, jstModel, jstPrefix, isModel, jstType, schedulerEnvironment);
	}
}
