/*
 * Names a subscription topic together with a period and a sequence number. Identity comes from the
 * topic string alone, so equals and hashCode agree. Collections treat Topics with equal names as
 * one, whatever their period or seq.
 */
package cn.torsalio.im.protocols.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Topic implements Serializable{
	
	  private static final long serialVersionUID = 1L;
	  private String topic;
	  private int period;
	  private long seq;
	  
	  public Topic() {
		super();
	  }
	  
	  public Topic(String topic, int period, long seq) {
		super();
		this.topic = topic;
		this.period = period;
		this.seq = seq;
	  }
	  
	  @Override
	    public boolean equals(Object o) {

			// Returns false whenever this topic is null, even when o also has a null topic.
			if(o==null || this.topic == null){
				return false;
			}
	        else if (!(o instanceof Topic)) {
	            return false;
	        } else {
	                return this.topic.equals(((Topic)o).getTopic());
	        }
	    }
	    
	    public int getPeriod() {
			return period;
		}

		public long getSeq() {
			return seq;
		}


		public String getTopic() {
			return topic;
		}


	    @Override
	    public int hashCode() {
	        // A null topic hashes to 0; otherwise the result is the string's hash, which matches
	        // equals.
	        int result = 0 ;
	        if (this.topic != null) {
	            result = this.topic.hashCode();
	        }

	        return result;
	    }
	    
	    public void setPeriod(int period) {
			this.period = period;
		}

		public void setSeq(long seq) {
			this.seq = seq;
		}

		public void setTopic(String topic) {
			this.topic = topic;
		}
	  
	  @Override
	    public String toString() {
	        return JSON.toJSONString(this);
	    }

	 
}
