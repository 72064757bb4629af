package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's CommandSource (net.minecraft.commands): who receives a command's messages. */
public interface CommandSource {
    /** NULL: a source that drops every message. */
    CommandSource f_80164_ = new CommandSource() {
        /** sendSystemMessage(message): dropped. */
        @Override
        public void m_213846_(Component message) {
        }

        @Override
        public boolean acceptsSuccess() {
            return false;
        }

        @Override
        public boolean acceptsFailure() {
            return false;
        }
    };

    /** sendSystemMessage(message). */
    void m_213846_(Component message);

    /** True when success feedback should be sent. */
    boolean acceptsSuccess();

    /** True when failures should be sent. */
    boolean acceptsFailure();
}
