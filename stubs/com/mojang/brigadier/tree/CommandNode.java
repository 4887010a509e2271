// Stand-in for Brigadier's CommandNode: a literal (no type) or an argument node with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    /** A literal registered twice is merged, as Brigadier does. */
    public void addChild(CommandNode<S> child) {
        for (CommandNode<S> existing : children) {
            // Only two literals merge here, and the kept node keeps its own command; Brigadier
            // merges any same-named child and takes the newcomer's command when it has one.
            if (existing.name.equals(child.name) && existing.type == null && child.type == null) {
                child.children.forEach(existing::addChild);
                return;
            }
        }
        children.add(child);
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public List<CommandNode<S>> getChildren() { return children; }
}
