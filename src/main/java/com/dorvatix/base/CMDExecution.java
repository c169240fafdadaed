package com.dorvatix.base;

import com.dorvatix.exceptions.BaseException;
import com.dorvatix.logging.DILogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Executes CMD commands
 *
 */
public class CMDExecution {

    private static final DILogger LOG = new DILogger(CMDExecution.class.getName());

    private CMDExecution() {}

    /**
     * Executes a cmd method
     * 
     * @param cmd the command string
     * @param verbose If true it reads the output of the command
     * @param log If true it logs the output, any error and the exit value
     * @return the result of the execution
     * @throws BaseException
     */
    public static String executeCMD(String[] cmd, boolean verbose, boolean log) throws BaseException {

        StringBuilder output = new StringBuilder();

        try {
            // Get a cmd runtime
            ProcessBuilder probuilder = new ProcessBuilder(cmd);
            // A stream that is not read below is discarded, so the command cannot block on it.
            if (!verbose) {
                probuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            }
            if (!(verbose && log)) {
                probuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
            }

            // The array goes to ProcessBuilder unchanged, with no shell, so each argument is
            // passed literally.
            Process proc = probuilder.start();

            if (verbose) {
                // Read the output
                InputStream inputstream = proc.getInputStream();
                InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
                BufferedReader bufferedreader = new BufferedReader(inputstreamreader);

                String line;

                // Stdout is drained before waitFor. When verbose is false it is discarded.
                while ((line = bufferedreader.readLine()) != null) {
                    output.append(line);
                    output.append("\n");
                }

                if (log) {
                    LOG.forceLog(String.format("Output: %s", output.toString()));

                    // Runs only when both verbose and log are set. It throws only for a nonzero
                    // exit whose stderr contains the exact text ERROR.
                    getError(proc);

                }
            }

            // Check for failure
            int exitValue = proc.waitFor();

            // Apart from getError, a nonzero exit is only logged and the output is still returned.
            if (log) {
                LOG.forceLog(String.format("Exit value is %d", exitValue));
            }
        } catch (Exception e) {
            // Every failure, including a BaseException from getError, is wrapped in a new
            // BaseException.
            throw new BaseException(e);
        }

        return output.toString();

    }

    /**
     * Logs the error output of a failed process and throws if it reports an ERROR
     * 
     * @param proc the process
     * @throws InterruptedException
     * @throws BaseException
     * @throws IOException
     */
    private static void getError(Process proc) throws InterruptedException, BaseException, IOException {
        if (proc.waitFor() != 0) {
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

            String error;
            StringBuilder msg = new StringBuilder();
            while ((error = in.readLine()) != null) {
                msg.append(error);
                msg.append("\n");
            }
            if (!"".equals(msg.toString().trim())) {
                LOG.severe(msg.toString());
            }

            if (msg.toString().contains("ERROR")) {

                throw new BaseException(msg.toString());
            }
        }
    }

}
