/*
 * Test helper that boots the Launcher, feeds it command lines as a player would type them, and
 * returns everything it printed to System.out. reset stops any world and deletes the config and
 * world folders, and it can write a server config. The quest helpers save and read the quest file
 * at QUESTS. widgets parses the "screen" listing, and click sends a click to a widget's centre.
 */
package com.syvolix.slimequests;

import com.syvolix.slimequests.quest.Quest;
import com.syvolix.slimequests.quest.QuestBookData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import standin.Launcher;

/** Drives the stand-in launcher line by line, as a player types, and returns what the game printed. */
public final class Play {
    public static final Path QUESTS = Path.of("config", "slimequests", "quests.json");
    private static final Path SERVER_CONFIG = Path.of("world", "serverconfig", "slimequests-server.toml");
    /**
     * Matches a line such as [widget] button "Start" 10,-20 80x20, capturing the kind, label, x,
     * y, width and height; text after the size is ignored.
     */
    private static final Pattern WIDGET = Pattern.compile("\\[widget] (\\w+) \"(.*)\" (-?\\d+),(-?\\d+) (\\d+)x(\\d+).*");

    private Play() {
    }

    public static String run(String... lines) {
        Launcher game = Launcher.boot();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured as UTF-8 so non-ASCII labels come back unchanged.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) game.run(line);
        } finally {
            // Restored in finally, so an exception from a line still gives the console back before
            // it propagates.
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** No world running, no quest file and no world folder; the server config is written when given. */
    public static void reset(String serverConfig) throws IOException {
        // Stops any running world before its files are deleted.
        run("stop");
        for (Path folder : new Path[]{Path.of("config"), Path.of("world")}) {
            if (!Files.exists(folder)) continue;
            try (Stream<Path> files = Files.walk(folder)) {
                // Reverse path order deletes files before the folders that hold them, since a
                // folder must be empty to be deleted.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }
        if (serverConfig != null) {
            Files.createDirectories(SERVER_CONFIG.getParent());
            // The given text is placed under the [worldgenCompat] table of the server config.
            Files.writeString(SERVER_CONFIG, "[worldgenCompat]\n" + serverConfig);
        }
    }

    public static void writeQuests(QuestBookData data) {
        data.save(QUESTS);
    }

    public static Quest quest(String id) {
        return QuestBookData.load(QUESTS).quests.stream().filter(quest -> id.equals(quest.id)).findFirst().orElse(null);
    }

    public static int count(String text, String part) {
        // The limit -1 keeps trailing empty parts, so the number of parts minus one counts every
        // occurrence. For example, "xx" split on "x" gives 3 parts, which counts 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** A widget of the open screen as the launcher's "screen" line lists it. */
    public record Widget(String kind, String label, int x, int y, int width, int height) {
        public String click(int button) {
            // Clicks the widget's centre: at x 10 with width 80, the x sent is 10 + 40 = 50.
            return run("click " + (x + width / 2) + " " + (y + height / 2) + " " + button);
        }

        public String click() {
            return click(0);
        }
    }

    public static List<Widget> widgets() {
        List<Widget> widgets = new ArrayList<>();
        for (String line : run("screen").split("\n")) {
            Matcher widget = WIDGET.matcher(line);
            if (widget.matches()) {
                widgets.add(new Widget(widget.group(1), widget.group(2), Integer.parseInt(widget.group(3)), Integer.parseInt(widget.group(4)),
                        Integer.parseInt(widget.group(5)), Integer.parseInt(widget.group(6))));
            }
        }
        return widgets;
    }

    /** The first widget whose label starts with the text. */
    public static Widget widget(String label) {
        // Takes the first match in listing order. Failing that, it throws an AssertionError that
        // includes the current screen.
        return widgets().stream().filter(widget -> widget.label().startsWith(label)).findFirst()
                .orElseThrow(() -> new AssertionError("No widget labelled " + label + " in\n" + run("screen")));
    }

    public static String click(String label) {
        return widget(label).click();
    }
}
