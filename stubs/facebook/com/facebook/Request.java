/* Stand-in for the Facebook SDK (stubs/facebook): only what FacebookLogin calls; it signs nobody in. */
package com.facebook;

public class Request {
	private GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request();
		request.callback = callback;
		return request;
	}

	/** Answers each request with no user, as nobody is signed in. */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.callback.onCompleted(null, new Response());
		}
	}
}
