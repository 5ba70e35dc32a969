/*
 * Checks that LogWriter appends info and error lines to its log file while DebugLogger calls add
 * nothing to it.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import com.common.common.utils.LogWriter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugLoggerTest {

    @Test
    public void logWriterWritesLinesAndTheSwitchedOffDebugLoggerNone() throws Exception {
        LogWriter.getInstance().writeInfo("board loaded");
        DebugLogger.logInfo("hidden info");
        DebugLogger.logError("hidden error");
        LogWriter.getInstance().writeError("piece missing");

        List<String> lines = Files.readAllLines(LogWriter.getInstance().getLogFile().toPath(), StandardCharsets.UTF_8);
        // Exactly two lines shows that the two DebugLogger calls wrote nothing.
        assertEquals(2, lines.size());
        // The first 23 characters of each line are skipped, so only the level letter and the
        // message are compared.
        assertEquals(" I board loaded", lines.get(0).substring(23));
        assertEquals(" E piece missing", lines.get(1).substring(23));
    }
}
