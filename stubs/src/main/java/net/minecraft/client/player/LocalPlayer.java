// Stand-in for the game's LocalPlayer: the player on the client, its eyes 1.62 above its feet.
package net.minecraft.client.player;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Entity {
    public LocalPlayer(Vec3 position) {
        super("minecraft:player", new CompoundTag(), position, 0, 0);
    }

    public Vec3 getEyePosition() {
        return position().add(new Vec3(0, 1.62, 0));
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(getYRot());
        double pitch = Math.toRadians(getXRot());
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // Prints the message to Main.out with a chat or action-bar prefix, where the game shows it
        // on screen.
        Main.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }
}
