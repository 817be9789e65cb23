package com.pelritix.baselib.communicate;

/**
 * ClassName: HostInfo
 *
 */
public class HostInfo {
	
	private boolean canUse=true;
	
	private int errTimes=0;
	
	private int weight;
	
	public void setCanNotUse(){
		this.canUse=false;
	}
	
	public void setCanUse(){
		this.canUse=true;
	}

	public boolean isCanUse() {
		return this.canUse;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setErrTimes(int errTimes) {
		this.errTimes = errTimes;
	}

	public int getWeight() {
		return this.weight;
	}

	public int getErrTimes() {
		return this.errTimes;
	}

}
