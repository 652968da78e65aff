// Stands in for the host (Minecraft 26.3): an entity with health; it is alive while health is above zero.
package net.minecraft.world.entity;

public class LivingEntity {
    private float health = 20;

    public boolean isAlive() { return health > 0; }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = health; }
}
