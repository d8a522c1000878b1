/*
 * Runs shell commands by starting one sh process, or su when root is asked for, writing each
 * command as a line to its input and ending with exit. Every overload funnels into the String[]
 * form. That form collects standard output and error output, waits for the exit code, and returns
 * all three in a CommandResult. A null or empty command list gives result -1 with no messages, and
 * any exception leaves the result at -1.
 */
package com.zendarel.launcher.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class ShellUtils {

    /**
     * Throws so that even reflection cannot create an instance; every member is static.
     */
    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static CommandResult execCmd(final String command, final boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }

    public static CommandResult execCmd(final List<String> commands, final boolean isRoot) {
        // A null list is passed on as null and so yields result -1.
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }

    public static CommandResult execCmd(final String[] commands, final boolean isRoot) {
        return execCmd(commands, isRoot, true);
    }

    public static CommandResult execCmd(final String command,
                                               final boolean isRoot,
                                               final boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRoot, isNeedResultMsg);
    }

    public static CommandResult execCmd(final List<String> commands,
                                               final boolean isRoot,
                                               final boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}),
            isRoot,
            isNeedResultMsg);
    }

    public static CommandResult execCmd(final String[] commands,
                                               final boolean isRoot,
                                               final boolean isNeedResultMsg) {
        // -1 is what callers get whenever no exit code was obtained.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // If su or sh cannot be started, exec throws; the catch below logs it and the result
            // stays -1.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so an array of only nulls runs just exit.
                if (command == null) {
                    continue;
                }
                // getBytes uses the platform default charset, while the output is read back as
                // UTF-8.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without exit the shell would keep waiting for input, and neither the reads nor
            // waitFor would finish.
            os.writeBytes("exit\n");
            os.flush();
            // Both outputs are read to their end, even when no messages are wanted, and the error
            // output on a thread of its own: a pipe left full would stop the shell, and waitFor with it.
            final StringBuilder successLines = new StringBuilder();
            final StringBuilder errorLines = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            // Effectively final copy so the anonymous thread can use the reader.
            final BufferedReader errors = errorResult;
            Thread errorReader = new Thread() {
                @Override
                public void run() {
                    try {
                        String s;
                        while ((s = errors.readLine()) != null) {
                            // readLine strips line endings and lines are appended with nothing
                            // between them, so output "a\nb" becomes "ab".
                            errorLines.append(s);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            errorReader.start();
            String s;
            while ((s = successResult.readLine()) != null) {
                successLines.append(s);
            }
            // join ensures errorLines is complete and visible to this thread before it is used.
            errorReader.join();
            // Messages are returned only when asked for; otherwise both are null, although the
            // output was still read.
            if (isNeedResultMsg) {
                successMsg = successLines;
                errorMsg = errorLines;
            }
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after exceptions, closing the streams and ending the
            // process.
            CloseUtils.closeIO(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result
            , successMsg == null ? null : successMsg.toString()
            , errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * Mutable holder: result is the exit code or -1, and each message is null when not requested
     * or when the run failed before the output was read.
     */
    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
