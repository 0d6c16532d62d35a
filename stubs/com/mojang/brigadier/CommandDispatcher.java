// Stand-in for Brigadier: holds the command tree and runs a command line through it. At each word a
// literal child that matches wins; otherwise the first argument child parses the word. A node the
// source may not use is not there for it.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    public List<ArgumentBuilder<S>> getRoots() { return roots; }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S>> children = roots;
        ArgumentBuilder<S> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S> next = children.stream()
                    .filter(c -> c.type == null && c.name.equals(word) && c.requirement.test(source)).findFirst().orElse(null);
            if (next == null) {
                next = children.stream().filter(c -> c.type != null && c.requirement.test(source)).findFirst()
                        .orElseThrow(() -> new CommandSyntaxException("Unknown or incomplete command at '" + word + "'"));
                arguments.put(next.name, next.type.parse(word));
            }
            node = next;
            children = next.children;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
