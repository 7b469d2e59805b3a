package com.pelrovo.callint;

/**
 * One row of the schedule table: a fake call set up in IntiateFakeCall.
 */
public class Schedule {
	private int p_id, s_id;
	private String s_name, s_number;

	public int getP_id() {
		return p_id;
	}

	public void setP_id(int p_id) {
		this.p_id = p_id;
	}

	public void setS_id(int s_id) {
		this.s_id = s_id;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public void setS_number(String s_number) {
		this.s_number = s_number;
	}
}
