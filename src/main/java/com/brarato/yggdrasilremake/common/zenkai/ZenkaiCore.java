package com.brarato.yggdrasilremake.common.zenkai;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constantes comuns do mundo Zenkai.
 */
public final class ZenkaiCore {

	/** Logger do Zenkai. */
	public static final Logger LOGGER = LoggerFactory.getLogger("ZenkaiExtra/Zenkai");

	/** Namespace do Zenkai. */
	public static final String NAMESPACE = "zenkaismp";

	/**
	 * This class holds only constants and cannot be instantiated.
	 */
	private ZenkaiCore() {}
}
