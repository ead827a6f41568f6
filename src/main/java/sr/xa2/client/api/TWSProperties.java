/*
 * Names of TWS-specific properties; setVariableTableName stores VARABLE_TABLE_NAME as a global
 * variable.
 */
package sr.xa2.client.api;

public class TWSProperties {

	public static final String ENGINE_NAME       = "xa2.tws.engine.name";
	public static final String TIME_DEPENDENT    = "xa2.tws.time.dependent";
	public static final String VARABLE_TABLE_NAME = "xa2.tws.jcl.variable.table";
	
}
