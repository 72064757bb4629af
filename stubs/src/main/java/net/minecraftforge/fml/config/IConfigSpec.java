package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/**
 * Stand-in for Forge 1.20.1's IConfigSpec (net.minecraftforge.fml.config): a config layout that
 * can check and correct the data read from a file and then serve it.
 */
public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Takes the (corrected) file data as the live values. */
    void acceptConfig(CommentedConfig data);

    /** Whether the data holds every value of this spec, each valid, and nothing else. */
    boolean isCorrect(CommentedConfig data);

    /** Puts missing or invalid values right and drops unknown ones; returns how many were changed. */
    int correct(CommentedConfig data);
}
