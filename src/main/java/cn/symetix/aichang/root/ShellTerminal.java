package cn.symetix.aichang.root;

import java.io.IOException;

/**
 * Runs commands as root through su and hands back what they printed.
 */
public class ShellTerminal {
	private static ShellTerminal sInstance;

	public static synchronized ShellTerminal getInstance() {
		if (sInstance == null) {
			sInstance = new ShellTerminal();
		}
		return sInstance;
	}

	public CommandResult runCommand(String command) throws IOException {
		return new CommandResult(SuShell.run(command));
	}

	public static class CommandResult {
		private final String mResult;

		CommandResult(String result) {
			mResult = result;
		}

		public String result() {
			return mResult;
		}
	}
}
