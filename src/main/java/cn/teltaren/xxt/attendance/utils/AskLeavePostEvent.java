/*
 * Fixes all four values at construction; with no setters, a posted event stays the same for every
 * subscriber, which reads the status and position through getters.
 */
package cn.teltaren.xxt.attendance.utils;

/**
 * EventBus event of the teacher's leave approval: the batch step (Utils.BathAskLeaveStatus) and,
 * for a single row's choice, the student's name, the leave id and the row's position.
 */
public class AskLeavePostEvent {
	private Utils.BathAskLeaveStatus status;
	private String name;
	private int id;
	private int position;

	public AskLeavePostEvent(Utils.BathAskLeaveStatus status, String name, int id, int position) {
		this.status = status;
		this.name = name;
		this.id = id;
		this.position = position;
	}

	public Utils.BathAskLeaveStatus getStatus() {
		return status;
	}

	public int getPosition() {
		return position;
	}
}
