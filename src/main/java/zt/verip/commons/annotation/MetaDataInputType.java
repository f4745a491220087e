/*
 * Input kinds chosen through MetaData.input, which defaults to TEXT.
 */
package zt.verip.commons.annotation;

public enum MetaDataInputType {
		TEXT, 
		TEXTAREA, 
		SELECT, 
		COLORBOX, 
		DATEBOX, 
		DATETIMEBOX, 
		UPLOADBOX,
		RADIO,
		CHECKBOX,
		HTMLINPUT
}
