/*
 * Property names for UC4 jobs; PROMPT_SET_NAME equals the deprecated JobStream.UC4_PROMPT_SET_NAME
 * string.
 */
package sr.xa2.client.api;

public class UC4Properties {

	public static final String TARGET_ENV_NAME    = "uc4.target.env.name";
	public static final String PROMPT_SET_NAME    = "uc4.task.prompt.setname";

}
