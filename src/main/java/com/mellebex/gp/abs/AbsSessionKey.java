package com.mellebex.gp.abs;

import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.bean.SessionKey;

import java.io.Serializable;

/**
 * 生成会话密钥的抽象类
 *
 *
 */
public abstract class AbsSessionKey implements Serializable {

	/**
	 * The configuration that subclasses derive the session keys from.
	 */
	protected ScpInfo scpInfo;
	
	public AbsSessionKey(ScpInfo scpInfo) {
		this.scpInfo = scpInfo;
	}
	
	/**
	 * 通过INITIALIZE UPDATE 命令的结果，生成Session Key
	 * 
	 * @param resp
	 *            INITIALIZE UPDATE 命令解析的结构对象
	 * @return 安全密钥数据结构
	 * @throws ScpException
	 */
	public abstract SessionKey generateSessionKey(InitializeUpdateResponse resp)
			throws ScpException;
	
	
	
}
