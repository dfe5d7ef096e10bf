// Stand-in for the common library of the test agent that loads launchers: the result constants that launchers
// implement. CLauncherImpl uses none of them, so it is empty.
package com.zenrano.xcommon;

public interface IConstantsResults
{
}
