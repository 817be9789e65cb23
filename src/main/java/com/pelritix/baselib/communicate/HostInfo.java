/*
 * Holds a host's mutable state: a usability flag, a weight and an error count; callers set each
 * field themselves, since no method ties them together.
 */
package com.pelritix.baselib.communicate;

/**
 * ClassName: HostInfo
 *
 */
public class HostInfo {
	private boolean isCanUseFlag;

	private int weight;
	private int errTimes;

	/**
	 * Starts usable with zero errors; weight keeps Java's default of 0 until setWeight is called.
	 */
	public HostInfo() {
		isCanUseFlag = true;
		errTimes = 0;
	}

	public void setCanNotUse() {
		isCanUseFlag = false;
	}

	public void setCanUse() {
		isCanUseFlag = true;
	}

	public boolean isCanUse() {
		return isCanUseFlag;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setErrTimes(int errTimes) {
		this.errTimes = errTimes;
	}

	public int getWeight() {
		return weight;
	}

	public int getErrTimes() {
		return errTimes;
	}
}
