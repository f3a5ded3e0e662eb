/*
 * Runs one agent action on its own thread. The type code given to the constructor selects pause,
 * resume, error report or custom event, and run forwards it to the matching method on
 * UEProbAgent.mstatic_Agent. Each constructor overload fills only the fields its action uses. A
 * static lock shared by all instances makes these actions run one at a time, and exceptions are
 * logged rather than thrown out of the thread.
 */
package cmcc.ueprob.agent;

import android.content.Context;

final class TriggerThread extends Thread
{

    /**
     * These are the type codes that select the branch in run; any other value makes run do
     * nothing.
     */
    public final static int T_PAUSE = 0,
                   T_RESUME = 1, 
                   T_ERROR = 2,
                   T_EVENT = 3;
	
    private int m_InterfaceType = T_PAUSE;

    
    private Context m_Context = null;
    
    private String m_app_key = null,
                   m_deliver_channel = null;

    private String m_event_id = null;     
    private String m_event_attr = null;     
    private String m_event_label = null;    
    private int m_event_acc;
    
    
    /**
     * Because the lock is static, it serializes actions across every TriggerThread instance, not
     * only within one.
     */
    private final static Object mszf_LockObject = new Object();
    
    
    /**
     * This constructor is for T_EVENT. The other overloads leave the event fields null and
     * m_event_acc at 0.
     */
    TriggerThread(Context context, String app_key, String event_id, String event_attr, String event_label, int event_acc, int type) {
        super();
		m_Context = context;
		m_app_key = app_key;

		m_event_id = event_id; 
		m_event_attr = event_attr; 
		m_event_label = event_label;
		m_event_acc = event_acc;

		m_InterfaceType = type;
    }
    
    /**
     * This constructor is for resume, which needs both the app key and the delivery channel.
     */
    TriggerThread(Context context, String app_key, String deliver_channel, int type) {
        super();
		m_Context = context;
		m_InterfaceType = type;
		m_app_key = app_key;
		m_deliver_channel = deliver_channel;
    }
    
    TriggerThread(Context context, String app_key, int type) {
        super();
		m_Context = context;
		m_InterfaceType = type;
		m_app_key = app_key;
    }

    /**
     * A pause needs only the context.
     */
    TriggerThread(Context context, int type) {
        super();
		m_Context = context;
		m_InterfaceType = type;
    }


	@Override
	public void run() {
		try {

			synchronized (mszf_LockObject) {
				// Only the pause branch checks for a null context and catches its own exceptions.
				// The other branches rely on the outer catch, which also covers a null agent
				// instance.
				if (m_InterfaceType == T_PAUSE) {
					try {
						if (null == m_Context) {
							AgentUtils.logWarning("unexpected null context");
						} else {
							UEProbAgent.mstatic_Agent.TriggerThread_OnPauseAction(m_Context);
						}
					} 
					catch (Exception e) {
						AgentUtils.logError("Exception occurred in UEProbAgent.onRause()", e);
					}
				}
				else if(m_InterfaceType == T_RESUME) {
					UEProbAgent.mstatic_Agent.TriggerThread_OnResumeAction(m_Context, m_app_key, m_deliver_channel);
				}
				else if(m_InterfaceType == T_ERROR) {
				    
				    UEProbAgent.mstatic_Agent.TriggerThread_OnErrorAction(m_Context, m_app_key);
				}
				else if(m_InterfaceType == T_EVENT) {
				    
				    UEProbAgent.mstatic_Agent.TriggerThread_OnEventAction(m_Context, m_app_key, m_event_id, m_event_attr, m_event_label, m_event_acc);
				}
			}
		} catch (Exception e) {
			AgentUtils.logError("Exception occurred when recording usage.", e);
		}
	}

}
