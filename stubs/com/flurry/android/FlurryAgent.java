// STAND-IN for the Flurry analytics SDK's FlurryAgent. It is a stand-in: it sends nothing
// anywhere. It keeps the sessions and events it is given, so that they can be read back, and
// prints each one as a "[flurry]" line on standard output.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static int sessionsStarted = 0;
	private static int sessionsEnded = 0;
	private static final List<String> events = new ArrayList<String>();
	private static final List<Map<String, String>> eventParameters = new ArrayList<Map<String, String>>();

	private FlurryAgent() {
	}

	/**
	 * The context and API key are ignored; the real agent uses the key to tie the session to an
	 * app.
	 */
	public static synchronized void onStartSession(Context context, String apiKey) {
		sessionsStarted++;
		System.out.println("[flurry] session start");
	}

	public static synchronized void onEndSession(Context context) {
		sessionsEnded++;
		System.out.println("[flurry] session end");
	}

	public static synchronized void logEvent(String eventId) {
		events.add(eventId);
		eventParameters.add(null);
		System.out.println("[flurry] event: " + eventId);
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		events.add(eventId);
		eventParameters.add(parameters == null ? null : new HashMap<String, String>(parameters));
		System.out.println("[flurry] event: " + eventId + " " + (parameters == null ? "{}" : new java.util.TreeMap<String, String>(parameters)));
	}

	// Read-back

	public static synchronized int getSessionsStarted() {
		return sessionsStarted;
	}

	public static synchronized int getSessionsEnded() {
		return sessionsEnded;
	}

	/**
	 * The names of the logged events, oldest first.
	 */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	/**
	 * The parameters of each logged event, in the order of getEvents(); null for an event logged
	 * without parameters.
	 */
	public static synchronized List<Map<String, String>> getEventParameters() {
		return new ArrayList<Map<String, String>>(eventParameters);
	}
}
