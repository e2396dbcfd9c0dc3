// Stand-in for the Cocoa host's NSNotification: only the type, which applicationDidFinishLaunching takes.
package com.apple.cocoa.foundation;

public class NSNotification
{
}
