/*
 * Parses a JSON cutscene with CinematicJsonParser and carries it as the client would receive it.
 * The cutscene's NBT goes into a PlayCutscenePayload, is encoded into a FriendlyByteBuf, decoded
 * from the same buffer, and rebuilt with CinematicCutscene.fromNBT. The test compares the id,
 * anchor, counts and fields, then compares the whole NBT again.
 */
package dev.pellatec.lumiera.cinematics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import dev.pellatec.lumiera.network.PlayCutscenePayload;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** A data-pack cutscene crosses to the client (NBT in the play payload) with nothing lost. */
class CinematicCutsceneTest {

    @Test
    void cutsceneSurvivesTheNbtRoundTripWithEventsAndActors() {
        ResourceLocation id = new ResourceLocation("t", "rt");
        // The JSON exercises timing by tick and by "at" (0.5 of 60 ticks gives tick 30), two
        // events on tick 10, entity and block actors, actor triggers and look-at.
        // CinematicsRegistry::parseEvent resolves each event type.
        CinematicCutscene cutscene = CinematicJsonParser.parseCutscene(id, JsonParser.parseString("""
                {"duration_ticks": 60, "camera_position_mode": "absolute", "next": "t:after",
                 "camera_path": {"interpolation": "linear", "keyframes": [
                   {"tick": 0, "pos": [1, 2, 3], "yaw": 45, "fov": 60, "path_type": "cosine", "pos_time": "bezier",
                    "pos_bezier_left": [0.1, 0.2], "pos_bezier_right": [0.8, 0.9]},
                   {"tick": 60, "pos": [4, 5, 6], "pitch": -10, "roll": 5}]},
                 "settings": {"fade_in": false, "hide_ui": false, "fade_duration_ticks": 7},
                 "events": [
                   {"tick": 10, "type": "fade", "to_alpha": 0.5, "color": "#102030"},
                   {"tick": 10, "type": "say", "text": "hello"},
                   {"at": 0.5, "type": "look_at", "x": 1, "y": 2, "z": 3, "target": "player"},
                   {"tick": 40, "type": "vignette", "intensity": 0.3}],
                 "actors": [
                   {"id": "guard", "name": "Guard", "model": {"kind": "entity", "id": "minecraft:zombie"},
                    "spawn_tick": 5, "despawn_tick": 50, "look_at": {"kind": "player"},
                    "keyframes": [{"tick": 5, "pos": [0, 1, 0], "walking": true, "held_item": "minecraft:stick"},
                                  {"tick": 30, "pos": [5, 1, 0], "pose": "crouching"}],
                    "triggers": [{"tick": 20, "type": "hurt"}]},
                   {"id": "box", "model": {"kind": "block", "block": {"state": {"Name": "minecraft:stone"}}},
                    "snap": false, "keyframes": [{"tick": 0, "pos": [2, 0, 2], "scale": [2, 2, 2]}]}]}
                """).getAsJsonObject(), CinematicsRegistry::parseEvent).toCutscene();

        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Encode writes into the buffer and decode reads the same bytes back in the same order;
        // the 7 is the anchor entity id that travels beside the NBT.
        new PlayCutscenePayload(id, cutscene.toNBT(), 7).encode(buf);
        PlayCutscenePayload received = PlayCutscenePayload.decode(buf);
        CinematicCutscene back = CinematicCutscene.fromNBT(received.cutscene());

        assertEquals(id, received.id());
        assertEquals(7, received.anchorEntityId());
        assertEquals(4, back.events.size());
        // Equality of the lists checks the order and payload of each event, so the two events on
        // tick 10 must keep their file order.
        assertEquals(cutscene.events, back.events);
        assertEquals(2, back.actors.size());
        assertEquals(2, back.actors.get(0).track.getKeyframes().size());
        // Settings compare by equality, so fade_in, hide_ui and the 7-tick fade duration must all
        // come back.
        assertEquals(cutscene.settings, back.settings);
        assertEquals("t:after", back.next);
        assertEquals(CinematicCutscene.CameraPositionMode.ABSOLUTE, back.cameraPositionMode);
        assertEquals(2, back.cameraPath.getPoints().size());
        // Everything else (path keyframes, actor tracks, triggers, look-at) through the NBT itself.
        assertEquals(cutscene.toNBT(), back.toNBT());
    }
}
