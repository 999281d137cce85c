// Stand-in for the game server's commands: names, arguments, subcommands and usage variants, and the parsing of a typed line.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class AbstractCommand {
    private final String name;
    private final String description;
    private final boolean requiresConfirmation;
    private final List<String> aliases = new ArrayList<>();
    private final List<RequiredArg<?>> requiredArgs = new ArrayList<>();
    private final Map<String, OptionalArg<?>> optionalArgs = new LinkedHashMap<>();
    private final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();
    private final List<AbstractCommand> usageVariants = new ArrayList<>();

    protected AbstractCommand(String name, String description, boolean requiresConfirmation) {
        this.name = name;
        this.description = description;
        this.requiresConfirmation = requiresConfirmation;
    }

    protected AbstractCommand(String name, String description) { this(name, description, false); }

    /** A usage variant has no name of its own. */
    protected AbstractCommand(String description) { this(null, description, false); }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public Map<String, AbstractCommand> getSubCommands() { return subCommands; }

    protected abstract CompletableFuture<Void> execute(CommandContext context);

    /** Permissions are not modelled by the stand-in. */
    public void setPermissionGroups(String... groups) {}

    protected String generatePermissionNode() { return name; }

    public void addAliases(String... names) { aliases.addAll(List.of(names)); }

    public void addSubCommand(AbstractCommand command) { subCommands.put(command.getName().toLowerCase(), command); }

    public void addUsageVariant(AbstractCommand command) { usageVariants.add(command); }

    public <T> RequiredArg<T> withRequiredArg(String name, String description, ArgumentType<T> type) {
        RequiredArg<T> argument = new RequiredArg<>(name, type);
        requiredArgs.add(argument);
        return argument;
    }

    public <T> OptionalArg<T> withOptionalArg(String name, String description, ArgumentType<T> type) {
        OptionalArg<T> argument = new OptionalArg<>(name, type);
        optionalArgs.put(name.toLowerCase(), argument);
        return argument;
    }

    public boolean matches(String word) {
        return name.equalsIgnoreCase(word) || aliases.stream().anyMatch(word::equalsIgnoreCase);
    }

    /** Runs the command for words typed after path; a bad or missing argument gets a usage message. */
    public CompletableFuture<Void> run(CommandSender sender, List<String> words, String path) {
        if (!words.isEmpty()) {
            for (AbstractCommand sub : subCommands.values())
                if (sub.matches(words.getFirst())) return sub.run(sender, words.subList(1, words.size()), path + " " + sub.getName());
        }
        List<String> positional = new ArrayList<>();
        Map<String, String> options = new HashMap<>();
        boolean confirm = false;
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            if (word.equals("--confirm")) confirm = true;
            else if (word.startsWith("--") && i + 1 < words.size()) options.put(word.substring(2).toLowerCase(), words.get(++i));
            else if (word.startsWith("--")) return usage(sender, path);
            else positional.add(word);
        }
        List<AbstractCommand> variants = new ArrayList<>(List.of(this));
        variants.addAll(usageVariants);
        for (AbstractCommand variant : variants) {
            if (variant.requiredArgs.size() != positional.size() || !variant.optionalArgs.keySet().containsAll(options.keySet())) continue;
            Map<Argument<?>, Object> values = new HashMap<>();
            try {
                for (int i = 0; i < positional.size(); i++) values.put(variant.requiredArgs.get(i), variant.requiredArgs.get(i).getType().parse(positional.get(i)));
                for (Map.Entry<String, String> option : options.entrySet()) {
                    OptionalArg<?> argument = variant.optionalArgs.get(option.getKey());
                    values.put(argument, argument.getType().parse(option.getValue()));
                }
            } catch (IllegalArgumentException e) {
                sender.sendMessage(Message.raw(e.getMessage()));
                return usage(sender, path);
            }
            if (variant.requiresConfirmation && !confirm) {
                sender.sendMessage(Message.raw("This command needs --confirm: " + path + " --confirm"));
                return CompletableFuture.completedFuture(null);
            }
            return variant.execute(new CommandContext(sender, values));
        }
        return usage(sender, path);
    }

    private CompletableFuture<Void> usage(CommandSender sender, String path) {
        List<AbstractCommand> variants = new ArrayList<>(List.of(this));
        variants.addAll(usageVariants);
        for (AbstractCommand variant : variants) {
            StringBuilder usage = new StringBuilder("Usage: " + path);
            variant.requiredArgs.forEach(argument -> usage.append(" <").append(argument.getName()).append(">"));
            variant.optionalArgs.keySet().forEach(option -> usage.append(" [--").append(option).append(" value]"));
            if (variant.requiresConfirmation) usage.append(" --confirm");
            sender.sendMessage(Message.raw(usage.toString()));
        }
        return CompletableFuture.completedFuture(null);
    }
}
