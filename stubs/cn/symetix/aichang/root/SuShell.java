// Stand-in for the device's root shell (the "su" binary that ShellTerminal runs its commands through).
// This device has no root: su refuses every command, so nothing is ever run.
package cn.symetix.aichang.root;

import java.io.IOException;

class SuShell {
	static String run(String command) throws IOException {
		throw new IOException("su: permission denied");
	}
}
