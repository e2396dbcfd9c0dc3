// Stand-in for the Cocoa host's NSTextField: holds the typed text; there is no window.
package com.apple.cocoa.application;

public class NSTextField
{
	String text = "";

	public String stringValue()
	{
		return text;
	}

	public void setStringValue(String s)
	{
		text = s;
	}
}
