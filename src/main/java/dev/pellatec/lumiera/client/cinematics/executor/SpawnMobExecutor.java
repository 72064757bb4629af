package dev.pellatec.lumiera.client.cinematics.executor;

import dev.pellatec.lumiera.Lumiera;
import dev.pellatec.lumiera.ModConf;
import dev.pellatec.lumiera.cinematics.CinematicContext;
import dev.pellatec.lumiera.cinematics.event.CutsceneEvent;
import dev.pellatec.lumiera.cinematics.event.CutsceneEventExecutor;
import dev.pellatec.lumiera.cinematics.event.payload.SpawnMobPayload;
import dev.pellatec.lumiera.client.network.ClientPayloadSender;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * {@code spawn_mob} executor. Sends one {@code /summon} command per event
 * via {@link ClientPayloadSender#executeServerCommand(String)}.
 *
 * <p>Guarded by {@link ModConf#ALLOW_CUTSCENE_COMMANDS}; unknown entity ids
 * are logged and ignored.</p>
 */
public final class SpawnMobExecutor implements CutsceneEventExecutor {

    @Override
    public void execute(CutsceneEvent event, CinematicContext context) {
        SpawnMobPayload p = (SpawnMobPayload) event.payload();
        // A null entity counts as empty and is skipped without a warning.
        String entity = p.entity() == null ? "" : p.entity().trim();
        if (entity.isEmpty()) return;
        ResourceLocation id = ResourceLocation.m_135820_(entity);
        // The id must parse and be in the entity registry. This runs before the config gate, so an
        // unknown id is reported as unknown even when commands are disabled.
        if (id == null || !BuiltInRegistries.f_256780_.m_7804_(id)) {
            Lumiera.LOGGER.warn("Ignoring spawn_mob event with unknown entity '{}'", entity);
            return;
        }
        if (!ModConf.ALLOW_CUTSCENE_COMMANDS.get()) {
            Lumiera.LOGGER.warn(
                    "Blocked spawn_mob cutscene event (enable cutscene.allowServerCommands to allow): {}",
                    id
            );
            return;
        }
        // /summon takes positional args. We write with Locale.ROOT so the '.'
        // decimals don't become ',' on locales that use comma decimals.
        String command = String.format(Locale.ROOT, "summon %s %.3f %.3f %.3f",
                id, p.x(), p.y(), p.z());
        // Unlike the other command executors, this goes through ClientPayloadSender and makes no
        // f_91074_ null check first.
        ClientPayloadSender.executeServerCommand(command);
    }
}
