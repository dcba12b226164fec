// Stand-in for the game's ServerPlayer: the player on the server, its game mode and operator status.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Entity {
    private final GameProfile profile;
    private final ServerLevel level;
    public boolean creative;
    public boolean operator;

    public ServerPlayer(String name, ServerLevel level, Vec3 position) {
        super("minecraft:player", new CompoundTag(), position, 0, 0);
        this.profile = new GameProfile(name);
        this.level = level;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public boolean isCreative() {
        return creative;
    }

    /** Game-master blocks need creative mode and operator rights. */
    public boolean canUseGameMasterBlocks() {
        return creative && operator;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        Main.out.println("[chat] " + message.getString());
    }
}
