package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's LocalPlayer (net.minecraft.client.player): the client's own player and its connection. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    /** connection. */
    public ClientPacketListener f_108617_;

    /** Glue: the player of this client in level, with a fresh connection. */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
        this.f_108617_ = new ClientPacketListener();
    }

    /** displayClientMessage(message, actionBar): to the action bar or the chat. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) {
            minecraft.f_91065_.m_93063_(message, false);
        } else {
            minecraft.f_91065_.m_93076_().m_93785_(message);
        }
    }
}
