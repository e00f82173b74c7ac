package org.meldavan.RealBanks.api.Settings;

public interface LanguageSettings {
	String getLang(SentenceType type, String configNode, String defaultSentence, String[] args);

	/**
	 * Which placeholders a sentence fills, and so which args getLang reads.
	 */
	enum SentenceType {
		NORMAL, BANK, CLIENT, VALUE, WORLD, BANK_CLIENT, BANK_VALUE, BANK_WORLD, BANK_CLIENT_VALUE, LIST, BANK_LIST
	}
}
