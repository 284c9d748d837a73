// Stand-in of a Paper server (none is served here). It loads the plug-in that the plugin.yml on
// the classpath names, as a server does, keeps one world, "world", with its players and entities,
// runs the scheduler's tasks at 20 ticks a second of time, and takes typed lines:
//   join NAME [op] | spawn TYPE [COUNT] | entities | NAME /command args | /command args
//   tab NAME /command args | wait SECONDS | stop
// What players see and hear, console replies and log lines are printed, a line each.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server {

    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = message -> print("console: " + message);
    private JavaPlugin plugin;
    private long tick;

    /** The data folder is plugins/NAME/ under folder. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                server.print("error: " + e);
            }
        }
        server.stop();
    }

    /** Enables the plug-in that plugin.yml names. */
    public JavaPlugin start() throws ReflectiveOperationException, IOException {
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        // Only onDisable runs here; Paper also cancels every task the plug-in scheduled when it
        // disables it, so tasks here keep running unless the plug-in cancels them itself.
        plugin.onDisable();
    }

    /** Takes one typed line. */
    public void handle(String line) {
        String[] words = line.stripLeading().split(" +", -1);
        switch (words[0]) {
            case "" -> { }
            case "join" -> players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op"), world, this::print));
            case "spawn" -> {
                for (int i = words.length > 2 ? Integer.parseInt(words[2]) : 1; i > 0; i--) {
                    new Entity(EntityType.valueOf(words[1].toUpperCase()), world);
                }
            }
            case "entities" -> {
                Map<EntityType, Integer> counts = new EnumMap<>(EntityType.class);
                world.getEntities().forEach(entity -> counts.merge(entity.getType(), 1, Integer::sum));
                print(world.getName() + ": " + counts);
            }
            case "wait" -> {
                for (long end = tick + 20 * Long.parseLong(words[1]); tick < end; ) {
                    runTick();
                }
            }
            case "tab" -> dispatch(players.get(words[1]), words, 2, true);
            default -> {
                if (words[0].startsWith("/")) {
                    dispatch(console, words, 0, false);
                } else if (players.containsKey(words[0]) && words.length > 1) {
                    dispatch(players.get(words[0]), words, 1, false);
                } else {
                    print("Unknown line: " + line);
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String[] words, int at, boolean tab) {
        String label = words[at].substring(1);
        PluginCommand command = words[at].startsWith("/") ? plugin.getCommand(label) : null;
        String[] args = Arrays.copyOfRange(words, at + 1, words.length);
        if (command == null) {
            print("Unknown command: " + words[at]);
        } else if (tab) {
            print("tab: " + command.tabComplete(sender, label, args));
        } else {
            command.execute(sender, label, args);
        }
    }

    private void runTick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled) {
                tasks.remove(task);
            } else if (tick >= task.next) {
                task.next += task.period;
                task.runnable.run();
            }
        }
    }

    private void print(String line) {
        out.println(line);
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public List<World> getWorlds() {
        // Always this one world, where a Paper server by default also loads a nether and an end
        // world.
        return List.of(world);
    }

    /**
     * Bukkit schedules through getScheduler().runTaskTimer with the plug-in as first argument;
     * this Server takes the task alone and ties it to no plug-in.
     */
    @Override
    public BukkitTask runTaskTimer(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + delay, period);
        tasks.add(task);
        return task;
    }

    private static final class Task implements BukkitTask {

        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
