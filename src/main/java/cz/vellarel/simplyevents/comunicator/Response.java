/*
 * Immutable pair of an HTTP status code and the response text from JSONSendAndReceive.send.
 */
package cz.vellarel.simplyevents.comunicator;

public class Response {
	public final int responseCode;
	public final String responseJSON;

	public Response(int responseCode, String responseJSON) {
		this.responseCode = responseCode;
		this.responseJSON = responseJSON;
	}
}
