/*
 * Builds payloads and passes them to ModNetwork.sendToServer; no state is kept between calls.
 */
package dev.pellatec.lumiera.client.network;

import dev.pellatec.lumiera.common.ModNetwork;
import dev.pellatec.lumiera.network.ExecuteCommandPayload;
import dev.pellatec.lumiera.network.FreezeEntitiesPayload;

/**
 * Handle sending client packets to the server.
 */
public class ClientPayloadSender {
    public static void freezeEntities(boolean freeze, double radius) {
        ModNetwork.sendToServer(new FreezeEntitiesPayload(freeze, radius));
    }

    public static void executeServerCommand(String command) {
        // Null, empty or whitespace-only commands are dropped here, so no payload is sent for
        // them.
        if (command == null || command.isBlank()) {
            return;
        }
        ModNetwork.sendToServer(new ExecuteCommandPayload(command));
    }
}
