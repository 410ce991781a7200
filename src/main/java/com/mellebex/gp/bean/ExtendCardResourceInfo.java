package com.mellebex.gp.bean;

import java.io.Serializable;

/**
 * 卡片资源扩展信息
 */
public class ExtendCardResourceInfo implements Serializable {

	/** 非易失性空闲内存容量 */
	private int freeNonVolatileMemory;
	/** 易失性空闲内存容量 */
	private int freeVolatileMemory;
	/** 已加载的应用程序数量 */
	private int installedApplicationNum;

	/**
	 * @return the freeNonVolatileMemory
	 */
	public int getFreeNonVolatileMemory() {
		// These values are plain ints that this class never validates, so zero or negative values
		// are kept as given.
		return freeNonVolatileMemory;
	}

	/**
	 * @return the freeVolatileMemory
	 */
	public int getFreeVolatileMemory() {
		return freeVolatileMemory;
	}

	/**
	 * @return the installedApplicationNum
	 */
	public int getInstalledApplicationNum() {
		return installedApplicationNum;
	}

	/**
	 * @param freeNonVolatileMemory
	 *            the freeNonVolatileMemory to set
	 */
	public void setFreeNonVolatileMemory(int freeNonVolatileMemory) {
		this.freeNonVolatileMemory = freeNonVolatileMemory;
	}

	/**
	 * @param freeVolatileMemory
	 *            the freeVolatileMemory to set
	 */
	public void setFreeVolatileMemory(int freeVolatileMemory) {
		this.freeVolatileMemory = freeVolatileMemory;
	}

	/**
	 * @param installedApplicationNum
	 *            the installedApplicationNum to set
	 */
	public void setInstalledApplicationNum(int installedApplicationNum) {
		this.installedApplicationNum = installedApplicationNum;
	}

	/**
	 * installedApplicationNum is printed first, although it is declared last, and each field goes
	 * on its own line.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ExtendCardResourceInfo:\n");
		sb.append("installedApplicationNum: ").append(installedApplicationNum)
				.append("\nfreeNonVolatileMemory: ")
				.append(freeNonVolatileMemory)
				.append("\nfreeVolatileMemory: ").append(freeVolatileMemory);
		return sb.toString();
	}

}
