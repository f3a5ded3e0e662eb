/*
 * Wraps the agent, a Context and one command JSON so that the agent's cache-and-send step runs on
 * whichever thread executes this Runnable.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import org.json.JSONObject;

/**
 * One message posted to the agent's own thread: merges it into the cached body and sends or
 * caches it there.
 */
final class AgentThreadRunnable implements Runnable {

	private final UEProbAgent m_Agent;
	private final Context m_Context;
	private final JSONObject m_CommandJSON;

	AgentThreadRunnable(UEProbAgent agent, Context context, JSONObject commandJSON) {
		m_Agent = agent;
		m_Context = context;
		m_CommandJSON = commandJSON;
	}

	@Override
	public void run() {
		// Any Exception is logged rather than thrown, so one bad command does not end the thread
		// that runs it.
		try {
			m_Agent.UEProbAgentThread_CheckCommandAndWriteFileCache(m_Context, m_CommandJSON);
		} catch (Exception e) {
			AgentUtils.logError("Exception occurred when sending usage.", e);
		}
	}
}
