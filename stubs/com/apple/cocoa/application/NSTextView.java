// Stand-in for the Cocoa host's NSTextView: holds its text; with no window, what is inserted
// is shown by writing it to standard output.
package com.apple.cocoa.application;

public class NSTextView
{
	String text = "";

	public synchronized String string()
	{
		return text;
	}

	public synchronized void setString(String s)
	{
		text = s;
	}

	public synchronized void insertText(String s)
	{
		text = text + s;
		System.out.print(s);
	}
}
