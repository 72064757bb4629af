package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** Stand-in for brigadier's SuggestionContext: the node whose children are suggested, and where. */
public class SuggestionContext<S> {
    public final CommandNode<S> parent;
    public final int startPos;

    public SuggestionContext(CommandNode<S> parent, int startPos) {
        this.parent = parent;
        this.startPos = startPos;
    }
}
