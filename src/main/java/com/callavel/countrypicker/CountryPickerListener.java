package com.callavel.countrypicker;

/**
 * Interface definition for a callback to be invoked when a country is picked.
 *
 */
public interface CountryPickerListener {
	/**
	 * Callback
	 * @param name
	 * 		Selected country name.
	 * @param code
	 * 		Selected country code.
	 * @param dialCode
	 * 		Selected country phone dial code.
	 */
	void onSelectCountry(String name, String code, String dialCode);
}
