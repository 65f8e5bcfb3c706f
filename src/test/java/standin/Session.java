package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

/**
 * Plays input lines through the launcher as a user would, in a fresh game directory, and keeps
 * what it printed. A Runnable among the lines runs when the launcher asks for the next line, e.g.
 * to edit a config file before a reload.
 */
public final class Session {
    /**
     * Everything the launcher printed during the play.
     */
    private final String output;

    private Session(String output) {
        this.output = output;
    }

    /**
     * Plays in a fresh game directory "run". Sorting the walk in reverse deletes files before
     * their folders, because a folder must be empty before it can be deleted.
     */
    public static Session play(boolean dedicated, Object... steps) throws Exception {
        Path gameDir = Path.of("run");
        if (Files.exists(gameDir)) {
            try (Stream<Path> files = Files.walk(gameDir)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        PrintStream console = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush, so output printed just before a failure is still captured.
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            Launcher.run(new StepReader(List.of(steps)), dedicated);
        } finally {
            // Restored in finally, so a launcher failure does not leave System.out redirected.
            System.setOut(console);
        }
        String output = captured.toString(StandardCharsets.UTF_8);
        // Echoed afterwards, so test logs still show the run.
        console.print(output);
        return new Session(output);
    }

    public String output() {
        return output;
    }

    /** What the line printed: from its echo up to the next line's echo. */
    public String after(String line) {
        return after(line, 1);
    }

    /** The same for the nth time the line was played. */
    public String after(String line, int nth) {
        int start = -1;
        for (int i = 0; i < nth; i++) {
            // Each played line is echoed as "> line" on a line of its own. Searching from start +
            // 1 finds the next occurrence.
            start = output.indexOf("\n> " + line + "\n", start + 1);
            if (start < 0) throw new AssertionError("Line not played " + nth + " times: " + line);
        }
        // Skips the echo: 3 characters for "\n> ", the line itself, then 1 for its newline.
        start += line.length() + 4;
        int end = output.indexOf("\n> ", start);
        // The newline before the next echo is kept. After the last line, the rest of the output is
        // returned.
        return output.substring(start, end < 0 ? output.length() : end + 1);
    }

    public static void write(String file, String text) {
        try {
            Files.writeString(Path.of("run", file), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String read(String file) {
        try {
            return Files.readString(Path.of("run", file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Hands out one line per read, so a step runs only when the launcher wants the line after it. */
    private static final class StepReader extends Reader {
        private final Deque<Object> steps;

        StepReader(List<Object> steps) {
            this.steps = new ArrayDeque<>(steps);
        }

        @Override
        public int read(char[] buffer, int offset, int length) {
            // Runnables run before the next line, several in a row included.
            while (!steps.isEmpty() && steps.peekFirst() instanceof Runnable step) {
                steps.removeFirst();
                step.run();
            }
            // Returning -1 when the steps run out ends the launcher's input.
            if (steps.isEmpty()) return -1;
            // Any other step is turned into text by its toString.
            String line = steps.removeFirst() + "\n";
            // A line is never split across reads, so one longer than the caller's buffer is an
            // error.
            if (line.length() > length) throw new IllegalStateException("Line longer than the read buffer");
            line.getChars(0, line.length(), buffer, offset);
            return line.length();
        }

        @Override
        public void close() {
        }
    }
}
