// Stand-in for Mojang's GameProfile: the player's name.
package com.mojang.authlib;

public final class GameProfile {
    private final String name;

    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
