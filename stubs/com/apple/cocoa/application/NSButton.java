// Stand-in for the Cocoa host's NSButton: only the type, which DammyMesse.send takes.
package com.apple.cocoa.application;

public class NSButton
{
}
