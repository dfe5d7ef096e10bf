// Stand-in for the common library of the test agent that loads launchers: a parameter of a test case, only a type
// in run's signature here.
package com.zenrano.xcommon.type;

public class CParam
{
}
