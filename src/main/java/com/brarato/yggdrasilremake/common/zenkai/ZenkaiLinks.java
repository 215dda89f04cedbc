package com.brarato.yggdrasilremake.common.zenkai;

/**
 * Os links oficiais do servidor (Discord + loja) e o endereço de jogar.
 */
public final class ZenkaiLinks {

	public static final String DISCORD = "https://discord.gg/example-invite";
	public static final String STORE = "https://store.example";

	/** Endereço do servidor de jogo. Vazio = sem endereço. */
	public static final String PLAY_IP = "";

	/**
	 * This class holds only constants and a helper and cannot be instantiated.
	 */
	private ZenkaiLinks() {}

	/** Tira o protocolo da URL pra exibição. */
	public static String semProtocolo(String url) {
		return url.replaceFirst("^https?://", "");
	}
}
