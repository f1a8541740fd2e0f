// Stand-in for AgentWeb, old package (com.just.library): only used as a field/parameter type, so it has no members.
package com.just.library;

public class AgentWeb {
}
